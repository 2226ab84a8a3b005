/*
 * Robolectric tests for when entering a screen shows an interstitial ad, tracked by the statics
 * MainActivity.adsShown and cooldownFinished. Setup clears both, writes one empty saved image so
 * the creations screen has a file to list, and builds MainActivity once before any screen is
 * entered.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import galsavio.romantic_photo_frames.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Before
    public void start() throws Exception {
        MainActivity.adsShown = 0;
        MainActivity.cooldownFinished = false;
        MainActivity.interstitialAd = null;
        File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
        dir.mkdirs();
        new File(dir, "Image-1.png").createNewFile();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    static void enter(Class<? extends Activity> screen) {
        Robolectric.buildActivity(screen).setup();
    }

    @Test
    public void adShownOnCadenceAndClosingRestartsCooldown() {
        // With the count at zero the first screen shows an ad; with the count at 1 and the
        // cooldown running, the editor shows none.
        enter(PhotoSettings.class);
        assertEquals(1, MainActivity.adsShown);
        assertTrue(MainActivity.interstitialAd.isLoaded());
        enter(LauncherActivity.class);
        assertEquals(1, MainActivity.adsShown);
        // The cooldown ends between 59 and 61 seconds of main-looper time, and the next entry
        // shows a second ad and starts the cooldown again.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(MainActivity.cooldownFinished);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(MainActivity.cooldownFinished);
        enter(CreationDisplay.class);
        assertEquals(2, MainActivity.adsShown);
        assertFalse(MainActivity.cooldownFinished);
        assertTrue(MainActivity.interstitialAd.isLoaded());
    }

    @Test
    public void eachScreenShowsOnlyWhenCooldownAndCountAgree() {
        for (Class<? extends Activity> screen : new Class[] {LauncherActivity.class, CreationDisplay.class, PhotoSettings.class}) {
            for (int i = 0; i < 4; i++) {
                boolean finished = i > 1;
                int shown = i % 2;
                MainActivity.cooldownFinished = finished;
                MainActivity.adsShown = shown;
                enter(screen);
                // One is added when finished equals shown > 0: for i from 0 to 3, (false, 0) gives
                // 1, (false, 1) stays 1, (true, 0) stays 0 and (true, 1) gives 2.
                assertEquals(screen + " " + i, shown + (finished == (shown > 0) ? 1 : 0), MainActivity.adsShown);
            }
        }
    }
}
