/*
 * Unit tests of Petal and Sparkle movement, stepping each particle by hand with no wallpaper
 * engine running.
 */
package galsavio.romantic_photo_frames;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

    /**
     * A petal at 100,100 heading straight down, so each step changes only y.
     */
    static Petal falling(int type) {
        Petal p = new Petal(100, 100);
        p.type = type;
        p.cosDir = 0;
        p.sinDir = 1;
        return p;
    }

    @Test
    public void petalStepsAtItsTypesSpeed() {
        // After 8 steps types 0, 1 and 2 sit 4, 6 and 16 pixels lower, 0.5, 0.75 and 2 pixels a
        // step.
        int[] after8 = {104, 106, 116};
        for (int t = 0; t < 3; t++) {
            Petal p = falling(t);
            for (int i = 0; i < 8; i++) p.step();
            assertEquals(100, p.x);
            assertEquals(after8[t], p.y);
        }
    }

    @Test
    public void petalFadesToTenThenBackToFull() {
        Petal p = falling(2);
        p.fadeSpeed = 100;
        // With fadeSpeed 100, alpha falls by 100 a step to 155 and 55, stops at 10, climbs to 110
        // and 210, stops at 255, then falls again.
        for (double alpha : new double[] {155, 55, 10, 110, 210, 255, 155}) {
            p.step();
            assertEquals(alpha, p.alpha, 1e-9);
        }
    }

    @Test
    public void steerPushesAwayThenDriftGoesOnFromThere() {
        SunsetClock.particleWidth = 0;
        SunsetClock.particleHeight = 0;
        // Ten type-2 steps put the petal at 100,120; steering from 50,50 pushes it away to
        // 108,128, it stays moving for 20 steer calls in all, and the next plain step moves it
        // about 2 pixels.
        Petal p = falling(2);
        for (int i = 0; i < 10; i++) p.step();
        p.setMoving(true);
        p.steer(50, 50);
        assertEquals(108, p.x);
        assertEquals(128, p.y);
        int calls = 1;
        for (; p.isMoving(); calls++) p.steer(50, 50);
        assertEquals(20, calls);
        int x = p.x, y = p.y;
        p.step();
        assertEquals(2, Math.hypot(p.x - x, p.y - y), 1.5);
    }

    @Test
    public void sparkleFliesOutFasterForHigherType() {
        for (int t = 0; t < 4; t++) {
            Sparkle s = new Sparkle(100, 100);
            s.type = t;
            for (int i = 0; i < 10; i++) s.step();
            // A type t sparkle is about 10 × (t + 2) from its start after 10 steps, so type 0
            // covers 20 pixels and type 3 covers 50.
            assertEquals(10 * (t + 2), Math.hypot(s.x - 100, s.y - 100), 1.5);
        }
    }
}
