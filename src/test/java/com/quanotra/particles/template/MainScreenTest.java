package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void buttonsOpenTheTwoPathsAndBackCloses() {
        MainScreen screen = Robolectric.setupActivity(MainScreen.class);

        screen.findViewById(R.id.imgPredefined).performClick();
        assertEquals(PredefinedWallpapers.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.imgCustomize).performClick();
        assertEquals(CustomiseWallpaper.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
