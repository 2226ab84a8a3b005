package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import galsavio.romantic_photo_frames.activity.FrameActivity;
import galsavio.romantic_photo_frames.activity.MainActivity;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherIntentShowsHomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("galsavio.romantic_photo_frames");
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof FrameActivity);
        for (int id : new int[] {R.id.start, R.id.myCreations, R.id.rate, R.id.settings,
                R.id.promo_1, R.id.promo_2, R.id.promo_3, R.id.promo_4}) {
            assertNotNull(activity.findViewById(R.id.container_body).findViewById(id));
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }
}
