/*
 * Grid adapter that shows each file in CreationDisplay.frameFiles as a 100×150 center-cropped
 * thumbnail. Every getView call decodes the file again at a downsampled size, and getItem and
 * getItemId return no data.
 */
package galsavio.romantic_photo_frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ThumbnailAdapter extends BaseAdapter {
	private Context context;

	public ThumbnailAdapter(Context c) {
		context = c;

	}

	@Override
	public int getCount() {
		// The count follows the current length of that shared static array, so the array must be
		// set before the grid asks for views.
		return CreationDisplay.frameFiles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// These sizes are in pixels, not density-independent units.
			imageView.setLayoutParams(new AbsListView.LayoutParams(100, 150));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(1,1,1,1);
		} else {
			imageView = (ImageView) convertView;
		}
		Bitmap bmp = decodeThumbnail(CreationDisplay.frameFiles[position]);
		imageView.setImageBitmap(bmp);

		return imageView;

	}

	private Bitmap decodeThumbnail(File file) {

		Bitmap thumbnail = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// Sides are divided by the growing scale and halving stops once either side would
				// drop below 70: 1000×800 passes at 500×400, 250×200 and 125×100, then stops at
				// scale 8 because 62 < 70.
				if (width_tmp / scale / 2 < REQUIRED_SIZE
						|| height_tmp / scale / 2 < REQUIRED_SIZE) {
					break;
				}
				
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// A power-of-two inSampleSize keeps one pixel in every scale pixels along each side.
			o2.inSampleSize = scale;
			o2.inJustDecodeBounds = false;
			in = new FileInputStream(file);
			thumbnail = BitmapFactory.decodeStream(in, null, o2);
			in.close();

		} catch (IOException e) {
			// On a read failure thumbnail stays null, so the row's image is cleared.
			e.printStackTrace();
		}

		return thumbnail;
	}

}
