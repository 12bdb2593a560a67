/*
 * Shows the predefined wallpaper drawables as a list with exactly one row checked, and adds a
 * native ad row once the ad library delivers an ad. The constructor reads the wallpaper count and
 * the ad's adapter position from string resources. Init then reads the selected wallpaper from the
 * "predefinedWallpaper" preferences before the ad request starts. When onWAMSNativeReady stores a
 * non-null ad, the count grows by one and rows at or after nativePosition show wallpaper index
 * position - 1. Reset moves the check mark by refreshing the old and new rows.
 */
package com.quanotra.particles.template.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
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

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WAMSNativeListener  {

    /**
     * Number of wallpaper rows, not counting the ad.
     */
    private int numOfWallpapers = 0;
    private Context mContext;
    /**
     * Zero-based index of the checked wallpaper, not an adapter position.
     */
    private int position = 0;
    /**
     * Adapter position of the ad row; it is used only while nativeAd is non-null.
     */
    private int nativePosition = 0;

    private NativeAd nativeAd;

    // Listviews types, necessary for onCreateViewHolder
    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;

    public PredefinedAdapter(Context c){
        mContext = c;
        numOfWallpapers = Integer.parseInt(mContext.getString(R.string.wallpapers_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_predefined));
        // Loads the selection before any row can be bound.
        Init();

        // Initialize ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        // Initialises the shared ImageLoader singleton; BindItem decodes bitmaps with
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
            // Only the row at nativePosition reaches this branch, because getItemViewType returns
            // NATIVE_AD only there.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad, parent, false);
            holder = new ViewHolderAd(itemView);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
            holder = new MyViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (nativeAd != null) {

            if(position !=nativePosition) {
                // Rows after the ad step back one index: with nativePosition 4, position 6 shows
                // wallpaper 5 (predefined_6).
                if(position < nativePosition){
                    BindItem(position, holder);
                }
                else{
                    BindItem(position-1, holder);
                }
            } else {

                ViewHolderAd viewHolderAd = (ViewHolderAd)holder;
                String txt = nativeAd.getAdTitle();
                // Titles are limited to 20 characters plus "..." when longer.
                if(txt.length() > 20){
                    txt = txt.substring(0, 20) + "...";
                }
                viewHolderAd.adTitle.setText(txt);

                viewHolderAd.mediaView.setNativeAd(nativeAd);
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                // Makes the adClick layout respond to taps as the ad.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick);
                View nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Clears any AdChoices view a recycled holder still holds, so only one is
                    // shown.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
            }
        }
        else {
            // No ad row, so positions are wallpaper indexes.
            BindItem(position, holder);
        }
    }

    private void BindItem(int position, RecyclerView.ViewHolder mHolder) {

        MyViewHolder holder = (MyViewHolder)mHolder;

        // Both branches set the box, so a recycled holder never shows the check of its previous
        // row.
        if(position == this.position) {
            holder.mCheckBox.setChecked(true);
        }
        else {
            holder.mCheckBox.setChecked(false);
        }
        // Decodes the bitmap on each bind from the drawable named predefined_ plus the one-based
        // number; index 0 loads predefined_1.
        holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("predefined_"+(position+1),"drawable", mContext.getPackageName())));
    }

    @Override
    public int getItemCount() {

        if(nativeAd != null) {
            // The ad adds one row.
            return numOfWallpapers + 1;
        }
        else {
            return numOfWallpapers;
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
    public void onWAMSNativeReady(String s) {

        // A "1" or "0" under "ADP" in the "native" preferences records whether an ad was returned.
        nativeAd = WAMS.getInstance().getNativeAd(mContext, mContext.getString(R.string.Native));
        if (nativeAd != null) {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADP", "1").apply();
        }
        else {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADP", "0").apply();
        }

        // Refreshes every row, because the count and positions from nativePosition on have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * Takes a zero-based wallpaper index. With an ad, an index at or after nativePosition is one
     * row lower, so index 5 with nativePosition 4 refreshes row 6.
     */
    public void Reset(int pos) {
        if(nativeAd != null) {
            if (position < nativePosition) {
                notifyItemChanged(position);
            } else {
                notifyItemChanged(position+1);
            }
            // The old row is refreshed before the field changes and the new row after, so both
            // rows are redrawn.
            position = pos;
            if (position < nativePosition) {
                notifyItemChanged(position);
            } else {
                notifyItemChanged(position+1);
            }
        } else{
            // Without an ad, indexes and rows match, so no offset is needed.
            notifyItemChanged(position);
            position = pos;
            notifyItemChanged(position);
        }
    }

    /**
     * Holds the image and checkbox of one wallpaper row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;
        CheckBox mCheckBox;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView)itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = (CheckBox)itemView.findViewById(R.id.checkboxSelector);
        }
    }

    /**
     * Holds the views of the ad row.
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

    private void Init(){

        SharedPreferences pref = mContext.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE);
        // The stored "pw" value is one-based, so "4" selects index 3; the default "1" selects the
        // first wallpaper.
        position = Integer.parseInt(pref.getString("pw", "1"))-1;
        notifyDataSetChanged();
    }
}
