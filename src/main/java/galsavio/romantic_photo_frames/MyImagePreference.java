/*
 * A preference row that shows a caller-set image and text and stores nothing.
 */
package galsavio.romantic_photo_frames;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference
{
  /**
   * Both public fields are read on each bind, so set them before the row is shown; imageResId
   * defaults to 0.
   */
  public int imageResId;
  public String text;

  public MyImagePreference(Context context) {
    super(context);
  }

  public MyImagePreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MyImagePreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView(view);
    // The row layout must contain both ids; otherwise the views are null and binding throws.
    ImageView imageview = (ImageView)view.findViewById(R.id.recommend_image);
    TextView textview = (TextView)view.findViewById(R.id.recommend_text);
    imageview.setImageResource(this.imageResId);
    textview.setText(this.text);
  }

  @Override
  public boolean isPersistent()
  {
    // Returning false keeps this preference from writing a value to shared preferences.
    return false;
  }
}
