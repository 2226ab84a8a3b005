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
 * Adapter over a list of FrameItem rows, reusing row views through a ViewHolder tag.
 */
public class FrameListAdapter extends BaseAdapter {
	protected List<FrameItem> items;
	LayoutInflater inflater;
	Context context;
	Resources resources;

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public FrameListAdapter(Context context, List<FrameItem> items,
			Resources res) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.resources = res;
	}

	public int getCount() {
		return items.size();
	}

	public FrameItem getItemAt(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The drawable resource id doubles as the row id, so two items with the same image share
		// an id.
		return items.get(position).getImageResId();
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
			view = inflater.inflate(R.layout.layout_list_item, parent, false);

			// Get title, description and image views.
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.descriptionView = (TextView) view
					.findViewById(R.id.description);
			holder.imageView = (ImageView) view.findViewById(R.id.img_car);
			view.setTag(holder);
		} else {
			// get holder back...much faster than inflate
			holder = (ViewHolder) view.getTag();
		}

		// Get the current frame item.
		FrameItem item = items.get(position);

		holder.titleView.setText(item.getTitle());
		// Text colour is set on every bind so reused rows always show the same colour.
		holder.titleView.setTextColor(resources.getColor(R.color.GhostWhite));

		holder.descriptionView.setText(item.getDescription());
		holder.descriptionView.setTextColor(resources
				.getColor(R.color.GhostWhite));

		// Each bind overwrites all three views, so nothing from a recycled row remains visible.
		holder.imageView.setImageResource(item.getImageResId());

		return view;
	}

	// View lookup cache
	private class ViewHolder {
		TextView titleView;
		TextView descriptionView;
		ImageView imageView;
	}
}
