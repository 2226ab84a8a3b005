package galsavio.romantic_photo_frames.model;

/**
 * One navigation drawer row: its label and the drawable id of its icon.
 */
public class NavDrawerItem {
    private String title;
    private int icon;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
