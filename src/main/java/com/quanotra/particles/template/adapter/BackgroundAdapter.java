/*
 * Shows the background drawables as a list with exactly one row checked, and inserts a native ad
 * row once the ad library delivers an ad. The constructor reads the background count and the ad's
 * adapter position from string resources. It reads the selected background from the
 * "customiseWallpaper" preferences and starts the ad request. Until onWAMSNativeReady stores a
 * non-null ad, adapter positions equal background indexes. After that the count grows by one, and
 * every row at or after nativePosition shows background index position - 1. Reset moves the check
 * mark by refreshing only the old and new rows.
 */
package com.quanotra.particles.template.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WAMSNativeListener  {
    private int numOfBackgrounds = 0;
    private Context mContext;
    private DisplayImageOptions loaderDisplayOptions;
    private ImageLoader imageLoader;
    /**
     * Zero-based index of the selected background, not an adapter position; onBindViewHolder's
     * parameter of the same name hides it, so BindItem reads this.position.
     */
    private int position = 0;
    /**
     * Adapter position of the ad row; it only matters while nativeAd is non-null.
     */
    private int nativePosition = 0;

    /**
     * Stays null until onWAMSNativeReady returns an ad; item count, view types and index mapping
     * all switch on this.
     */
    private NativeAd nativeAd;

    // Listviews types, necessary for onCreateViewHolder
    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;


    public BackgroundAdapter(Context c) {
        mContext = c;
        numOfBackgrounds = Integer.parseInt(mContext.getString(R.string.background_num));

        SharedPreferences pref = mContext.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE);
        // The preference holds a one-based number as a string, so "3" selects index 2; with
        // nothing stored, "1" selects the first background.
        position = Integer.parseInt(pref.getString("BG","1"))- 1;
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_background));

        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();

        // Images go into neither the memory nor the disk cache, so each bind loads the drawable
        // again.
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .build();
        // Initialises the process-wide ImageLoader singleton that BindItem uses.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();

        // Load Native Ad
        WAMS.getInstance().loadNative(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View itemView;

        // viewType comes from getItemViewType, so only the row at nativePosition gets the ad
        // layout.
        if (viewType == NATIVE_AD) {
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
                // Rows before the ad map straight to indexes; rows after it skip the ad. With
                // nativePosition 3, adapter position 5 shows background index 4 (bg_5).
                if(position < nativePosition){
                    BindItem(position, holder);
                }
                else{
                    BindItem(position-1, holder);
                }
            } else {

                ViewHolderAd viewHolderAd = (ViewHolderAd)holder;
                String txt = nativeAd.getAdTitle();
                // Titles over 20 characters are cut: a 25-character title becomes its first 20
                // characters plus "...".
                if(txt.length() > 20){
                    txt = txt.substring(0, 20) + "...";
                }
                viewHolderAd.adTitle.setText(txt);

                viewHolderAd.mediaView.setNativeAd(nativeAd);
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                // Makes the adClick layout the area that handles taps for the ad.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick);
                View nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);
                if (nativeChoiseView != null) {
                    // A recycled holder may already hold an AdChoices view, so it is cleared
                    // before the new one is added.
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

        // Checks or clears the box on every bind, because a recycled holder keeps the state of its
        // previous row.
        if(position == this.position) {
            holder.mCheckBox.setChecked(true);
        }
        else {
            holder.mCheckBox.setChecked(false);
        }
        imageLoader.displayImage("drawable://" + mContext.getResources().getIdentifier("bg_"+(position+1),"drawable", mContext.getPackageName()), holder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        if(nativeAd != null) {
            // One extra row for the ad.
            return numOfBackgrounds + 1;
        }
        else {
            return numOfBackgrounds;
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

        // The ad is requested with the Native string resource. A "1" or "0" under "ADB" in the
        // "native" preferences records whether one was returned.
        nativeAd = WAMS.getInstance().getNativeAd(mContext, mContext.getString(R.string.Native));
        if (nativeAd != null) {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADB", "1").apply();
        }
        else {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADB", "0").apply();
        }

        // Refreshes everything, because the row count and every row from nativePosition on have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * Takes a zero-based background index, not an adapter position. With an ad, indexes at or
     * after nativePosition sit one row lower. With nativePosition 3, moving from index 1 to index
     * 4 refreshes rows 1 and 5.
     */
    public void Reset(int pos) {
        if(nativeAd != null) {
            if (position < nativePosition) {
                notifyItemChanged(position);
            } else {
                notifyItemChanged(position+1);
            }
            // The field changes between the two notifications, so the first refreshes the old row
            // and the second the new one.
            position = pos;
            if (position < nativePosition) {
                notifyItemChanged(position);
            } else {
                notifyItemChanged(position+1);
            }
        } else{
            notifyItemChanged(position);
            position = pos;
            notifyItemChanged(position);
        }
    }

    /**
     * Holds the image and checkbox of one background row.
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
     * Holds the title, media, call-to-action button, click area and AdChoices container of the ad
     * row.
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
}
