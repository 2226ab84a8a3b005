/*
 * Robolectric tests for choosing a frame: the pager that picks one and starts the editor, the
 * editor's frame grid dialog and the photo margins each frame sets, and the row adapter for frame
 * lists. The screens share state through statics such as BackgroundSelection.selectedIndex,
 * AppConfig.frameImage and the ad counters on MainActivity, so every test starts from values fixed
 * before it runs.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import galsavio.romantic_photo_frames.activity.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameChooserTest {

    /**
     * Statics outlive one activity, so without this reset a selection or ad count left by an
     * earlier test would change the first page shown and whether an ad appears.
     */
    @Before
    public void resetStatics() {
        BackgroundSelection.selectedIndex = 0;
        AppConfig.frameImage = R.mipmap.frame1;
        MainActivity.adsShown = 0;
        MainActivity.cooldownFinished = false;
        MainActivity.interstitialAd = null;
    }

    /**
     * Reads the resource id a view's drawable was loaded from through its Robolectric shadow,
     * which lets the tests tell frames apart without comparing pixels.
     */
    static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedPageStartsTheEditorWithItsIndex() {
        // With frame5 as the current frame image the pager opens on item 4, and moving the
        // indicator to 10 moves the pager with it.
        AppConfig.frameImage = R.mipmap.frame5;
        BackgroundSelection a = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        assertEquals(24, pager.getAdapter().getCount());
        assertEquals(4, pager.getCurrentItem());
        ((CirclePageIndicator) a.findViewById(R.id.indicator)).setCurrentItem(10);
        assertEquals(10, pager.getCurrentItem());

        // Only pages near the current item exist as pager children, so the loop searches those for
        // the one whose image came from frame12, the image at item 10.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView v = (ImageView) pager.getChildAt(i).findViewById(R.id.flag);
            if (resId(v) == R.mipmap.frame12) page = v;
        }
        // Tapping the page image starts the editor with the page index as the "haii" extra, stores
        // the same index in the static and finishes the chooser.
        page.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("haii", -1));
        assertEquals(10, BackgroundSelection.selectedIndex);
        assertTrue(a.isFinishing());
    }

    @Test
    public void upGoesBack() {
        BackgroundSelection a = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void editorShowsTheChosenFrameAndAppliesOneTappedInTheGrid() {
        BackgroundSelection.selectedIndex = 10;
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Draining the main looper lets work the editor posts during setup finish before the frame
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView frame = a.findViewById(R.id.framebackground);
        // The frame view holds a BitmapDrawable decoded from the resource, so the id is read from
        // the bitmap's shadow rather than through resId.
        assertEquals(R.mipmap.frame12, shadowOf(((BitmapDrawable) frame.getDrawable()).getBitmap()).getCreatedFromResId());
        int w = a.workWidth, h = a.workHeight;
        // Frame index 10 gives margins left w/10, top h/6, right w/8, bottom h/6; a 1000 by 1200
        // work area gives 100, 200, 125, 200.
        assertMargins(a, w / 10, h / 6, w / 8, h / 6);

        a.findViewById(R.id.frames).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.oneframe);
        assertEquals(24, grid.getAdapter().getCount());
        assertEquals(R.drawable.frameicon25, resId((ImageView) grid.getAdapter().getView(23, null, grid).findViewById(R.id.grid_image)));
        // Position 23 shows frameicon25; choosing it closes the dialog, shows frame25 and sets
        // margins w/8, h/7, w/7, h/2.4 cut to int, so 1000 by 1200 gives 125, 171, 142, 500.
        grid.performItemClick(null, 23, 23);
        assertFalse(d.isShowing());
        assertEquals(R.mipmap.frame25, shadowOf(((BitmapDrawable) frame.getDrawable()).getBitmap()).getCreatedFromResId());
        assertMargins(a, w / 8, h / 7, w / 7, (int) (h / 2.4));
        a.findViewById(R.id.frames).performClick();
        ((GridView) d.findViewById(R.id.oneframe)).performItemClick(null, 0, 0);
        assertMargins(a, (int) (w / 7.9F), (int) (h / 7.5F), (int) (w / 6.7F), (int) (h / 5.5F));
    }

    static void assertMargins(LauncherActivity a, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.photoView.getLayoutParams();
        assertEquals(Arrays.asList(left, top, right, bottom),
                Arrays.asList(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
    }

    @Test
    public void frameRowsShowTitleDescriptionAndImage() {
        Context c = RuntimeEnvironment.getApplication();
        FrameListAdapter adapter = new FrameListAdapter(c, Arrays.asList(
                new FrameItem(R.mipmap.frame2, "Roses", "Red petals"),
                new FrameItem(R.mipmap.frame3, "Hearts", "Two hearts")), c.getResources());
        ListView list = new ListView(c);
        // Passing row 1's view back as the recycled view for row 0 checks that the adapter reuses
        // it and rebinds title, description and image to the new item.
        View row = adapter.getView(1, null, list);
        View again = adapter.getView(0, row, list);
        assertSame(row, again);
        assertEquals("Roses", ((TextView) again.findViewById(R.id.title)).getText().toString());
        assertEquals("Red petals", ((TextView) again.findViewById(R.id.description)).getText().toString());
        assertEquals(R.mipmap.frame2, resId((ImageView) again.findViewById(R.id.img_car)));
    }
}
