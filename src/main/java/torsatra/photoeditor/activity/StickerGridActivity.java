/*
 * Lets the user pick a sticker image from asset folders under "symbol/" and hands its path back to
 * the calling activity. Seven category layouts each reload the grid from their own folder and mark
 * their button as selected. Picking a grid item returns an "strPath" extra of the form
 * folder/fileName with RESULT_OK. A banner ad shows only when it loads. An interstitial loaded at
 * creation is shown, if ready, before finishing on back or on an item pick; in that case finishing
 * waits until the ad is closed. symbolList is shared between the adapter and the click listener:
 * the grid positions index into it.
 */
package torsatra.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import torsatra.photoeditor.R;
import torsatra.photoeditor.adapter.SymbolAdapter;

public class StickerGridActivity extends Activity implements View.OnClickListener {

    GridView gridView;
    /**
     * File names of the current category folder, in listing order; position i in the grid maps to
     * symbolList[i], and it is replaced on each category switch.
     */
    String[] symbolList;
    private InterstitialAd i_ad;
    /**
     * Asset folder of the current category, relative to the assets root.
     */
    String strCategory;
    ImageView coolBtn, coupleBtn, dotBtn, extraBtn, featherBtn, heartBtn, strokBtn;

    LinearLayout loutDot, loutCool, loutCouple, loutFeather, loutExtra, loutStroke, loutHeart;

    RelativeLayout backBtn;
    private AdView adsView;

    /**
     * Must run after setContentView. Click listeners go on the enclosing layouts, while the
     * ImageViews carry the selected state.
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        coolBtn = (ImageView) findViewById(R.id.coolBtn);
        coupleBtn = (ImageView) findViewById(R.id.coupleBtn);
        dotBtn = (ImageView) findViewById(R.id.dotBtn);
        extraBtn = (ImageView) findViewById(R.id.extraBtn);
        featherBtn = (ImageView) findViewById(R.id.feathersBtn);
        heartBtn = (ImageView) findViewById(R.id.heartBtn);
        strokBtn = (ImageView) findViewById(R.id.strokBtn);
        backBtn = (RelativeLayout) findViewById(R.id.backBtnLayout);

        loutCool = (LinearLayout) findViewById(R.id.loutCool);
        loutCouple = (LinearLayout) findViewById(R.id.loutCouple);
        loutDot = (LinearLayout) findViewById(R.id.loutBtn);
        loutExtra = (LinearLayout) findViewById(R.id.loutExtra);
        loutFeather = (LinearLayout) findViewById(R.id.loutFeather);
        loutHeart = (LinearLayout) findViewById(R.id.loutHeart);
        loutStroke = (LinearLayout) findViewById(R.id.loutStroke);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_grid);

        adsView=(AdView)findViewById(R.id.adView);
        AdRequest request=new AdRequest.Builder().build();
        adsView.loadAd(request);
        // The banner is made visible only after a successful load and removed from layout on
        // failure.
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adsView.setVisibility(View.GONE);
            }
        });

        i_ad = new InterstitialAd(this);
        i_ad.setAdUnitId(getString(R.string.ad_full));
        i_ad.loadAd(new AdRequest.Builder().build());

        initView();

        // "cool" is the initial category; coolBtn is marked selected below to match.
        strCategory = "symbol/cool";
        try {
            symbolList = getAssets().list(strCategory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        gridView.setAdapter(new SymbolAdapter(this, new ArrayList<String>(Arrays.asList(symbolList)), strCategory));
        // The listener keeps the folder it was built with, so picks resolve against this category.
        gridView.setOnItemClickListener(new ItemClickListener(this, strCategory));
        loutCouple.setOnClickListener(this);
        loutDot.setOnClickListener(this);
        loutExtra.setOnClickListener(this);
        loutFeather.setOnClickListener(this);
        loutHeart.setOnClickListener(this);
        loutStroke.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        loutCool.setOnClickListener(this);
        coolBtn.setSelected(true);

    }

    private void setFadeAnimation(View view) {
        // Fades from fully transparent to opaque over 400 ms when the grid content changes.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(400);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Re-lists the folder and swaps in a new adapter and listener, so both use the same folder and
     * list. For example, after "symbol/heart", item i resolves to "symbol/heart/" plus
     * symbolList[i].
     */
    private void loadCategory(String category) {
        try {
            symbolList = getAssets().list(category);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setFadeAnimation(gridView);
        gridView.setAdapter(new SymbolAdapter(StickerGridActivity.this, new ArrayList<String>(Arrays.asList(symbolList)), category));
        gridView.setOnItemClickListener(new ItemClickListener(StickerGridActivity.this, category));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // With a loaded interstitial, the activity finishes only once the ad is closed;
            // otherwise it finishes at once.
            case R.id.backBtnLayout:
                if (i_ad.isLoaded()) {
                    i_ad.show();
                } else {
                    finish();
                }
                i_ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                });




                break;



            // Each category case sets the folder, reloads the grid, clears all selections and then
            // selects its own button. This order leaves exactly one button selected.
            case R.id.loutStroke:
                strCategory = "symbol/strock";
                loadCategory(strCategory);
                unselectAll();
                strokBtn.setSelected(true);

                break;


            case R.id.loutHeart:
                strCategory = "symbol/heart";
                loadCategory(strCategory);
                unselectAll();
                heartBtn.setSelected(true);
                break;


            case R.id.loutFeather:
                strCategory = "symbol/feathers";
                loadCategory(strCategory);
                unselectAll();
                featherBtn.setSelected(true);
                break;

            case R.id.loutExtra:
                strCategory = "symbol/extra";
                loadCategory(strCategory);
                unselectAll();
                extraBtn.setSelected(true);

                break;


            case R.id.loutCouple:
                strCategory = "symbol/couple";
                loadCategory(strCategory);
                unselectAll();
                coupleBtn.setSelected(true);

                break;


            case R.id.loutCool:
                strCategory = "symbol/cool";
                loadCategory(strCategory);
                unselectAll();
                coolBtn.setSelected(true);

                break;


            case R.id.loutBtn:
                strCategory = "symbol/dot";
                loadCategory(strCategory);
                unselectAll();
                dotBtn.setSelected(true);

                break;


        }


    }

    /**
     * Clears the selected state of all seven category buttons.
     */
    public void unselectAll() {
        coolBtn.setSelected(false);
        coupleBtn.setSelected(false);
        dotBtn.setSelected(false);
        extraBtn.setSelected(false);
        featherBtn.setSelected(false);
        heartBtn.setSelected(false);
        strokBtn.setSelected(false);
    }

    @Override
    protected void onDestroy() {

        // Releases the banner before the activity is torn down.
        if (adsView != null) {
            adsView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Grid item handler. It takes the file name from activity.symbolList at click time and the
     * folder fixed at construction.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public final StickerGridActivity activity;
        public final String folder;

        ItemClickListener(StickerGridActivity activity, String folder) {
            this.activity = activity;
            this.folder = folder;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long j) {

            if (i_ad.isLoaded()) {
                i_ad.show();
            } else {
                Intent intent = new Intent();
                // For example, folder "symbol/dot" and a file named "x.png" give
                // "symbol/dot/x.png".
                intent.putExtra("strPath", folder + "/" + activity.symbolList[i]);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Closing the ad sends back the same result as the direct path; i is final so this
            // listener can capture it.
            i_ad.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    Intent intent = new Intent();
                    intent.putExtra("strPath", folder + "/" + activity.symbolList[i]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });


        }
    }


}
