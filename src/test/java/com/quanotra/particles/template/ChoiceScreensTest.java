package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The background, particle and preset lists, tapped row by row. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceScreensTest {

    static void tapRow(Activity screen, int list, int position) {
        ((RecyclerView) screen.findViewById(list)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean checked(Activity screen, int list, int position) {
        return ((CheckBox) ((RecyclerView) screen.findViewById(list)).getChildAt(position)
                .findViewById(R.id.checkboxSelector)).isChecked();
    }

    @Test
    public void aTappedBackgroundIsStoredAndChecked() {
        ChooseBackground screen = Robolectric.setupActivity(ChooseBackground.class);
        assertTrue(checked(screen, R.id.recyclerBackground, 0));

        tapRow(screen, R.id.recyclerBackground, 1);
        assertEquals("2", screen.getSharedPreferences("customiseWallpaper", 0).getString("BG", null));
        assertFalse(checked(screen, R.id.recyclerBackground, 0));
        assertTrue(checked(screen, R.id.recyclerBackground, 1));

        ChooseBackground again = Robolectric.setupActivity(ChooseBackground.class);
        assertFalse(checked(again, R.id.recyclerBackground, 0));
        assertTrue(checked(again, R.id.recyclerBackground, 1));
    }

    @Test
    public void aTappedParticleSwitchesOffAndOnAgain() {
        ChooseParticles screen = Robolectric.setupActivity(ChooseParticles.class);
        SharedPreferences stored = screen.getSharedPreferences("particleNum", 0);
        assertEquals("6", stored.getString("PN", null));

        tapRow(screen, R.id.recyclerParticles, 2);
        assertEquals("0", stored.getString("PNN_2", null));
        assertFalse(checked(screen, R.id.recyclerParticles, 2));
        tapRow(screen, R.id.recyclerParticles, 2);
        assertEquals("1", stored.getString("PNN_2", null));
        assertTrue(checked(screen, R.id.recyclerParticles, 2));

        stored.edit().putString("PNN_4", "0").apply();
        ChooseParticles again = Robolectric.setupActivity(ChooseParticles.class);
        assertFalse(checked(again, R.id.recyclerParticles, 4));
        assertTrue(checked(again, R.id.recyclerParticles, 2));
    }

    @Test
    public void aTappedPresetIsStoredAndTheSetButtonAppliesIt() {
        PredefinedWallpapers screen = Robolectric.setupActivity(PredefinedWallpapers.class);

        tapRow(screen, R.id.recyclerPredefined, 2);
        assertEquals("3", screen.getSharedPreferences("predefinedWallpaper", 0).getString("pw", null));
        assertFalse(checked(screen, R.id.recyclerPredefined, 0));
        assertTrue(checked(screen, R.id.recyclerPredefined, 2));

        screen.findViewById(R.id.imgSetWallpaper).performClick();
        ScreensTest.assertPreviewOfMyWallpaper(screen, "1");

        PredefinedWallpapers again = Robolectric.setupActivity(PredefinedWallpapers.class);
        assertTrue(checked(again, R.id.recyclerPredefined, 2));
    }
}
