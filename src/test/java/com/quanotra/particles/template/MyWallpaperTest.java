/*
 * Robolectric tests of MyWallpaper's engine. Each test builds the engine through the service,
 * gives it a 480 by 800 surface, and then makes the calls the system would make: surface changes,
 * visibility changes, touches and frame messages. Settings that shape the flakes are written
 * before start. The tests then inspect the engine's flakes, particles and background directly, and
 * read two private fields of WallpaperService.Engine by reflection. Time is moved with
 * ShadowSystemClock, so how far a frame moves each flake can be checked exactly.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The wallpaper engine, driven as its host drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quanotra.particles.template")
public class MyWallpaperTest {

    static final int WIDTH = 480, HEIGHT = 800;

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static Field engineField(String name) throws Exception {
        // getDeclaredField looks only at WallpaperService.Engine itself, so the name must be a
        // field of that class, not of MyWallpaperEngine.
        Field field = WallpaperService.Engine.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Creates the engine and its surface, allowing drawing on it as the system does. */
    static MyWallpaper.MyWallpaperEngine start() throws Exception {
        MyWallpaper service = Robolectric.setupService(MyWallpaper.class);
        MyWallpaper.MyWallpaperEngine engine = (MyWallpaper.MyWallpaperEngine) service.onCreateEngine();
        engineField("mDrawingAllowed").setBoolean(engine, true);
        // This is called directly, as the host would after creating the surface. When it returns,
        // the flakes and particles built from the stored settings are in place.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        return engine;
    }

    /** Lets millis pass, then runs the frame that the engine's handler draws. */
    static void frame(MyWallpaper.MyWallpaperEngine engine, long millis) {
        // The clock moves first, so the frame sees exactly millis elapsed. For example, 100 ms at
        // speed 200 moves a flake 20 pixels.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // Sending the message, rather than calling a method, runs the frame through the engine's
        // own handler. The idle call then runs it before this method returns.
        engine.update.sendEmptyMessage(MyWallpaper.MyWallpaperEngine.MSG_UPDATE_TIME);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static float[][] positions(List<Flake> flakes) {
        float[][] xy = new float[flakes.size()][];
        for (int i = 0; i < xy.length; i++)
            xy[i] = new float[] {flakes.get(i).x, flakes.get(i).y};
        return xy;
    }

    static int centre(Bitmap bitmap) {
        // One pixel is enough to tell the pictures apart, as long as each particle used here has a
        // distinct colour at its centre.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void customSettingsBuildDensityFlakesFromTheParticlesSwitchedOn() throws Exception {
        prefs("customiseWallpaper").edit().putString("density", "60").putString("size", "65").apply();
        for (int i = 0; i < 6; i++)
            prefs("particleNum").edit().putString("PNN_" + i, i == 1 || i == 3 ? "1" : "0").apply();

        MyWallpaper.MyWallpaperEngine engine = start();

        assertEquals(2, engine.particles.size());
        assertEquals(60, engine.flakes.size());
        List<Integer> switchedOn = Arrays.asList(0xFFFFEB3B, 0xFFE91E63); // particle_2, particle_4
        for (Flake flake : engine.flakes) {
            assertTrue(switchedOn.contains(centre(flake.bitmap)));
            // Width runs from size up to, but not including, size + 40: here 65 to 104.
            assertTrue(flake.width >= 65 && flake.width < 105);
        }
    }

    @Test
    public void aFrameMovesEachFlakeBySpeedTimesElapsedTimeInTheStoredDirection() throws Exception {
        prefs("predefinedWallpaper").edit().putString("direction", "1").apply();
        MyWallpaper.MyWallpaperEngine engine = start();
        float[][] before = positions(engine.flakes);
        frame(engine, 100);
        for (int i = 0; i < before.length; i++) {
            Flake flake = engine.flakes.get(i);
            assertEquals(before[i][0], flake.x, 0);
            // 100 ms is 0.1 s, so direction "1" changes only y, by speed × 0.1. A speed of 300
            // moves a flake 30 pixels.
            assertEquals(before[i][1] + flake.speed * 0.1f, flake.y, 0.001);
        }

        // Direction "6" is top-left, as ParticleMovement stores it, so both x and y shrink by
        // speed × 0.1.
        prefs("predefinedWallpaper").edit().putString("direction", "6").apply();
        engine = start();
        before = positions(engine.flakes);
        frame(engine, 100);
        for (int i = 0; i < before.length; i++) {
            Flake flake = engine.flakes.get(i);
            assertEquals(before[i][0] - flake.speed * 0.1f, flake.x, 0.001);
            assertEquals(before[i][1] - flake.speed * 0.1f, flake.y, 0.001);
        }
    }

    @Test
    public void aPresetSetsDensitySpeedSizeDirectionAndBackground() throws Exception {
        // Type "1" makes the engine use the preset named by pw. Preset 3 replaces the stored
        // direction 1 with its own direction 3.
        prefs("activity").edit().putString("type", "1").apply();
        prefs("predefinedWallpaper").edit().putString("pw", "3").putString("direction", "1").apply();

        MyWallpaper.MyWallpaperEngine engine = start();

        assertEquals(3, engine.direction);
        // Preset 3 gives 5 particles and 20 flakes, widths from 95 to 134, and speeds from 200 to
        // 349.
        assertEquals(5, engine.particles.size());
        assertEquals(20, engine.flakes.size());
        for (Flake flake : engine.flakes) {
            assertTrue(flake.width >= 95 && flake.width < 135);
            assertTrue(flake.speed >= 200 && flake.speed < 350);
        }
        assertEquals(0xFF7B1F2A, centre(engine.bg)); // bg3
    }

    @Test
    public void aFlakeLeavingTheScreenRestartsAtItsEdgeWithABitmapOfItsNewSize() throws Exception {
        MyWallpaper.MyWallpaperEngine engine = start();
        Flake flake = engine.flakes.get(0);
        // A blank 7 by 7 bitmap stands for the old picture, so the checks below prove that a new
        // picture was made.
        flake.bitmap = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
        // This puts the flake 800 + 2 × height + 1 down, far enough that the next frame treats it
        // as gone and brings it back above the top.
        flake.y = HEIGHT + flake.height * 2 + 1;

        frame(engine, 10);

        assertTrue(flake.y < 0);
        assertEquals(flake.width, flake.bitmap.getWidth());
        assertEquals(flake.height, flake.bitmap.getHeight());
        assertTrue(centre(flake.bitmap) != 0); // a particle, not the blank picture
    }

    @Test
    public void aTapAddsAFlakeThereOnlyWhenInteractive() throws Exception {
        MyWallpaper.MyWallpaperEngine engine = start();
        // A clear FLAG_NOT_TOUCHABLE means the engine turned touch events on with
        // setTouchEventsEnabled(true); without that, no touches would reach it.
        int flags = engineField("mWindowFlags").getInt(engine);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int count = engine.flakes.size();

        // "interactive" is read on every touch, so changing it after start takes effect at once.
        prefs("customiseWallpaper").edit().putString("interactive", "0").apply();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 300, 0));
        assertEquals(count, engine.flakes.size());

        prefs("customiseWallpaper").edit().putString("interactive", "1").apply();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 300, 0));
        assertEquals(count + 1, engine.flakes.size());
        // The new flake is added at the end of the list and starts exactly at the touch point.
        assertEquals(120, engine.flakes.get(count).x, 0);
        assertEquals(300, engine.flakes.get(count).y, 0);
    }

    @Test
    public void theFirstFrameAfterTheWallpaperWasHiddenMovesNothing() throws Exception {
        MyWallpaper.MyWallpaperEngine engine = start();
        // The first three showings build the flakes anew; later ones only resume drawing.
        for (int i = 0; i < 3; i++)
            engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding the wallpaper stops frames. The positions recorded here must then survive a long
        // pause unchanged.
        engine.onVisibilityChanged(false);
        float[][] hidden = positions(engine.flakes);

        // Thirty seconds pass while hidden. If the first frame after showing measured time from
        // the last frame, every flake would jump by 30 s of movement.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.deepEquals(hidden, positions(engine.flakes)));

        frame(engine, 100);
        // The next frame moves flake 0 by only its own 100 ms, speed × 0.1, so the hidden time was
        // dropped.
        assertEquals(hidden[0][1] + engine.flakes.get(0).speed * 0.1f, engine.flakes.get(0).y, 0.001);
    }
}
