/*
 * Acts as the launch screen. It sets up buttons, the image loader and the ad library, then routes
 * the two buttons to the predefined or customise screens. The ad library drives the rest through
 * callbacks: onWAMSReady polls briefly for a start interstitial, onWAMSBannerReady fills the
 * banner holder, and onWAMSNativeReady stores a native ad that createNativeAd renders into
 * relativeNativeSmall. onResume re-renders the stored native ad each time the screen returns.
 * Exiting finishes the ad library and the activity, either at once or after the exit interstitial
 * closes.
 */
package com.quanotra.particles.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

public class MainScreen extends WAMSActivity implements View.OnClickListener {
	Button imgCustomize, imgPredefined;
	Typeface tf;
	RelativeLayout BannerHolder, mRelativeLayout, nativeAdClick;
	ImageLoader imageLoader;
	NativeAd nativeAd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);

		// Init runs before the ad library starts, so the layouts and image loader that the ad
		// callbacks and createNativeAd use are already in place.
		Init();
		initImageLoader();
		AdSettings.addTestDevice("07482ada6b2a3e4bd351e009912a9a99");
		AdSettings.addTestDevice("58aae4ec42fd794ee122e2ae9581811b");

		// This activity is passed as the listener, which is how the onWAMS callbacks below reach
		// it.
		WAMS.getInstance().init(this, this);
		WAMS.getInstance().setShowLog(true); 
		

	}

	private void initImageLoader() {

		// Images are cached on disk, stretched to fill their view and decoded as RGB_565. The weak
		// memory cache lets unused bitmaps be reclaimed.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}

	private void Init() {
		tf = Typeface
				.createFromAsset(getAssets(), getString(R.string.font));
		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeNativeSmall);
		imgPredefined = (Button) findViewById(R.id.imgPredefined);
		imgPredefined.setOnClickListener(this);
		imgPredefined.setTypeface(tf);
		imgCustomize = (Button) findViewById(R.id.imgCustomize);
		imgCustomize.setOnClickListener(this);
		imgCustomize.setTypeface(tf);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPredefined:
			Intent in = new Intent(MainScreen.this, PredefinedWallpapers.class);
			startActivity(in);
			break;
		case R.id.imgCustomize:
			Intent in1 = new Intent(MainScreen.this, CustomiseWallpaper.class);
			startActivity(in1);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (!WAMS.getInstance().showInterstitial(this,
				getString(R.string.Exit), this)) {
			// The ad library is finished only on this exit path, which ends the app's main screen;
			// other screens just finish themselves.
			WAMS.getInstance().finish();
			System.gc();
			Runtime.getRuntime().gc();
			finish();
		}

	}

	@Override
	public void onInterstitialClose(String actionId) {
		if (actionId.equalsIgnoreCase(getString(R.string.Exit))) {
			WAMS.getInstance().finish();
			System.gc();
			Runtime.getRuntime().gc();
			finish();
		}
	}

	@Override
	public void onWAMSBannerReady(String actionID) {
		View adview = WAMS.getInstance().addBanner(this,
				getString(R.string.Banner));
		if (adview != null) {
			BannerHolder.removeAllViews();
			BannerHolder.addView(adview);
		}

	}

	@Override
	public void onWAMSReady(boolean responseReceived) {
		if (responseReceived) {
			// Checks every 250 ms for up to 2.5 s, about ten checks, and shows the start
			// interstitial once it is ready. cancel() stops further ticks, so it is shown at most
			// once; if it never becomes ready, nothing is shown.
			new CountDownTimer(2500, 250) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (WAMS.getInstance().isInterstitialReadyForAction(
							MainScreen.this, getString(R.string.Start))) {
						WAMS.getInstance().showInterstitial(MainScreen.this,
								getString(R.string.Start), MainScreen.this);
						cancel();
					}

				}

				@Override
				public void onFinish() {

				}
			}.start();
		}

	}

	@Override
	public void onWAMSNativeReady(String actionID) {
		nativeAd = WAMS.getInstance().getNativeAd(this,
				getString(R.string.Native));
		// The ad is kept in a field so onResume can rebuild the same view later.
		createNativeAd(nativeAd);
	}

	private void createNativeAd(NativeAd nativeAd) {
		// A null ad hides the container. This is the case on the first onResume, before any native
		// ad has arrived.
		if (nativeAd != null) {
			RelativeLayout mMainNativeLayout = (RelativeLayout) ((LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.native_add_small, null);
			ImageView icon = (ImageView) mMainNativeLayout
					.findViewById(R.id.main_native_icon);

			try {
				// Icon loading failures are only logged, so the ad is still shown without an icon.
				imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), icon);
			} catch (Exception e) {
				Log.e("NATIVE_TEST",
						"Can not load ad icon for error: " + e.toString());
			}
			TextView title = (TextView) mMainNativeLayout
					.findViewById(R.id.main_native_title);
			String titleText = nativeAd.getAdTitle();
			// Titles over 30 characters are cut to 27 plus "...", so a 35-character title becomes
			// exactly 30.
			if (titleText.length() > 30) {
				titleText = titleText.substring(0, 27) + "...";
			}
			title.setText(titleText);

			TextView button = (TextView) mMainNativeLayout
					.findViewById(R.id.main_native_cta_text);
			String buttonText = nativeAd.getAdCallToAction();
			// Call-to-action text over 25 characters is cut the same way, to 22 plus "...", for 25
			// in total.
			if (buttonText.length() > 25) {
				buttonText = buttonText.substring(0, 22) + "...";
			}
			button.setText(buttonText);
			RelativeLayout nativeAdClick = (RelativeLayout) mMainNativeLayout
					.findViewById(R.id.main_native_click);
			// Only the click area inside the inflated layout is registered, so taps elsewhere on
			// the ad view do nothing.
			nativeAd.registerViewForInteraction(nativeAdClick);
			// Choise View
			AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd,
					true);
			RelativeLayout chView = (RelativeLayout) mMainNativeLayout
					.findViewById(R.id.choise_holder);
			if (adChoicesView != null) {
				chView.removeAllViews();
				chView.addView(adChoicesView);
			}
			// The old ad view is removed first, so repeated renders on resume replace rather than
			// stack.
			mRelativeLayout.removeAllViews();
			mRelativeLayout.setVisibility(View.VISIBLE);
			mRelativeLayout.addView(mMainNativeLayout);
		} else {
			mRelativeLayout.setVisibility(View.GONE);
			Log.v("NATIVE_TEST", "object NOT received");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		createNativeAd(nativeAd);
	}
}
