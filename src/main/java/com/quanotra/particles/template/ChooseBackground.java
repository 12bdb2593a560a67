/*
 * Shows the backgrounds in a vertical list and records the one the user taps. A row tap goes
 * through RowTaps, which reports the row's adapter position, and RowTaps.index turns that position
 * into an item index that skips any native ad row. The adapter's check and the stored preference
 * both take that same index, so the list and the saved choice agree. The header font is loaded
 * from the asset named by R.string.font, and the back arrow simply goes back.
 */
package com.quanotra.particles.template;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotra.particles.template.adapter.BackgroundAdapter;
import com.wamslib.WAMSActivity;

/**
 * List of the backgrounds. A tap selects one and stores it, one-based, as "BG" in the
 * "customiseWallpaper" preferences.
 */
public class ChooseBackground extends WAMSActivity implements View.OnClickListener {

	TextView txtHeader;
	ImageView imgBack;
	RecyclerView recyclerBackground;
	BackgroundAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_background);
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setTypeface(tf);
		imgBack = (ImageView) findViewById(R.id.imgBackBackground);
		imgBack.setOnClickListener(this);

		adapter = new BackgroundAdapter(this);
		recyclerBackground = (RecyclerView) findViewById(R.id.recyclerBackground);
		recyclerBackground.setLayoutManager(new LinearLayoutManager(this));
		recyclerBackground.setAdapter(adapter);
		// No reference to this object is kept: its constructor registers it on the list, and that
		// registration keeps it alive.
		new RowTaps(recyclerBackground) {
			@Override
			void onRowTap(int position) {
				// "ADB" and native_position_background tell index where this list's ad row sits.
				// With the ad at row 2, a tap on row 3 gives index 2, which is stored as "3".
				int index = index(ChooseBackground.this, "ADB", R.string.native_position_background, position);
				// The ad row gives -1, so a tap on it changes neither the check nor the stored
				// background.
				if (index >= 0) {
					adapter.Reset(index);
					getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("BG", String.valueOf(index + 1)).apply();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
