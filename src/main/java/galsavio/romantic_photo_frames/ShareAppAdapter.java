package galsavio.romantic_photo_frames;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Share list adapter; all items report id 0, so ids cannot tell rows apart.
 */
public class ShareAppAdapter extends BaseAdapter {
	protected List<ShareAppItem> items;
	LayoutInflater inflater;
	Context context;
	Resources resources;

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public ShareAppAdapter(Context context, List<ShareAppItem> items,
			Resources res) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.resources = res;
	}

	public int getCount() {
		return items.size();
	}

	public ShareAppItem getItemAt(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When view is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the view supplied
		// by ListView is null.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.layout_share_app, parent, false);

			// Get name and icon views.
			holder.labelView = (TextView) view.findViewById(R.id.tv_app_name);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_logo);
			view.setTag(holder);
		} else {
			// get holder back...much faster than inflate
			holder = (ViewHolder) view.getTag();
		}

		// Get the current app item.
		ShareAppItem item = items.get(position);

		// Both views are set on every bind, so recycled rows never keep an old label or icon.
		holder.labelView.setText(item.getLabel());
		holder.iconView.setImageDrawable(item.getIcon());

		return view;
	}

	// View lookup cache
	private class ViewHolder {
		TextView labelView;
		ImageView iconView;
	}
}
