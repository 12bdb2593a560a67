/*
 * Shows the particles in a three-column grid and lets each one be switched on or off. A tap goes
 * through RowTaps straight to the adapter, which flips that item's entry in its enabled array. The
 * whole array is then written back, so the preferences mirror every flag and not only the one that
 * was tapped.
 */
package com.quanotra.particles.template;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotra.particles.template.adapter.ParticlesAdapter;
import com.wamslib.WAMSActivity;

/**
 * Grid of the particles. A tap switches one on or off, and every flag is stored as "PNN_" + index,
 * "1" or "0", in the "particleNum" preferences.
 */
public class ChooseParticles extends WAMSActivity implements View.OnClickListener {

	TextView txtHeader;
	ImageView imgBack;
	RecyclerView recyclerParticles;
	ParticlesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_particles);
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setTypeface(tf);
		imgBack = (ImageView) findViewById(R.id.imgBackParticles);
		imgBack.setOnClickListener(this);

		adapter = new ParticlesAdapter(this);
		recyclerParticles = (RecyclerView) findViewById(R.id.recyclerParticles);
		recyclerParticles.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerParticles.setAdapter(adapter);
		// Unlike the single-choice screens, this screen does no index mapping here and passes the
		// raw position on.
		new RowTaps(recyclerParticles) {
			@Override
			void onRowTap(int position) {
				// Reset takes the adapter position and steps over the ad row itself.
				adapter.Reset(position);
				SharedPreferences.Editor editor = getSharedPreferences("particleNum", MODE_PRIVATE).edit();
				// There is one key per entry of enabled, counted from zero. An array of six writes
				// PNN_0 to PNN_5, and the single apply below saves them all together.
				for (int i = 0; i < adapter.enabled.length; i++)
					editor.putString("PNN_" + i, adapter.enabled[i] ? "1" : "0");
				editor.apply();
			}
		};
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
