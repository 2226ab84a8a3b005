/*
 * Drives the text dialog's colour button through the colour picker twice under Robolectric.
 * Touches on the saturation/brightness square and on the hue strip must set the preview swatch
 * ambilwarna_newColor to the expected colour. The first pass presses button2 and the text button
 * must stay white; the second presses button1 and the button must take the picked colour.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import galsavio.romantic_photo_frames.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColourPickerTest {

    /**
     * Compares the four 8-bit channels one by one (shift 0 is blue, 8 green, 16 red, 24 alpha) and
     * allows up to 6 of difference in each, so 0xff000080 and 0xff00007f still match.
     */
    static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            int e = expected >>> shift & 0xff, g = actual >>> shift & 0xff;
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), Math.abs(e - g) <= 6);
        }
    }

    static void touch(View v, float x, float y) {
        // A single ACTION_DOWN with zero times and no meta state; the picker is expected to update
        // the colour on the down event alone.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void hueStripAndSquarePickTheColourOkReportsItCancelDoesNot() {
        // These static fields keep their values from one test to the next, so they are reset
        // before the activity is built.
        BackgroundSelection.selectedIndex = 0;
        MainActivity.adsShown = 0;
        MainActivity.cooldownFinished = false;
        MainActivity.interstitialAd = null;
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        a.findViewById(R.id.text).performClick();
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.textcolorbutton);

        for (int ok = 0; ok < 2; ok++) {
            button.performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            // Lets queued main-thread work run before the square's and hue strip's sizes are read,
            // since every touch point below is computed from them.
            shadowOf(Looper.getMainLooper()).idle();
            View hue = picker.findViewById(R.id.ambilwarna_viewHue);
            AmbilWarnaSquare square = picker.findViewById(R.id.ambilwarna_viewSatBri);
            int w = square.getWidth(), h = square.getHeight();
            // The square's top-right corner means full saturation and full brightness, so only the
            // hue decides the swatch colour.
            touch(square, w, 0);
            // A third of the way down the hue strip must give hue 240, which at full saturation
            // and brightness is pure blue.
            touch(hue, 1, hue.getHeight() / 3f);
            assertColour(Color.BLUE, ((ColorDrawable) picker.findViewById(R.id.ambilwarna_newColor).getBackground()).getColor());

            // Moving to half height at the right edge keeps saturation 1 and halves brightness, so
            // the swatch must read HSV (240, 1, 0.5), whose blue channel is about 127 or 128 and
            // falls within assertColour's tolerance.
            touch(square, w, h / 2f);
            int picked = Color.HSVToColor(new float[] {240f, 1f, 0.5f});
            assertColour(picked, ((ColorDrawable) picker.findViewById(R.id.ambilwarna_newColor).getBackground()).getColor());
            // Pass 0 presses button2 and pass 1 presses button1. Only button1 may copy the picked
            // colour onto the text button; otherwise it keeps its white background.
            picker.findViewById(ok == 1 ? R.id.button1 : R.id.button2).performClick();
            assertColour(ok == 1 ? picked : Color.WHITE, ((ColorDrawable) button.getBackground()).getColor());
        }
    }
}
