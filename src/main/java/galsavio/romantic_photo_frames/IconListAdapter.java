/*
 * Array adapter that shows each label with the icon at the same index in imageIds, and checks only
 * the row at selectedIndex.
 */
package galsavio.romantic_photo_frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class IconListAdapter extends ArrayAdapter<CharSequence> {
	private int selectedIndex = 0;
	private int[] imageIds = null;

	public IconListAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, int[] imgs, int selIndex) {
		super(context, textViewResourceId, objects);
		selectedIndex = selIndex;
		imageIds = imgs;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so a check mark from
		// another position is never carried over; the context must be an Activity for this cast.
		View row = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.listitem, parent, false);
		row.setBackgroundResource(R.color.LightBlack);

		ImageView image = (ImageView) row.findViewById(R.id.smallImage);
		// imageIds needs an entry for every position in the label array.
		image.setImageResource(imageIds[position]);

		CheckedTextView textView = (CheckedTextView) row.findViewById(R.id.check);
		textView.setTextColor(Color.WHITE);
		textView.setText(getItem(position));
		if (position == selectedIndex)
			textView.setChecked(true);

		return row;
	}
}
