/*
 * Robolectric tests for the three choice screens. Each test starts the real activity, clicks rows
 * of its RecyclerView, and checks both the stored preferences and the row check boxes. Preferences
 * last for the whole test, so starting a second instance checks that a screen rebuilds its checks
 * from what was stored. The helpers tap by child index. That equals the adapter position only
 * while the list is unscrolled and no ad row has been inserted, which holds here because no native
 * ad loads.
 */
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
        // performClick runs the listener directly. Idling the main looper then runs any work the
        // tap posted before the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean checked(Activity screen, int list, int position) {
        // Every row is expected to contain a checkboxSelector; a row without one makes this throw
        // NullPointerException.
        return ((CheckBox) ((RecyclerView) screen.findViewById(list)).getChildAt(position)
                .findViewById(R.id.checkboxSelector)).isChecked();
    }

    /**
     * Taps a row of a single-choice list, with the first item chosen: the row's item is stored
     * one-based and checked instead of the first, and a new screen shows it checked.
     */
    static <T extends Activity> T assertTapChooses(Class<T> type, int list, int row, String file, String key) {
        // setupActivity takes the activity through create, start and resume, so the list is laid
        // out and has child views to tap.
        T screen = Robolectric.setupActivity(type);
        assertTrue(checked(screen, list, 0));

        tapRow(screen, list, row);
        // Row 1 should be stored as "2", the one-based value the screens write.
        assertEquals(String.valueOf(row + 1), screen.getSharedPreferences(file, 0).getString(key, null));
        assertFalse(checked(screen, list, 0));
        assertTrue(checked(screen, list, row));

        T again = Robolectric.setupActivity(type);
        assertFalse(checked(again, list, 0));
        assertTrue(checked(again, list, row));
        return screen;
    }

    @Test
    public void aTappedBackgroundIsStoredAndChecked() {
        assertTapChooses(ChooseBackground.class, R.id.recyclerBackground, 1, "customiseWallpaper", "BG");
    }

    @Test
    public void aTappedParticleSwitchesOffAndOnAgain() {
        ChooseParticles screen = Robolectric.setupActivity(ChooseParticles.class);
        SharedPreferences stored = screen.getSharedPreferences("particleNum", 0);
        // PN already holds "6" right after start-up, before any tap; the tap handler itself only
        // ever writes PNN_ keys.
        assertEquals("6", stored.getString("PN", null));

        // Particle 2 starts switched on, so the first tap stores "0" and the second stores "1".
        tapRow(screen, R.id.recyclerParticles, 2);
        assertEquals("0", stored.getString("PNN_2", null));
        assertFalse(checked(screen, R.id.recyclerParticles, 2));
        tapRow(screen, R.id.recyclerParticles, 2);
        assertEquals("1", stored.getString("PNN_2", null));
        assertTrue(checked(screen, R.id.recyclerParticles, 2));

        // Writing the flag directly shows that a new screen reads the PNN_ keys at start, not only
        // values it wrote itself.
        stored.edit().putString("PNN_4", "0").apply();
        ChooseParticles again = Robolectric.setupActivity(ChooseParticles.class);
        assertFalse(checked(again, R.id.recyclerParticles, 4));
        assertTrue(checked(again, R.id.recyclerParticles, 2));
    }

    @Test
    public void aTappedPresetIsStoredAndTheSetButtonAppliesIt() {
        PredefinedWallpapers screen = assertTapChooses(PredefinedWallpapers.class, R.id.recyclerPredefined, 2,
                "predefinedWallpaper", "pw");

        screen.findViewById(R.id.imgSetWallpaper).performClick();
        // The tap on row 2 has already stored "3" as pw. The set button must add type "1" and open
        // the preview of MyWallpaper.
        ScreensTest.assertPreviewOfMyWallpaper(screen, "1");
    }
}
