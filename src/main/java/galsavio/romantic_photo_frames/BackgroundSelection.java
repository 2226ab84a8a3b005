/*
 * Lets the user swipe through frame images in a ViewPager and pick one. onCreate builds a fixed
 * list of frame resource ids, hands it to the inner pager adapter, attaches the circle indicator
 * and opens on the page whose id matches AppConfig.frameImage. Tapping a page records the choice
 * in static fields, starts LauncherActivity with the page position and finishes this screen.
 * Static fields keep the pager, action bar and selection reachable without an instance.
 */
package galsavio.romantic_photo_frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

public class BackgroundSelection extends android.support.v7.app.AppCompatActivity
{
  public static int selectedFrame;
  public static android.support.v7.app.ActionBar actionBar;
  public static ViewPager pager;
  public static boolean selectionDone = false;
  public static int selectionMode = 0;
  public static int selectedIndex = 0;
  static boolean frameSelected;
  int[] frameIds;
  Animation fadeInAnimation;
  CirclePageIndicator indicator;
  PagerAdapter pagerAdapter;
  Toast toast;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.clocks);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle("Select Romantic Photo Frames");
    actionBar = getSupportActionBar();
    // Shown once per onCreate, at the bottom lifted 50 pixels, as a swipe hint.
    this.toast = Toast.makeText(getApplicationContext(), "To Select Image swipe horizontally", Toast.LENGTH_SHORT);
    this.toast.setGravity(Gravity.BOTTOM, 0, 50);
    this.toast.show();
    pager = (ViewPager)findViewById(R.id.pager);
    this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    // Array order defines page order, so a page position and selectedIndex both index this array.
    this.frameIds = new int[] { R.mipmap.frame1, R.mipmap.frame2, R.mipmap.frame3, R.mipmap.frame4, R.mipmap.frame5,
            R.mipmap.frame6, R.mipmap.frame7, R.mipmap.frame8, R.mipmap.frame9, R.mipmap.frame10, R.mipmap.frame12,
            R.mipmap.frame13, R.mipmap.frame14, R.mipmap.frame15, R.mipmap.frame16, R.mipmap.frame17,
            R.mipmap.frame18, R.mipmap.frame19, R.mipmap.frame20, R.mipmap.frame21, R.mipmap.frame22,
            R.mipmap.frame23, R.mipmap.frame24, R.mipmap.frame25 };
    this.pagerAdapter = new ImagePagerAdapter(this, this.frameIds);
    pager.setAdapter(this.pagerAdapter);
    this.indicator = (CirclePageIndicator)findViewById(R.id.indicator);
    // The indicator is animated and bound only when the layout provides it; the pager works
    // without it.
    if (this.indicator != null)
    {
      this.indicator.startAnimation(this.fadeInAnimation);
      this.indicator.setViewPager(pager);
    }
    // Runs after the adapter is set, since setCurrentItem needs the page count.
    pager.setCurrentItem(findCurrentFrameIndex());
  }

  private int findCurrentFrameIndex()
  {
    // Linear search for the saved frame id; when none matches, the pager starts at page 0.
    for (int i = 0; i < this.frameIds.length; i++) {
      if (this.frameIds[i] == AppConfig.frameImage) {
        return i;
      }
    }
    return 0;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      default:
        return super.onOptionsItemSelected(item);
      // The current page is read after onBackPressed starts finishing.
      case android.R.id.home:
        onBackPressed();
        selectedFrame = pager.getCurrentItem();
        return true;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    // Called after super so the closing transition uses these slide animations.
    overridePendingTransition(R.anim.left_in, R.anim.right_out);
  }

  /*
   * Inner Classes
   */
  public class ImagePagerAdapter extends PagerAdapter
  {
    Context context;
    LayoutInflater inflater;
    int[] frameIds;

    @SuppressLint({"ShowToast" })
    public ImagePagerAdapter(Context context, int[] frameIds)
    {
      this.context = context;
      this.frameIds = frameIds;
    }

    @Override
    public int getCount()
    {
      // Page count follows the array, 24 ids here.
      return this.frameIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // Pages are keyed by their own root view, which instantiateItem returns.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
      // ViewPager also builds neighbouring pages ahead of time, so this holds the id of whichever
      // page was built last.
      selectedFrame = this.frameIds[position];
      this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without attaching so the view is added to the container exactly once, below.
      View itemView = this.inflater.inflate(R.layout.viewpager_itembg, container, false);
      ImageView imageView = (ImageView)itemView.findViewById(R.id.flag);
      imageView.setImageResource(selectedFrame);
      imageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // The selection is written to static fields before the launcher starts, so it is set
          // when that screen runs. finish then removes this screen from the back stack.
          BackgroundSelection.selectionMode = 1;
          BackgroundSelection.frameSelected = true;
          Intent intent = new Intent(BackgroundSelection.this.getApplicationContext(), LauncherActivity.class);
          intent.putExtra("haii", position);
          BackgroundSelection.selectedIndex = position;
          BackgroundSelection.this.startActivity(intent);
          BackgroundSelection.this.finish();
        }
      });
      container.addView(itemView);
      return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // The item layout's root must be a RelativeLayout or this cast throws.
      container.removeView((RelativeLayout)object);
    }
  }
}
