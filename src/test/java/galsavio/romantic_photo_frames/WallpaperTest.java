/*
 * Robolectric tests for the SunsetClock live wallpaper engine: the wall photo and its scaling, the
 * black background when no photo is set, drifting star particles, touch sparkles and how
 * preference changes reach the engine. start() builds the service, gives the engine a surface
 * holder whose canvas is the recording screen, and runs its create, surface and visibility
 * callbacks in that order; frames(n) then advances the main looper 30 ms a frame so the engine
 * draws, and most asserts read the drawn log.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * One entry per drawColor or drawBitmap(Bitmap, float, float, Paint) call, as "color <hex>" or
     * "<width>x<height> at <x>,<y>" with the position cut to int.
     */
    List<String> drawn = new ArrayList<>();
    /**
     * A 200 by 400 canvas whose overridden draw calls are logged instead of painted.
     */
    Canvas screen = new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)) {
        public void drawColor(int color) {
            drawn.add("color " + Integer.toHexString(color));
        }
        public void drawBitmap(Bitmap b, float x, float y, Paint p) {
            drawn.add(b.getWidth() + "x" + b.getHeight() + " at " + (int) x + "," + (int) y);
        }
    };
    SharedPreferences prefs;
    WallpaperService.Engine engine;

    @Before
    public void reset() {
        SunsetClock.touchMode = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    void start() throws Exception {
        engine = Robolectric.buildService(SunsetClock.class).create().get().onCreateEngine();
        // Every lockCanvas returns the same recording canvas and posting does nothing, so each
        // drawn frame lands in drawn.
        BaseSurfaceHolder holder = new BaseSurfaceHolder() {
            public void onUpdateSurface() {}
            public void onRelayoutContainer() {}
            public boolean onAllowLockCanvas() { return true; }
            public boolean isCreating() { return false; }
            public void setKeepScreenOn(boolean on) {}
            public Canvas lockCanvas() { return screen; }
            public void unlockCanvasAndPost(Canvas c) {}
        };
        ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
        // attach() would give the engine its wrapper; a bare one tells it it is no preview
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ((sun.misc.Unsafe) unsafe.get(null))
                .allocateInstance(Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper")));
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
    }

    void frames(int n) {
        // Advances main-looper time by 30 ms per requested frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30L * n));
    }

    <T> List<T> list(String name) {
        // Reads one of the engine's private particle lists by field name.
        return ReflectionHelpers.getField(engine, name);
    }

    void tap(float x, float y) {
        // A single ACTION_DOWN at x, y with down and event time 0.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    String photo(int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wall.png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    @Test
    public void wallPhotoFillsScreenHeightAndFollowsOffsets() throws Exception {
        prefs.edit().putString("wall", photo(100, 100)).commit();
        start();
        frames(2);
        // A 100 pixel square photo is scaled to the 400 pixel screen height, 400 by 400 at 0,0.
        assertTrue(drawn.contains("400x400 at 0,0"));
        engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 0, 0);
        drawn.clear();
        frames(2);
        // With x offset 1 the photo is shifted by its whole 200 pixel overflow past the 200 pixel
        // screen, to -200.
        assertTrue(drawn.contains("400x400 at -200,0"));
    }

    @Test
    public void narrowPhotoIsWidenedAndNoPhotoIsBlack() throws Exception {
        prefs.edit().putString("wall", photo(20, 100)).commit();
        start();
        frames(2);
        // A 20 by 100 photo is scaled to the screen width instead, 200 by 400, and no black fill
        // is drawn.
        assertTrue(drawn.contains("200x400 at 0,0"));
        assertFalse(drawn.contains("color ff000000"));
        engine.onVisibilityChanged(false);
        prefs.edit().remove("wall").commit();
        start();
        drawn.clear();
        frames(10);
        // Without a wall photo the engine fills black and draws no bitmap, 11 fills across the 300
        // ms span.
        assertEquals(Collections.nCopies(11, "color ff000000"), drawn);
        // A photo saved while the engine runs shows once the wallpaper is visible again.
        prefs.edit().putString("wall", photo(20, 100)).commit();
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        frames(2);
        assertTrue(drawn.contains("200x400 at 0,0"));
    }

    @Test
    public void starsDriftInFromTopAndTapSetsNearbyMoving() throws Exception {
        prefs.edit().putBoolean("touch", false).commit();
        start();
        frames(80);
        Petal in = null;
        // With touch off, stars drift in; after 80 frames a petal inside the checked area is drawn
        // as a 16 pixel bitmap at its own position.
        for (Petal p : this.<Petal>list("floatingParticles")) if (p.y >= 20 && p.y < 380 && p.x >= 0 && p.x < 180) in = p;
        assertNotNull(in);
        assertTrue(drawn.contains("16x16 at " + in.x + "," + in.y));
        // The tap lands 78 right of and 52 above the petal's corner, its centre offset 70 and 60,
        // so that petal is in range.
        float tx = in.x + 78, ty = in.y - 52;
        tap(tx, ty);
        assertTrue(in.isMoving());
        for (Petal p : this.<Petal>list("floatingParticles"))
            assertEquals(Math.abs(p.x + 8 - tx) <= 80 && Math.abs(p.y + 8 - ty) <= 80 && p.x + 8 != tx, p.isMoving());
    }

    @Test
    public void touchAddsSparklesThatFlyOutAndFade() throws Exception {
        start();
        tap(100, 200);
        List<Sparkle> sparkles = list("touchParticles");
        // A tap adds 5 sparkles; after 3 frames each is at least 4 pixels from the tap and drawn
        // 10 pixels up and left of its position.
        assertEquals(5, sparkles.size());
        frames(3);
        for (Sparkle s : sparkles) {
            assertTrue(Math.hypot(s.x - 100, s.y - 200) >= 4);
            assertTrue(drawn.contains("16x16 at " + (s.x - 10) + "," + (s.y - 10)));
        }
        frames(80);
        // After 80 more frames every sparkle has moved to fadedParticles; the next tap adds 3
        // sparkles and empties that list.
        assertTrue(sparkles.isEmpty());
        assertEquals(5, list("fadedParticles").size());
        tap(50, 50);
        assertEquals(3, sparkles.size());
        assertTrue(list("fadedParticles").isEmpty());
    }

    @Test
    public void preferenceChangesSwapParticlesAndMode() throws Exception {
        start();
        tap(100, 200);
        // Setting sparks to 3 reloads particleBitmaps from love_particle and clears current
        // sparkles; stars on turns touch mode off, and touch on turns it back on.
        prefs.edit().putString("sparks", "3").commit();
        Bitmap[] images = ReflectionHelpers.getField(engine, "particleBitmaps");
        assertEquals(R.drawable.love_particle, shadowOf(images[0]).getCreatedFromResId());
        assertTrue(list("touchParticles").isEmpty());
        prefs.edit().putBoolean("stars", true).commit();
        assertFalse(SunsetClock.touchMode);
        prefs.edit().putBoolean("touch", true).commit();
        assertTrue(SunsetClock.touchMode);
    }
}
