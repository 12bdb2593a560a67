/*
 * Robolectric tests that start the main, customise, settings and movement screens, click their
 * buttons, and check what each click starts or stores. The intent helpers read the intents
 * Robolectric records, so nothing is really launched. shows compares button pictures pixel by
 * pixel against resources, so a screen that restores its state must put back the exact selected or
 * unselected drawable. Each test writes with one instance and reads back with a second one, since
 * preferences are shared within a test.
 */
package com.quanotra.particles.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens of the first commit, started and tapped as a person would. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static String tapAndGetStarted(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so repeated calls see the starts
        // in order. If the click started nothing it returns null, and this line throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Whether a drawable shows the picture of a drawable resource. */
    static boolean shows(Drawable drawable, int resource) {
        // The cast only works for bitmap drawables; any other drawable throws ClassCastException.
        // sameAs compares size, pixel configuration and every pixel.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(
                BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resource));
    }

    static void assertPreviewOfMyWallpaper(Activity screen, String type) {
        // Only the next recorded start is examined, so the preview must be the first start after
        // any earlier ones have been read.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(screen, MyWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Callers pass "0" for the custom path and "1" for the preset path.
        assertEquals(type, screen.getSharedPreferences("activity", 0).getString("type", null));
    }

    @Test
    public void mainScreenOpensBothPathsAndBackCloses() {
        MainScreen screen = Robolectric.setupActivity(MainScreen.class);

        assertEquals(PredefinedWallpapers.class.getName(), tapAndGetStarted(screen, R.id.imgPredefined));
        assertEquals(CustomiseWallpaper.class.getName(), tapAndGetStarted(screen, R.id.imgCustomize));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void customiseOpensEachEditorAndPreviewsTheCustomWallpaper() {
        CustomiseWallpaper screen = Robolectric.setupActivity(CustomiseWallpaper.class);

        assertEquals(ChooseBackground.class.getName(), tapAndGetStarted(screen, R.id.imgSetBackground));
        assertEquals(ChooseParticles.class.getName(), tapAndGetStarted(screen, R.id.imgChooseParticles));
        assertEquals(ParticleSettings.class.getName(), tapAndGetStarted(screen, R.id.imgSettings));
        assertEquals(ParticleMovement.class.getName(), tapAndGetStarted(screen, R.id.imgMovement));
        screen.findViewById(R.id.imgLivePreview).performClick();
        // The custom preview stores type "0", so the engine uses the custom settings instead of a
        // preset.
        assertPreviewOfMyWallpaper(screen, "0");
    }

    @Test
    public void settingsStoreTheTappedChoicesAndShowThemAgain() {
        ParticleSettings screen = Robolectric.setupActivity(ParticleSettings.class);
        screen.findViewById(R.id.imgSizeBig).performClick();
        screen.findViewById(R.id.imgDensityMedium).performClick();
        screen.findViewById(R.id.cbxInteractive).performClick();

        SharedPreferences stored = screen.getSharedPreferences("customiseWallpaper", 0);
        // Big size stores "95" and medium density stores "60". One click on the interactive box
        // stores "0", so the box starts out checked.
        assertEquals("95", stored.getString("size", null));
        assertEquals("60", stored.getString("density", null));
        assertEquals("0", stored.getString("interactive", null));

        ParticleSettings again = Robolectric.setupActivity(ParticleSettings.class);
        // A selected button shows btn_small_sel, and the others in its group show btn_small.
        assertTrue(shows(again.imgSizeBig.getBackground(), R.drawable.btn_small_sel));
        assertTrue(shows(again.imgSizeSmall.getBackground(), R.drawable.btn_small));
        assertTrue(shows(again.imgDMedium.getBackground(), R.drawable.btn_small_sel));
        assertTrue(shows(again.imgDLow.getBackground(), R.drawable.btn_small));
        assertFalse(((CheckBox) again.findViewById(R.id.cbxInteractive)).isChecked());
    }

    @Test
    public void movementStoresTheTappedChoicesAndShowsThemAgain() {
        ParticleMovement screen = Robolectric.setupActivity(ParticleMovement.class);
        screen.findViewById(R.id.imgArrowTL).performClick();
        screen.findViewById(R.id.imgSpeedFast).performClick();
        screen.findViewById(R.id.imgRotation).performClick();

        // The direction is kept in "predefinedWallpaper", not "customiseWallpaper", and top-left
        // is stored as "6".
        assertEquals("6", screen.getSharedPreferences("predefinedWallpaper", 0).getString("direction", null));
        SharedPreferences stored = screen.getSharedPreferences("customiseWallpaper", 0);
        assertEquals("300", stored.getString("speed", null));
        // Fast speed is stored as "300". One click on the rotation button stores "0", and the
        // restored screen then shows btn_no_rotation.
        assertEquals("0", stored.getString("rotation", null));

        ParticleMovement again = Robolectric.setupActivity(ParticleMovement.class);
        assertTrue(shows(((ImageView) again.findViewById(R.id.imgArrowTL)).getDrawable(), R.drawable.arrow_tl_sel));
        assertTrue(shows(((ImageView) again.findViewById(R.id.imgArrowDown)).getDrawable(), R.drawable.arrow_down));
        assertTrue(shows(again.imgFast.getBackground(), R.drawable.btn_small_sel));
        assertTrue(shows(again.imgSlow.getBackground(), R.drawable.btn_small));
        assertTrue(shows(again.imgRotation.getDrawable(), R.drawable.btn_no_rotation));
    }
}
