/*
 * Starts MainActivity and tests its navigation drawer. The ten rows must show the
 * nav_drawer_labels strings and the listed mipmap icons in order. A tap must close the drawer and
 * either replace the fragment in container_body or start a link intent, and each position must map
 * to its own link. The Facebook intent must switch from an https Uri to the fb scheme once the
 * Facebook package is installed. open and tap drive the drawer's animation with frames().
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import galsavio.romantic_photo_frames.activity.FragmentDrawer;
import galsavio.romantic_photo_frames.activity.FrameActivity;
import galsavio.romantic_photo_frames.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    MainActivity activity;
    DrawerLayout layout;
    RecyclerView list;

    @Before
    public void start() {
        // This static flag survives between tests, so it is reset before every setup.
        FragmentDrawer.drawerOpened = false;
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        list = (RecyclerView) activity.findViewById(R.id.fragment_navigation_drawer);
    }

    // draws frames so the drawer's slide runs to its end
    void frames() {
        Canvas c = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms move the clock one second in total, with a full draw after each
        // step. The final idle runs whatever is still queued.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(c);
        }
        ShadowLooper.idleMainLooper();
    }

    void open() {
        Toolbar bar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, so every ImageButton child is
        // clicked to find it without an id.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        frames();
        assertTrue(layout.isDrawerOpen(list));
    }

    Intent tap(int row) {
        View v = list.getChildAt(row);
        // The point is 5 px in from the row's left edge and halfway down it; a down and an up 10
        // ms apart at that point make a short tap.
        float x = v.getLeft() + 5, y = (v.getTop() + v.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        frames();
        assertFalse(layout.isDrawerOpen(list));
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerListsRowsAndActsOnTaps() {
        String[] labels = activity.getResources().getStringArray(R.array.nav_drawer_labels);
        int[] icons = {R.mipmap.homen, R.mipmap.raten, R.mipmap.fb, R.mipmap.morenn, R.mipmap.top_downloads_from_tricore,
                R.mipmap.photo_album_maker_project_icon, R.mipmap.birthday_greetings_proj_icon,
                R.mipmap.funny_photo_editor_proj_icon, R.mipmap.edit_photo_project_icon, R.mipmap.balloon_shoot_project_icon};
        RecyclerView.Adapter adapter = list.getAdapter();
        // The icons array must stay in the same order as the labels resource.
        assertEquals(10, adapter.getItemCount());
        for (int i = 0; i < 10; i++) {
            // Each position is bound into a fresh holder of view type 0, so rows are checked even
            // if they are not laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            assertEquals(labels[i], ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
            assertEquals(icons[i], shadowOf(row.itemView.findViewById(R.id.imaged).getBackground()).getCreatedFromResId());
        }
        Object home = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        open();
        // Row 0 starts no activity; it puts a new FrameActivity instance into container_body in
        // place of the home fragment.
        assertNull(tap(0));
        Object now = activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(now instanceof FrameActivity && now != home);
        open();
        assertEquals(activity.getString(R.string.app_url), tap(1).getDataString());
        open();
        // Row 4 also starts no activity.
        assertNull(tap(4));
        open();
        // Back with the drawer open must only close the drawer and start nothing.
        activity.onBackPressed();
        frames();
        assertFalse(layout.isDrawerOpen(list));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void positionsMapToTheirLinks() {
        String[] labels = activity.getResources().getStringArray(R.array.nav_drawer_labels);
        for (int i = 0; i < 10; i++) {
            // Selecting a position is called directly with a null view. Positions 0 and 4 start
            // nothing, 1 opens app_url, 2 a Facebook page and 3 a Play developer page. Positions 5
            // to 9 open a details URL that contains the label in lower case with spaces turned
            // into underscores, so a label "Photo Album" would need "photo_album".
            activity.onDrawerItemSelected(null, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            String url = next == null ? null : next.getDataString();
            if (i == 0 || i == 4) assertNull(url);
            else if (i == 1) assertEquals(activity.getString(R.string.app_url), url);
            else if (i == 2) assertTrue(url.startsWith("https://www.facebook.com/"));
            else if (i == 3) assertTrue(url.startsWith("https://play.google.com/store/apps/developer?id="));
            else assertTrue(url, url.startsWith("https://play.google.com/store/apps/details?id=")
                    && url.contains(labels[i].toLowerCase().replace(' ', '_')));
        }
    }

    @Test
    public void facebookIntentFollowsInstalledApp() {
        // With no Facebook app installed the intent's Uri is https; after com.facebook.katana is
        // registered it is an ACTION_VIEW intent with the fb scheme.
        assertEquals("https", MainActivity.getFacebookIntent(activity).getData().getScheme());
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(fb);
        Intent i = MainActivity.getFacebookIntent(activity);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("fb", i.getData().getScheme());
    }
}
