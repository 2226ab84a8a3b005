/*
 * Shows the images saved in the app's folder on external storage as a grid and opens one when
 * tapped. onCreate loads a banner ad and lists .jpg, .jpeg and .png files into the static
 * frameFiles. It toasts if there are none; otherwise it may show the shared interstitial and binds
 * the grid. A tapped cell's position goes to ExtraActivity, which reads frameFiles at that index,
 * so the array must still be set when that screen opens.
 */
package galsavio.romantic_photo_frames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import galsavio.romantic_photo_frames.activity.MainActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;

public class CreationDisplay extends android.support.v7.app.AppCompatActivity
{
  public static android.support.v7.app.ActionBar actionBar;
  /**
   * Shared with ExtraActivity and cleared in onDestroy.
   */
  static File[] frameFiles;

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.creation_display);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle("Select Romantic Photo Frames");
    actionBar = getSupportActionBar();
    AdView adView = (AdView)findViewById(R.id.adView);
    AdRequest adRequest  = new AdRequest.Builder().addTestDevice("7C668136EEFB627D9D7F5B17BE000D76").build();

    // The ad loads only if the layout contains the ad view.
    if (adView != null) {
      adView.loadAd(adRequest);
    }

    // listFiles returns null when the folder is missing or can't be read, and an empty array when
    // nothing matches.
    frameFiles = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConfig.appName + "/").listFiles(new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        // Case-sensitive suffix match, so a name ending in .JPG is left out.
        return (name.endsWith(".jpg")) || (name.endsWith(".jpeg")) || (name.endsWith(".png"));
      }
    });
    // Null and empty both end in the same toast, and no grid is bound.
    if (frameFiles == null) {
      Toast.makeText(getApplicationContext(), "You have not saved any Images to show", Toast.LENGTH_SHORT).show();
    }
      if (frameFiles != null) {
          if (frameFiles.length == 0) {
              Toast.makeText(getApplicationContext(), "You have not saved any Images to show", Toast.LENGTH_SHORT).show();
          } else {
              // The interstitial shows only when the cooldown flag and counter agree: cooldown
              // running with count 0, or cooldown over with count above 0, and the ad is loaded.
              if (((!MainActivity.cooldownFinished && MainActivity.adsShown == 0)
              || (MainActivity.cooldownFinished && MainActivity.adsShown > 0)) &&
              (MainActivity.interstitialAd != null) && (MainActivity.interstitialAd.isLoaded())) {
                  MainActivity.interstitialAd.show();
              }
              ThumbnailAdapter thumbnailAdapter;
              GridView gridView = (GridView) findViewById(R.id.gridview);
              thumbnailAdapter = new ThumbnailAdapter(this);
              if (gridView != null) {
                  gridView.setAdapter(thumbnailAdapter);
                  gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                      @Override
                      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          Intent intent = new Intent(getApplicationContext(), ExtraActivity.class);
                          // The grid position is passed as the index ExtraActivity uses into
                          // frameFiles.
                          intent.putExtra("id", position);
                          startActivity(intent);
                      }
                  });
              }
          }
      }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      default:
        return super.onOptionsItemSelected(item);
      case android.R.id.home:
        onBackPressed();
        return true;
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.left_in, R.anim.right_out);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Drops the static array reference; System.gc only requests a collection.
    frameFiles = null;
    System.gc();
  }
}
