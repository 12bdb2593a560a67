/*
 * Serves as the customisation menu. onCreate binds the five option buttons and the back arrow to
 * this activity as click listener and applies the asset font. onClick turns each view id into a
 * launch of another screen or of the system live-wallpaper picker. Leaving is gated by the ad
 * library: onBackPressed finishes at once only when no interstitial is shown, otherwise
 * onInterstitialClose finishes after the back-action ad closes. Banner ads arrive through
 * onWAMSBannerReady and fill BannerHolder.
 */
package com.quanotra.particles.template;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

public class CustomiseWallpaper extends WAMSActivity implements View.OnClickListener {

	Typeface tf;
	TextView txtHeader;
	Button imgParticle, imgBG,imgLivePreview,imgSettings,imgMovement;
	ImageView imgCustomiseBack;
	RelativeLayout BannerHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customise_wallpaper);
		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		// The typeface is built once from the asset path held in the font string and reused for
		// the header and every button.
		tf = Typeface.createFromAsset(getAssets(),
				getString(R.string.font));
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setTypeface(tf);
		imgBG = (Button) findViewById(R.id.imgSetBackground);
		imgBG.setOnClickListener(this);
		imgBG.setTypeface(tf);
		imgParticle = (Button) findViewById(R.id.imgChooseParticles);
		imgParticle.setOnClickListener(this);
		imgParticle.setTypeface(tf);
		imgSettings = (Button) findViewById(R.id.imgSettings);
		imgSettings.setOnClickListener(this);
		imgSettings.setTypeface(tf);
		imgMovement = (Button) findViewById(R.id.imgMovement);
		imgMovement.setOnClickListener(this);
		imgMovement.setTypeface(tf);
		imgLivePreview = (Button) findViewById(R.id.imgLivePreview);
		imgLivePreview.setOnClickListener(this);
		imgLivePreview.setTypeface(tf);
		imgCustomiseBack = (ImageView) findViewById(R.id.imgBackCustomise);
		imgCustomiseBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgSetBackground:
			Intent in = new Intent(CustomiseWallpaper.this,ChooseBackground.class);
			startActivity(in);
			break;
		case R.id.imgChooseParticles:
			Intent i = new Intent(CustomiseWallpaper.this,ChooseParticles.class);
			startActivity(i);
			break;
		case R.id.imgSettings:
			Intent i2 = new Intent(CustomiseWallpaper.this,ParticleSettings.class);
			startActivity(i2);
			break;
		case R.id.imgMovement:
			Intent i3 = new Intent(CustomiseWallpaper.this,ParticleMovement.class);
			startActivity(i3);
			break;
		case R.id.imgLivePreview:
			// From API 16 the intent names MyWallpaper directly, so the system opens its preview;
			// older versions only offer the generic chooser, where the user must find it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {	
				Intent intent = new Intent(
						WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(
						WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(CustomiseWallpaper.this,
								MyWallpaper.class));
				// The "type" preference is written before startActivity on both branches, so the
				// value is already in memory when the picker opens; apply() writes it to disk
				// later.
				getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
				startActivity(intent);
			} else {
				Intent intent = new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
			startActivity(intent);
			}
			break;
		case R.id.imgBackCustomise:
			onBackPressed();
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// A false result means no ad was shown, so the activity finishes here; on true, finishing
		// is left to onInterstitialClose.
		if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this))
		{
			System.gc();
		    Runtime.getRuntime().gc();
		    finish();
		}
		
	}

	@Override
	public void onWAMSBannerReady(String actionID) {
		View adview = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
		if(adview != null)
		{
			// Clearing first keeps a single banner in the holder if the ready callback fires more
			// than once.
			BannerHolder.removeAllViews();
			BannerHolder.addView(adview);
		}
	}

	@Override
	public void onInterstitialClose(String actionId) {
		// Only the ad shown for the back action closes the screen, and the id match ignores case.
		if(actionId.equalsIgnoreCase(getString(R.string.Back)))
		{
			System.gc();
		    Runtime.getRuntime().gc();
		    finish();
		}
	}

}
