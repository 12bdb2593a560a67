/*
 * Shows the particle drawables as a list where each row's checkbox mirrors an independent enabled
 * flag, so several particles can be on at once. The constructor reads the particle count and the
 * ad's adapter position from string resources. Init then loads the flags from the "particleNum"
 * preferences, and the constructor starts the native ad request. Once onWAMSNativeReady stores a
 * non-null ad, one extra row appears at nativePosition, and every later row shows particle index
 * position - 1. Reset flips one flag and redraws that row. The flags stay in the public enabled
 * array.
 */
package com.quanotra.particles.template.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.quanotra.particles.template.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

public class ParticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements WAMSNativeListener {

    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    /**
     * Number of particle rows, not counting the ad; it also sets the length of enabled.
     */
    private int numOfParticles = 0;
    private int nativePosition = 0;
    private Context mContext;
    private NativeAd nativeAd;

    /**
     * One flag per particle, indexed from 0. It is public, so other code can read or change the
     * flags directly.
     */
    public boolean[] enabled;

    public ParticlesAdapter(Context c){
        mContext = c;

        numOfParticles = Integer.parseInt(mContext.getString(R.string.particle_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_particles));
        // Init runs before the ad request, so enabled exists before any row can be bound.
        Init();

        // Initialize ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        // Initialises the shared ImageLoader singleton; BindItem itself decodes bitmaps with
        // BitmapFactory.
        ImageLoader.getInstance().init(config);

        // Load Native Ad
        WAMS.getInstance().loadNative(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View itemView;

        if (viewType == NATIVE_AD) {
            // The ad row here uses the square ad layout.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_square, parent, false);
            holder = new ViewHolderAd(itemView);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item_particle, parent, false);
            holder = new MyViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (nativeAd != null) {

            if(position !=nativePosition) {
                // With nativePosition 2, positions 0 and 1 show particles 0 and 1, and position 3
                // shows particle 2.
                if(position < nativePosition){
                    BindItem(position, holder);
                }
                else{
                    BindItem(position-1, holder);
                }
            } else {

                ViewHolderAd viewHolderAd = (ViewHolderAd)holder;

                String txt = nativeAd.getAdTitle();
                // A title longer than 20 characters is cut to 20 characters followed by "...".
                if(txt.length() > 20){
                    txt = txt.substring(0, 20) + "...";
                }
                viewHolderAd.adTitle.setText(txt);

                viewHolderAd.mediaView.setNativeAd(nativeAd);
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                // Registers the click area so taps on it go to the ad.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick);
                View nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Clears any AdChoices view left from earlier binds of a recycled holder
                    // before adding a new one.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
            }
        }
        else {
            BindItem(position, holder);
        }
    }

    private void BindItem(int position, RecyclerView.ViewHolder mHolder) {

        MyViewHolder holder = (MyViewHolder)mHolder;

        // Index numOfParticles is one past the end of enabled, so that row is left unbound.
        if(position != numOfParticles) {
            // The checkbox only shows the flag; toggling happens in Reset.
            holder.mCheckBox.setChecked(enabled[position]);
            // Decodes the bitmap on every bind from the drawable named particle_g_ plus the
            // one-based number, so index 2 loads particle_g_3.
            holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("particle_g_" + (position+1),"drawable", mContext.getPackageName())));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null && position == nativePosition) {
            return NATIVE_AD;
        }
        else return REC_CONTENT;
    }

    @Override
    public int getItemCount() {
        if(nativeAd != null) {
            // One extra row for the ad.
            return  numOfParticles + 1;
        }
        else{
            return  numOfParticles;
        }
    }

    @Override
    public void onWAMSNativeReady(String s) {

        // A "1" or "0" under "ADPT" in the "native" preferences records whether an ad was
        // returned.
        nativeAd = WAMS.getInstance().getNativeAd(mContext, mContext.getString(R.string.Native));
        if (nativeAd != null) {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADPT", "1").apply();
        }
        else {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADPT", "0").apply();
        }

        // Refreshes everything, since the row count and the rows from nativePosition on have
        // shifted.
        notifyDataSetChanged();
    }

    /**
     * Toggles the particle shown at adapter position position. Unlike Reset in the other adapters,
     * this takes an adapter position. When the ad is before it, the enabled index is position - 1,
     * so with nativePosition 2, position 4 flips enabled[3]. A tap on the ad row changes nothing.
     */
    public void Reset(int position) {
        // Logs every tapped position at error level with the tag TEST.
        Log.e("TEST",String.valueOf(position));
        if(nativeAd != null) {

            if(position != nativePosition && position < nativePosition) {
                enabled[position] = !enabled[position];
                notifyItemChanged(position);
            }
            else if(position != nativePosition) {
                enabled[position-1] = !enabled[position-1];
                // The refresh uses the tapped adapter position, not the flag index that was
                // flipped.
                notifyItemChanged(position);
            }
        } else {
            // Without an ad, adapter positions and flag indexes are the same.
            enabled[position] = !enabled[position];
            notifyItemChanged(position);
        }
    }

    /**
     * Holds the image and checkbox of one particle row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        CheckBox mCheckBox;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView)itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = (CheckBox)itemView.findViewById(R.id.checkboxSelector);
        }
    }

    /**
     * Holds the views of the ad row, filled in onBindViewHolder.
     */
    private class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        TextView adTitle;
        MediaView mediaView;
        Button adButton;
        LinearLayout adChoise;

        ViewHolderAd(View itemView) {
            super(itemView);
            adClick = (RelativeLayout)itemView.findViewById(R.id.nativeAdClick);
            adTitle = (TextView)itemView.findViewById(R.id.txtNativTitle);
            mediaView = (MediaView)itemView.findViewById(R.id.nativeMediaView);
            adButton = (Button)itemView.findViewById(R.id.btnCTA);
            adChoise = (LinearLayout)itemView.findViewById(R.id.linearAdChoices);
        }
    }

    /**
     * Reads each flag from "particleNum" preferences under key "PNN_" + index. A missing key
     * defaults to "1", so every particle starts enabled. It also stores the particle count under
     * "PN", where MyWallpaper reads it.
     */
    private void Init(){
        // The array is allocated fresh, so its length always matches the current numOfParticles.
        enabled = new boolean[numOfParticles];
        for (int i = 0; i < numOfParticles; i++) {
            // Only a stored "1" enables a particle: "0" gives false, and a non-numeric value makes
            // parseInt throw.
            enabled[i] = Integer.parseInt((mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE)).getString("PNN_" + i, "1")) == 1;
        }
        mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit().putString("PN", String.valueOf(numOfParticles)).apply();

        // Tells any attached view that the flags have been reloaded.
        notifyDataSetChanged();
    }
}
