/*
 * A list preference whose dialog rows show an image beside each entry. The constructor turns a
 * string array of image paths into resource ids once. onPrepareDialogBuilder passes those ids, the
 * entries and the current selection to IconListAdapter.
 */
package galsavio.romantic_photo_frames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference
{
  private int[] imageResIds = null;

  public ImageListPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.AquariumClockListPreference);
    // The styleable position read is the count of given attributes minus one; with one attribute
    // given, that is 0.
    String[] imagePaths = context.getResources().getStringArray(attrArray.getResourceId(attrArray.getIndexCount() - 1, -1));
    this.imageResIds = new int[imagePaths.length];
    for (int i = 0; i < imagePaths.length; i++)
    {
      // resource name between the last folder separator and the file extension
      String imageResName = imagePaths[i].substring(imagePaths[i].indexOf('/') + 1, imagePaths[i].lastIndexOf('.'));
      // The name keeps what follows the first '/' up to the last '.', e.g. res/drawable/icon.png
      // gives drawable/icon. getIdentifier returns 0 when nothing matches, and a path with no '.'
      // after its first '/' throws.
      this.imageResIds[i] = context.getResources().getIdentifier(imageResName, null, context.getPackageName());
    }
    attrArray.recycle();
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    // Falls back to the value "1" when nothing is stored; findIndexOfValue gives -1 if no entry
    // has that value.
    int selectedIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));
    final IconListAdapter iconListAdapter = new IconListAdapter(getContext(), R.layout.listitem, getEntries(), this.imageResIds, selectedIndex);
    builder.setAdapter(iconListAdapter, this);

    super.onPrepareDialogBuilder(builder);
  }
}
