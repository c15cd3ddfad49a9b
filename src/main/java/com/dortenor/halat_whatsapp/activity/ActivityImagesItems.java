/*
 * Shows one category's images as a single-column list, fetched as JSON from a content server, with
 * a banner and an occasional interstitial ad. onCreate sets the toolbar title from the intent's
 * CategoryName and asks for storage write permission. It then starts an HttpGetRequest for the
 * category's JSON, prepares the RecyclerView and loads both ads. The request answers through
 * data(), which parses the array into Category objects, toggles the empty-state view and installs
 * a new ItemsImageAdapter whose clicks open FullScreenImageActivity. Banner visibility follows
 * network availability and is rechecked on every resume.
 */
package com.dortenor.halat_whatsapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortenor.halat_whatsapp.R;
import com.dortenor.halat_whatsapp.activity.details.FullScreenImageActivity;
import com.dortenor.halat_whatsapp.adapter.ItemsImageAdapter;
import com.dortenor.halat_whatsapp.model.Category;
import com.dortenor.halat_whatsapp.service.CallBackInterface;
import com.dortenor.halat_whatsapp.service.HttpGetRequest;
import com.dortenor.halat_whatsapp.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImagesItems extends AppCompatActivity implements CallBackInterface {

    TextView ToolbarTitle;
    private RecyclerView List;
    private ItemsImageAdapter mAdapter;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * Filled only by data(), so it is null until the response arrives, and each call builds it
     * anew.
     */
    private ArrayList<Category> ImagesList;
    LinearLayout noResult;
    /**
     * Request code handed to Constant.checkPermission and matched in onRequestPermissionsResult to
     * pick out this permission's answer.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //Initializing the layout
        setContentView(R.layout.activity_items);
        setupToolbar();

        // CategoryName here and CategoryID below both come from the launching intent's extras,
        // which must be present.
        ToolbarTitle.setText(getIntent().getExtras().getString("CategoryName"));


        // Full screen on Android 5.1 and older
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Constant.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE, ActivityImagesItems.this);


        // The result is delivered to data()
        HttpGetRequest getRequest = new HttpGetRequest(ActivityImagesItems.this, ActivityImagesItems.this);

        // The content server's base URL; the system property content.url points it elsewhere.
        StringBuilder url = new StringBuilder(System.getProperty("content.url", "https://content.example/image_halat/"));
        // The category ID becomes a path segment, so ID "7" fetches the base followed by
        // "7/message_whatsap.json".
        url.append(getIntent().getExtras().getString("CategoryID"));
        url.append("/message_whatsap.json");
        getRequest.execute(url.toString());

        Log.e("UrlDebug", url.toString());

        //getting recyclerview from xml
        List = (RecyclerView) findViewById(R.id.List);

        // A span count of 1 makes the grid a single column.
        List.setLayoutManager(new GridLayoutManager(this, 1));
        List.setHasFixedSize(true);
        List.setNestedScrollingEnabled(false);


        // Loaded up front so an interstitial may already be ready when showInter() runs.
        loadInter();

        noResult = (LinearLayout) findViewById(R.id.noResult);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner stays hidden while offline, even though a load was requested above.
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

    private void CheckAds() {

        if (Constant.isNetworkAvailable(getApplicationContext())) {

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
     * Constant.adCount is a static counter shared with other screens, so clicks on any of them
     * advance the same count. The ad shows only when the count is a multiple of Constant.adShow
     * and the ad has loaded. With adShow 3, the 3rd and 6th clicks qualify, but a qualifying click
     * that comes while the ad is still loading is passed over and the count moves on.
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
    }

    /**
     * Runs after parsing, so the empty-state layout appears when the response held no items or
     * failed on its first entry.
     */
    private void validateItemCount() {
        if (ImagesList.size() == 0) {
            noResult.setVisibility(View.VISIBLE);
        } else { noResult.setVisibility(View.GONE); }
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

    @Override
    public void data(String result) {

        // A fresh list per response; on a JSONException the loop stops and the list keeps the
        // entries parsed before the failure.
        ImagesList = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(result);

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);

               Category item = new Category();

                item.setId(jsonObject.getString("id"));
                // The thumbnail field goes into the Category name slot and image into img, which
                // is the value passed on when an entry is clicked.
                item.setName(jsonObject.getString("thumbnail"));
                item.setImg(jsonObject.getString("image"));

                ImagesList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        validateItemCount();

        //Initializing our items list

        mAdapter = new ItemsImageAdapter(ActivityImagesItems.this, R.layout.item_images, ImagesList);

        //Setting adapter to recyclerview
        List.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(new ItemsImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final Category obj, int position) {

                // Only the image value travels to FullScreenImageActivity, as the "image" extra.
                Intent intent = new Intent(ActivityImagesItems.this, FullScreenImageActivity.class);
                intent.putExtra("image", obj.getImg());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // The interstitial check runs after the full-screen view has been started.
                showInter();

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                //Displaying a toast if permission is not granted
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "يجب الموافقة على الصلاحية لمشاركة وحفظ الصور", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
