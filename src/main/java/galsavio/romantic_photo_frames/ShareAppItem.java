/*
 * Row data pairing an app's icon drawable with its label, read by ShareAppAdapter.
 */
package galsavio.romantic_photo_frames;

import android.graphics.drawable.Drawable;

public class ShareAppItem{
	private Drawable icon;
	private String label;

	public ShareAppItem(Drawable icon, String label) {
		this.icon = icon;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}
}
