package galsavio.romantic_photo_frames;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The exit screen shown while online: the same question and buttons, with a banner ad below.
 */
public class CloseActivityWithNetAdds extends CloseActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AdView adView = new AdView(this, null);
    ((ViewGroup)findViewById(R.id.close_root)).addView(adView);
    adView.loadAd(new AdRequest.Builder().addTestDevice("7C150123F8C16197853D570C6FF0D321").build());
  }
}
