/*
 * Lets the user pick a particle movement direction from eight arrow images, a speed from three
 * buttons and a rotation on/off toggle, and saves each choice to shared preferences as soon as it
 * is tapped. onCreate binds every view, sends all clicks to onClick, then calls SetSelectedImage
 * to restore the highlights from the saved values. Direction is kept in the "predefinedWallpaper"
 * file, while speed and rotation live in "customiseWallpaper". Leaving goes through an ad
 * interstitial. The activity finishes either directly in onBackPressed or later in
 * onInterstitialClose.
 */
package com.quanotra.particles.template;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

/**
 * The activity is also the single click listener for every control, so onClick picks its branch by
 * the view's layout ID, not by the field the view is stored in.
 */
public class ParticleMovement extends WAMSActivity implements View.OnClickListener
{

    TextView txtHeader;
    TextView txtDirection;
    TextView txtSpeed;
    TextView txtRotation;

    ImageView imgBack;
    /**
     * The arrow fields are bound in onCreate to IDs whose names do not always match the field:
     * imgArrowUp to imgArrowTop, imgArrowDL to imgArrowLD, imgArrowLT to imgArrowTL.
     */
    ImageView imgArrowUp;
    ImageView imgArrowTR;
    ImageView imgArrowRight;
    ImageView imgArrowDR;
    ImageView imgArrowDown;
    ImageView imgArrowDL;
    ImageView imgArrowLeft;
    ImageView imgArrowLT;
    /**
     * The speed choices are Buttons whose selection shows through their background drawable, while
     * the arrows and the rotation image swap their bitmap instead.
     */
    Button imgFast;
    Button imgSlow;
    Button imgMedium;
    ImageView imgRotation;
    /**
     * Holds the ad banner; onWAMSBannerReady empties and refills it.
     */
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_movement);

        BannerHolder = (RelativeLayout)findViewById(R.id.BannerHolder);

        // One typeface, loaded from the asset path held in R.string.font, is applied to the four
        // text views and the three speed buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(),getString(R.string.font));

        txtHeader = (TextView)findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);
        txtDirection = (TextView)findViewById(R.id.txtDirection);
        txtDirection.setTypeface(tf);
        txtSpeed = (TextView)findViewById(R.id.txtSpeed);
        txtSpeed.setTypeface(tf);
        txtRotation = (TextView)findViewById(R.id.txtRotation);
        txtRotation.setTypeface(tf);

        // Each arrow registers this activity as its listener; onClick tells the arrows apart by
        // view ID.
        imgArrowUp = (ImageView)findViewById(R.id.imgArrowTop) ;
        imgArrowUp.setOnClickListener(this);
        imgArrowTR = (ImageView)findViewById(R.id.imgArrowTR);
        imgArrowTR.setOnClickListener(this);
        imgArrowRight = (ImageView)findViewById(R.id.imgArrowRight);
        imgArrowRight.setOnClickListener(this);
        imgArrowDR = (ImageView)findViewById(R.id.imgArrowDR);
        imgArrowDR.setOnClickListener(this);
        imgArrowDown = (ImageView)findViewById(R.id.imgArrowDown);
        imgArrowDown.setOnClickListener(this);
        imgArrowDL = (ImageView)findViewById(R.id.imgArrowLD);
        imgArrowDL.setOnClickListener(this);
        imgArrowLeft = (ImageView)findViewById(R.id.imgArrowLeft);
        imgArrowLeft.setOnClickListener(this);
        imgArrowLT = (ImageView)findViewById(R.id.imgArrowTL);
        imgArrowLT.setOnClickListener(this);

        imgFast = (Button)findViewById(R.id.imgSpeedFast);
        imgFast.setOnClickListener(this);
        imgFast.setTypeface(tf);
        imgSlow = (Button)findViewById(R.id.imgSpeedSlow);
        imgSlow.setOnClickListener(this);
        imgSlow.setTypeface(tf);
        imgMedium = (Button)findViewById(R.id.imgSpeedMedium);
        imgMedium.setOnClickListener(this);
        imgMedium.setTypeface(tf);

        imgRotation = (ImageView)findViewById(R.id.imgRotation);
        imgRotation.setOnClickListener(this);

        imgBack = (ImageView)findViewById(R.id.imgBackMovement);
        imgBack.setOnClickListener(this);

        // This must run after all views are bound, because it writes to every arrow, speed and
        // rotation view.
        SetSelectedImage();
    }

    @Override
    public void onClick(View view)
    {
        // Each selection branch first resets its whole group, then highlights the tapped view,
        // then saves the value, so at most one arrow and one speed button are highlighted at a
        // time.
        switch(view.getId())
        {
            // The direction codes written here match the ones SetSelectedImage reads: 1 down, 2
            // up, 3 right, 4 left, 5 down-right, 6 top-left, 7 down-left, 8 top-right.
            case R.id.imgArrowTL:
                ResetArrows();
                imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_tl_sel));
                // apply() writes to disk asynchronously but updates the in-memory preferences at
                // once, so a read right after the tap already sees the new code.
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","6").apply();
                break;
            case R.id.imgArrowTop:
                ResetArrows();
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","2").apply();
                imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_up_sel));
                break;
            case R.id.imgArrowTR:
                ResetArrows();
                imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_tr_sel));
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","8").apply();
                break;
            case R.id.imgArrowLeft:
                ResetArrows();
                imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_left_sel));
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","4").apply();
                break;
            case R.id.imgArrowRight:
                ResetArrows();
                imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_right_sel));
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","3").apply();
                break;
            case R.id.imgArrowLD:
                ResetArrows();
                imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_dl_sel));
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","7").apply();
                break;
            case R.id.imgArrowDown:
                ResetArrows();
                imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_down_sel));
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","1").apply();
                break;
            case R.id.imgArrowDR:
                ResetArrows();
                imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_dr_sel));
                getSharedPreferences("predefinedWallpaper",MODE_PRIVATE).edit().putString("direction","5").apply();
                break;
            case R.id.imgSpeedSlow:
                ResetSpeedImg();
                imgSlow.setBackgroundResource(R.drawable.btn_small_sel);
                // Speed is stored as the text of the slow, medium or fast string resource.
                // SetSelectedImage compares against the same resources, so editing those strings
                // changes both what is saved and what is recognised.
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("speed",getString(R.string.slow)).apply();
                break;
            case R.id.imgSpeedMedium:
                ResetSpeedImg();
                imgMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("speed",getString(R.string.medium)).apply();
                break;
            case R.id.imgSpeedFast:
                ResetSpeedImg();
                imgFast.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("speed",getString(R.string.fast)).apply();
                break;
            case R.id.imgRotation:

                // The toggle reads the saved value, not the current image. An unset value counts
                // as "1" (rotating), so the first tap saves "0" and shows the no-rotation image,
                // and any value other than "1" flips back to "1".
                if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("rotation","1").equals("1"))
                {
                    imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.btn_no_rotation));
                    getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("rotation","0").apply();
                }
                else
                {
                    imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.btn_rotation));
                    getSharedPreferences("customiseWallpaper",MODE_PRIVATE).edit().putString("rotation","1").apply();
                }
                break;
            case R.id.imgBackMovement:
                // The back image takes the same ad-gated exit as the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Puts every arrow back to its unselected bitmap, after which callers set the one selected
     * bitmap. Each call decodes eight drawable resources.
     */
    private void ResetArrows()
    {
        imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_up));
        imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_tr));
        imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_right));
        imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_dr));
        imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_down));
        imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_dl));
        imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_left));
        imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_tl));
    }

    /**
     * Clears the highlight from all three speed buttons before one is re-highlighted.
     */
    private void ResetSpeedImg()
    {
        imgSlow.setBackgroundResource(R.drawable.btn_small);
        imgMedium.setBackgroundResource(R.drawable.btn_small);
        imgFast.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Rebuilds every highlight from the saved preferences when the screen opens.
     */
    private void SetSelectedImage()
    {
        ResetArrows();
        // An unset direction defaults to "1", so the down arrow is highlighted. A stored value
        // outside 1 to 8 leaves every arrow unselected, and a non-numeric one makes parseInt throw
        // NumberFormatException.
        switch(Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("direction", "1")))
        {
            case 1:
                imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_down_sel));
                break;
            case 2:
                imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_up_sel));
                break;
            case 3:
                imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_right_sel));
                break;
            case 4:
                imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_left_sel));
                break;
            case 5:
                imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_dr_sel));
                break;
            case 6:
                imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_tl_sel));
                break;
            case 7:
                imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_dl_sel));
                break;
            case 8:
                imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow_tr_sel));
                break;
        }

        // An unset speed defaults to the slow text, so Slow is highlighted. A value that matches
        // neither the slow nor the medium text highlights Fast.
        if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("speed",getString(R.string.slow)).equals(getString(R.string.slow)))
        {
            imgSlow.setBackgroundResource(R.drawable.btn_small_sel);
        }
        else if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("speed",getString(R.string.slow)).equals(getString(R.string.medium)))
        {
            imgMedium.setBackgroundResource(R.drawable.btn_small_sel);
        }
        else
        {
            imgFast.setBackgroundResource(R.drawable.btn_small_sel);
        }

        // An unset rotation defaults to "1" and shows the rotation image, the same default that
        // the toggle in onClick assumes.
        if(getSharedPreferences("customiseWallpaper",MODE_PRIVATE).getString("rotation","1").equals("1"))
        {
            imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.btn_rotation));
        }
        else
        {
            imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.btn_no_rotation));
        }
    }

    /**
     * When showInterstitial returns false the activity closes at once. When it returns true,
     * closing waits for onInterstitialClose to receive the Forward action ID.
     */
    @Override
    public void onBackPressed()
    {
        if(!WAMS.getInstance().showInterstitial(this,getString(R.string.Forward),this))
        {
            // Requests garbage collection before finishing. System.gc and Runtime.gc both only
            // hint to the runtime.
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }
    @Override
    public void onWAMSBannerReady(String actionID)
    {
        // addBanner may return null, and in that case the holder keeps whatever it already showed.
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (banner != null) {
            // Clearing first keeps only one banner in the holder if this callback fires more than
            // once.
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    @Override
    public void onInterstitialClose(String actionId)
    {
        // Only the Forward action, the one onBackPressed passes, ends the activity, and the match
        // ignores case. Any other interstitial action leaves the screen open.
        if(actionId.equalsIgnoreCase(getString(R.string.Forward)))
        {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }
}
