/*
 * Row data for the frame list: a drawable resource id with the title and description shown beside
 * it; the adapter also uses the id as the item id.
 */
package galsavio.romantic_photo_frames;

public class FrameItem {
	private String title;
	private String description;
	private int imageResId;

	public FrameItem(int imageResId, String title, String description) {
		this.imageResId = imageResId;
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getImageResId() {
		return imageResId;
	}
}
