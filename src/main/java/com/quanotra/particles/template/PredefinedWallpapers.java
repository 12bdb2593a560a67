/*
 * Lists the preset wallpapers, records the one the user taps, and hands off to the system to set
 * the live wallpaper. Row taps reach the adapter and the "predefinedWallpaper" preferences through
 * RowTaps and its index mapping, the same way as on the background screen. The preset itself is
 * already stored by the tap. The set button only writes the "activity" type flag and then starts
 * the system activity, so the engine finds both values when it starts.
 */
package com.quanotra.particles.template;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotra.particles.template.adapter.PredefinedAdapter;
import com.wamslib.WAMSActivity;

/**
 * List of the preset wallpapers. A tap selects one and stores it, one-based, as "pw" in the
 * "predefinedWallpaper" preferences; the set button makes the live wallpaper apply it.
 */
public class PredefinedWallpapers extends WAMSActivity implements View.OnClickListener {

	TextView txtHeader;
	ImageView imgBack;
	Button imgSetWallpaper;
	RecyclerView recyclerPredefined;
	PredefinedAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_predefined_wallpapers);
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setTypeface(tf);
		imgBack = (ImageView) findViewById(R.id.imgBackPredefined);
		imgBack.setOnClickListener(this);
		imgSetWallpaper = (Button) findViewById(R.id.imgSetWallpaper);
		imgSetWallpaper.setOnClickListener(this);
		imgSetWallpaper.setTypeface(tf);

		adapter = new PredefinedAdapter(this);
		recyclerPredefined = (RecyclerView) findViewById(R.id.recyclerPredefined);
		recyclerPredefined.setLayoutManager(new LinearLayoutManager(this));
		recyclerPredefined.setAdapter(adapter);
		new RowTaps(recyclerPredefined) {
			@Override
			void onRowTap(int position) {
				// "ADP" and native_position_predefined describe this list's ad row. That row gives
				// -1 and is skipped below.
				int index = index(PredefinedWallpapers.this, "ADP", R.string.native_position_predefined, position);
				if (index >= 0) {
					adapter.Reset(index);
					// The value is one-based: item 2 is stored as "3".
					getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("pw", String.valueOf(index + 1)).apply();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the set button share this listener, so the view id decides what
		// happens. Any other id does nothing.
		switch (v.getId()) {
		case R.id.imgSetWallpaper:
			// "type" "1" makes MyWallpaper apply the stored preset.
			getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "1").apply();
			// From API 16 (JELLY_BEAN) the system opens straight to the preview of this app's
			// MyWallpaper. Older versions only offer the general live wallpaper chooser, where the
			// user has to find it.
			Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
					? new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
							WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaper.class))
					: new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
			break;
		case R.id.imgBackPredefined:
			onBackPressed();
			break;
		}
	}
}
