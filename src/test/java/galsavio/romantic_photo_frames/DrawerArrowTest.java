/*
 * Draws an instance of b with bounds 24 by 24 at progress 0 and progress 1 onto a canvas that
 * records the two ends of every stroke. At 0 it expects three horizontal strokes from x 21 to x 3
 * at y 12, 7 and 17. At 1 it expects a horizontal line from (5, 12) to (19, 12) and two 45-degree
 * strokes that leave its left side toward (12, 19.29) and (12, 4.71).
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.c.a.b;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerArrowTest {

    // Keeps the ends of every stroke drawn, moved by the canvas' translate and rotate.
    static class Strokes extends Canvas {
        /**
         * Pre-concatenating each translate and rotate builds the same transform the drawing
         * applies, so path points map to canvas coordinates.
         */
        final Matrix m = new Matrix();
        final List<float[]> ends = new ArrayList<>();

        @Override public void translate(float dx, float dy) { m.preTranslate(dx, dy); }
        @Override public void rotate(float degrees) { m.preRotate(degrees); }
        @Override public void drawPath(Path path, Paint paint) {
            // approximate returns triples of (fraction, x, y); assertStroke assumes each drawn
            // stroke gives exactly two such points, its start and its end.
            float[] a = path.approximate(0.5f);
            for (int i = 0; i < a.length; i += 3) {
                float[] xy = {a[i + 1], a[i + 2]};
                m.mapPoints(xy);
                ends.add(xy);
            }
        }
    }

    static List<float[]> draw(b arrow, float progress) {
        Strokes canvas = new Strokes();
        arrow.setProgress(progress);
        arrow.draw(canvas);
        return canvas.ends;
    }

    /**
     * Expected values are x0, y0, x1, y1; i / 2 selects point 2 * stroke or 2 * stroke + 1 and i %
     * 2 selects x or y. For example, stroke 1 reads points 2 and 3, each within 0.01.
     */
    static void assertStroke(List<float[]> ends, int stroke, float... xy) {
        for (int i = 0; i < 4; i++) {
            assertEquals("stroke " + stroke, xy[i], ends.get(2 * stroke + i / 2)[i % 2], 0.01f);
        }
    }

    @Test
    public void drawsThreeBarsAtZeroAndTheArrowAtOne() {
        b arrow = new b(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The expected coordinates are laid out around the centre (12, 12) of these bounds.
        arrow.setBounds(0, 0, 24, 24);

        List<float[]> bars = draw(arrow, 0f);
        assertStroke(bars, 0, 21, 12, 3, 12);
        assertStroke(bars, 1, 21, 7, 3, 7);
        assertStroke(bars, 2, 21, 17, 3, 17);

        List<float[]> head = draw(arrow, 1f);
        assertStroke(head, 0, 5, 12, 19, 12);
        assertStroke(head, 1, 4, 11.2929f, 12, 19.2929f);
        assertStroke(head, 2, 4, 12.7071f, 12, 4.7071f);
    }
}
