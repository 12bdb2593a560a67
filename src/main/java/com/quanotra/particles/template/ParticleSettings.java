/*
 * Lets the user pick particle size and density from three buttons each and switch screen
 * interaction on or off, saving each choice to the "customiseWallpaper" preferences as it is
 * tapped. onCreate binds the views, clears both button groups, restores the highlights through
 * SetSelectedImage and sets the checkbox from the saved interactive flag. Every control sends its
 * clicks to one onClick, which resets a group before highlighting the tapped button. Leaving is
 * gated by an ad interstitial: the activity finishes directly, or after the ad closes.
 */
package com.quanotra.particles.template;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

/**
 * Single click listener for the back image, the six option buttons and the checkbox, dispatched by
 * view ID.
 */
public class ParticleSettings extends WAMSActivity implements View.OnClickListener
{
    TextView txtHeader;
    TextView txtParticleSize;
    TextView txtParticleDensity;
    TextView txtChristmasDate;
    TextView txtInteractiveScreen;

    ImageView imgBack;

    /**
     * Size buttons; like the density buttons, a selection shows by swapping the background to
     * btn_small_sel.
     */
    Button imgSizeSmall;
    Button imgSizeMedium;
    Button imgSizeBig;
    Button imgDLow;
    Button imgDMedium;
    Button imgDHigh;
    Button cbxCatholic;
    Button cbxOrthodox;
    /**
     * Reflects the saved "interactive" flag, where checked means "1".
     */
    CheckBox cbxInteractive;
    RelativeLayout BannerHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_settings);

        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);
        txtParticleSize = (TextView) findViewById(R.id.txtParticleSize);
        txtParticleSize.setTypeface(tf);
        txtParticleDensity = (TextView) findViewById(R.id.txtDensity);
        txtParticleDensity.setTypeface(tf);
        txtInteractiveScreen = (TextView)findViewById(R.id.txtInteractiveScreen);
        txtInteractiveScreen.setTypeface(tf);

        imgBack = (ImageView)findViewById(R.id.imgBackSettings);
        imgBack.setOnClickListener(this);

        imgSizeSmall = (Button)findViewById(R.id.imgSizeSmall);
        imgSizeSmall.setOnClickListener(this);
        imgSizeSmall.setTypeface(tf);
        imgSizeMedium = (Button)findViewById(R.id.imgSizeMedium);
        imgSizeMedium.setOnClickListener(this);
        imgSizeMedium.setTypeface(tf);
        imgSizeBig = (Button)findViewById(R.id.imgSizeBig);
        imgSizeBig.setOnClickListener(this);
        imgSizeBig.setTypeface(tf);

        imgDLow = (Button)findViewById(R.id.imgDensityLow);
        imgDLow.setOnClickListener(this);
        imgDLow.setTypeface(tf);
        imgDMedium = (Button)findViewById(R.id.imgDensityMedium);
        imgDMedium.setOnClickListener(this);
        imgDMedium.setTypeface(tf);
        imgDHigh = (Button)findViewById(R.id.imgDensityHigh);
        imgDHigh.setOnClickListener(this);
        imgDHigh.setTypeface(tf);

        cbxInteractive = (CheckBox)findViewById(R.id.cbxInteractive);
        cbxInteractive.setOnClickListener(this);

        BannerHolder = (RelativeLayout)findViewById(R.id.BannerHolder);

        // Both groups are reset first because SetSelectedImage only ever sets one highlight per
        // group and never clears one.
        ResetImagesSize();
        ResetImagesDensity();

        SetSelectedImage();

        // An unset flag counts as "1", so interaction starts enabled. A non-numeric stored value
        // makes parseInt throw NumberFormatException, and onCreate then fails.
        if(Integer.parseInt(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("interactive","1")) == 1)
            cbxInteractive.setChecked(true);
        else
            cbxInteractive.setChecked(false);
    }

    @Override
    public void onClick(View view)
    {
        // The size and density branches store the text of a string resource, and the checkbox
        // branch stores "1" or "0".
        switch(view.getId())
        {
            case R.id.imgBackSettings:
                onBackPressed();
                break;
            case R.id.imgSizeSmall:
                ResetImagesSize();
                imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
                // The stored size is the text of R.string.small, medium_size or big, depending on
                // which button was tapped.
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("size",getString(R.string.small)).apply();
                break;
            case R.id.imgSizeMedium:
                ResetImagesSize();
                imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("size",getString(R.string.medium_size)).apply();
                break;
            case R.id.imgSizeBig:
                ResetImagesSize();
                imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("size",getString(R.string.big)).apply();
                break;
            case R.id.imgDensityLow:
                ResetImagesDensity();
                imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
                // Density likewise stores the text of R.string.low, medium_density or high.
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("density",getString(R.string.low)).apply();
                break;
            case R.id.imgDensityMedium:
                ResetImagesDensity();
                imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("density", getString(R.string.medium_density)).apply();
                break;
            case R.id.imgDensityHigh:
                ResetImagesDensity();
                imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("density", getString(R.string.high)).apply();
                break;

            // A CheckBox toggles its checked state before calling the click listener, so isChecked
            // here already reflects the tap.
            case R.id.cbxInteractive:
                if(cbxInteractive.isChecked())
                    getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("interactive","1").apply();
                else
                    getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("interactive","0").apply();
                break;
        }
    }
    /**
     * Clears all three size highlights so the caller can then mark exactly one.
     */
    private void ResetImagesSize()
    {
        imgSizeSmall.setBackgroundResource(R.drawable.btn_small);
        imgSizeMedium.setBackgroundResource(R.drawable.btn_small);
        imgSizeBig.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Clears all three density highlights in the same way.
     */
    private void ResetImagesDensity()
    {
        imgDLow.setBackgroundResource(R.drawable.btn_small);
        imgDMedium.setBackgroundResource(R.drawable.btn_small);
        imgDHigh.setBackgroundResource(R.drawable.btn_small);
    }

    private void SetSelectedImage()
    {
        // A stored size of "35" highlights Small and "65" highlights Medium; any other value
        // highlights Big.
        if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("size", getString(R.string.small)).equals("35"))
        {
            imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
        }
        else if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("size", getString(R.string.small)).equals("65"))
        {
            imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
        }
        else
            imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);

        // A stored density of "20" highlights Low and "60" highlights Medium; any other value
        // highlights High.
        if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("density", getString(R.string.low)).equals("20"))
        {
            imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
        }
        else if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("density", getString(R.string.low)).equals("60"))
        {
            imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
        }
        else
        {
            imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
        }
    }

    /**
     * When no interstitial is shown the activity finishes at once. Otherwise it finishes in
     * onInterstitialClose.
     */
    @Override
    public void onBackPressed()
    {
        if(!WAMS.getInstance().showInterstitial(this,getString(R.string.Forward),this))
        {
            // Requests garbage collection before finishing; both calls are only hints to the
            // runtime.
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }
    @Override
    public void onWAMSBannerReady(String actionID)
    {
        // A null banner leaves the holder as it was.
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (banner != null) {
            // Removing the old views first keeps only one banner in the holder.
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    @Override
    public void onInterstitialClose(String actionId)
    {
        // Only the Forward action that onBackPressed passes closes the screen, and the match
        // ignores case.
        if(actionId.equalsIgnoreCase(getString(R.string.Forward)))
        {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }
}
