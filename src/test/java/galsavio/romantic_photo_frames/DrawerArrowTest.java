package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.c.a.b;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerArrowTest {

    static Bitmap draw(b arrow, float progress) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        arrow.d(progress);
        arrow.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void assertInk(Bitmap bitmap, boolean ink, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int alpha = Color.alpha(bitmap.getPixel(xy[i], xy[i + 1]));
            assertTrue(xy[i] + "," + xy[i + 1] + " alpha " + alpha, ink ? alpha > 128 : alpha == 0);
        }
    }

    @Test
    public void drawsThreeBarsAtZeroAndTheArrowAtOne() {
        b arrow = new b(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertEquals(24, arrow.getIntrinsicWidth());
        arrow.setBounds(0, 0, 24, 24);

        Bitmap bars = draw(arrow, 0f);
        assertInk(bars, true, 4, 7, 12, 7, 19, 7, 4, 12, 19, 12, 4, 17, 12, 17, 19, 17);
        assertInk(bars, false, 12, 9, 12, 14, 8, 8, 8, 15);

        Bitmap head = draw(arrow, 1f);
        assertInk(head, true, 4, 12, 15, 12, 7, 8, 7, 15, 10, 5, 10, 18);
        assertInk(head, false, 19, 7, 19, 17, 12, 9, 12, 14);
    }
}
