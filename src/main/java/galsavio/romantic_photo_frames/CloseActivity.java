package galsavio.romantic_photo_frames;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

/**
 * Exit screen that MainActivity opens on back: one button closes the whole app, MainActivity
 * included; the other, like back, returns to MainActivity.
 */
public class CloseActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.close);
    findViewById(R.id.exit_app).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        ActivityCompat.finishAffinity(CloseActivity.this);
      }
    });
    findViewById(R.id.back_to_app).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
  }
}
