/*
 * Lists one category's items, read from a local database, with Google native ads woven into the
 * same list, plus a banner and an occasional interstitial. onCreate copies the database rows into
 * mRecyclerViewItems, requests a batch of native ads and builds an ItemsAdapter over that mixed
 * list of Item and UnifiedNativeAd objects. Once the ad loader stops loading, insertAdsInMenuItems
 * places the loaded ads at spaced positions and refreshes the adapter. A click turns the clicked
 * entry's place into a count of preceding items, ads not counted, and passes it to
 * DetailsActivity. The database opened in onCreate stays open until onDestroy closes it.
 */
package com.dortenor.halat_whatsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortenor.halat_whatsapp.R;
import com.dortenor.halat_whatsapp.activity.details.DetailsActivity;
import com.dortenor.halat_whatsapp.adapter.ItemsAdapter;
import com.dortenor.halat_whatsapp.data.DatabaseHelper;
import com.dortenor.halat_whatsapp.model.Item;
import com.dortenor.halat_whatsapp.utils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ActivtyItems extends AppCompatActivity {

    TextView ToolbarTitle;
    private RecyclerView List;
    private ItemsAdapter mAdapter;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private DatabaseHelper db;
    /**
     * Rows from the last query only; validateItemCount reads this list, not the mixed one.
     */
    private List<Item> itemData = new ArrayList<>();
    LinearLayout noResult;
    private EditText searchEditText;
    private SearchView searchView = null;

    /**
     * How many native ads one loadAds call asks for.
     */
    public static final int NUMBER_OF_ADS = 6;
    /**
     * Gap added to index after each inserted ad, so ads fall at 10, 40, 70 and so on.
     */
    public static final int NUMBER_OF_LIST_ITEMS_BEFORE_SHOWING_ADS = 30;
    public AdLoader adLoader;
    // Position of the next native ad in the list
    int index = 10;

    public List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Holds Item and UnifiedNativeAd objects together. The adapter is built on it, and
     * insertAdsInMenuItems edits it before calling notifyDataSetChanged.
     */
    public List<Object> mRecyclerViewItems = new ArrayList<>();

    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_unit_id));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Each arriving ad is kept, and insertion waits until the loader reports
                        // it is no longer loading, so the batch is placed in one pass.
                        mNativeAds.add(unifiedNativeAd);
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), ActivtyItems.NUMBER_OF_ADS);
    }

    /**
     * With no loaded ads, nothing changes and the adapter is not notified. An ad goes at index
     * only while the list is longer than index. With 45 items, the first ad lands at 10 and the
     * list grows to 46. index becomes 40 and the second ad lands there. index is then 70, past the
     * 47 entries, so the remaining ads are skipped. index is never reset, so a later call
     * continues from where the last one stopped.
     */
    public void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }
        for (UnifiedNativeAd ad : mNativeAds) {


            if (mRecyclerViewItems.size() > index) {

                mRecyclerViewItems.add(index, ad);
                index += NUMBER_OF_LIST_ITEMS_BEFORE_SHOWING_ADS;

            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initializing the layout
        setContentView(R.layout.activity_items);
        setupToolbar();

        ToolbarTitle.setText(getIntent().getExtras().getString("CategoryName"));

        // Full screen on Android 5.1 and older
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Opened here and closed in onDestroy, so fillList can query it at any time in between.
        db = new DatabaseHelper(this);
        db.openDataBase();

        itemData = db.getItemBy(getIntent().getExtras().getString("CategoryID"));
        for (Item item : itemData) {
            mRecyclerViewItems.add(item);
            Log.e("Oncreate", "" + item.getId());
        }



        // Requested before the adapter exists; ads are inserted only once the loader reports it
        // has finished.
        loadNativeAds();



        //getting recyclerview from xml
        List = (RecyclerView) findViewById(R.id.List);

        // A span count of 1 gives a single-column list.
        List.setLayoutManager(new GridLayoutManager(this, 1));
        List.setHasFixedSize(true);

        mAdapter = new ItemsAdapter(this, R.layout.item_items, mRecyclerViewItems);
        //Setting adapter to recyclerview
        List.setAdapter(mAdapter);

        loadInter();

        // on item list clicked
        mAdapter.setOnItemClickListener(new ItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Item obj, int position) {


                // Position of the item among the items only, ads not counted
                int realPosition = 0;


                // Compares by reference, so the loop stops at the clicked object itself. With
                // items at 0–9, an ad at 10 and a click on list position 12, realPosition ends at
                // 11.
                for (Object e : mRecyclerViewItems){
                    if (e == obj){
                        break;

                    }
                    if (e instanceof Item){
                        realPosition ++;
                    }
                }
                Log.e("mAdapter","realPosition : "+realPosition);
                Log.e("mAdapter","position : "+position);


                Intent intent = new Intent(ActivtyItems.this, DetailsActivity.class);
                intent.putExtra("CategoryID", getIntent().getExtras().getString("CategoryID"));
                // ItemID carries the item-only index, not Item.getId(), together with the category
                // it was counted within.
                intent.putExtra("ItemID", realPosition);
                intent.putExtra("type", "Normal");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                showInter();

            }
        });

        noResult = (LinearLayout) findViewById(R.id.noResult);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        CheckAds();

    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        myToolbar.setTitleTextColor(Color.WHITE);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
    }

    public boolean isInternetAvailable() {
        // getActiveNetworkInfo() returns null when there is no network.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return (networkInfo != null) && (networkInfo.isConnectedOrConnecting());
    }


    private void CheckAds() {

        if (isInternetAvailable()) {

            adView.setVisibility(View.VISIBLE);
        } else {

            adView.setVisibility(View.GONE);
        }

    }

    private void loadInter() {

        String id = getResources().getString(R.string.Admob_interstitial);
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(id);
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shares Constant.adCount with other screens, so every click anywhere advances one count. The
     * interstitial shows only when the count is a multiple of Constant.adShow and the ad has
     * loaded; otherwise that turn passes.
     */
    public void showInter() {
        Constant.adCount++;
        if (Constant.adCount % Constant.adShow == 0 && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckAds();
        // Retried only when online, no ad has loaded yet and no batch is still loading, so a
        // successful batch is not requested again.
        if (isInternetAvailable() && mNativeAds.size() <= 0 && !adLoader.isLoading()){
            loadNativeAds();
        }
    }

    /**
     * Reads itemData, so after fillList the empty-state view reflects only the latest search
     * result.
     */
    private void validateItemCount() {
        if (itemData.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else { noResult.setVisibility(View.GONE); }
    }

    /**
     * Passes condition and data straight to DatabaseHelper.getItemSearch. It adds the results
     * after the entries already in mRecyclerViewItems, then replaces the adapter.
     */
    private void fillList(String condition, String data) {
        itemData = db.getItemSearch(condition, data);
        for (Item item : itemData) {
            mRecyclerViewItems.add(item);
            Log.e("Oncreate", "" + item.getId());
        }

        mAdapter = new ItemsAdapter(ActivtyItems.this, R.layout.item_items, mRecyclerViewItems);
        List.setAdapter(mAdapter);
        validateItemCount();
    }


    @Override
    public void onDestroy() {
        // Releases the helper opened in onCreate before the activity itself is torn down.
        db.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        return true;
    }


}
