/*
 * Shows a swipeable pager of items from the local database: either all items for a category, or
 * the ones matching a search query, depending on the "type" intent extra. The current pager
 * position drives everything. The favorite icon is refreshed from that item's flag on page change
 * and on resume, and the favorite, copy and share actions act on that item. Each action also tries
 * to show an interstitial, and a new one is requested whenever the shared Constant.adCount reaches
 * a multiple of three. The save-image menu item asks for storage permissions through Dexter, then
 * writes a PNG of a layout and opens it in a viewer.
 */
package com.dortenor.halat_whatsapp.activity.details;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.adcolony.sdk.AdColony;
import com.dortenor.halat_whatsapp.R;
import com.dortenor.halat_whatsapp.adapter.DetailsAdapter;
import com.dortenor.halat_whatsapp.data.DatabaseHelper;
import com.dortenor.halat_whatsapp.model.Item;
import com.dortenor.halat_whatsapp.utils.Constant;
import com.dortenor.halat_whatsapp.utils.sFunction;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class DetailsActivity extends AppCompatActivity {
    /**
     * Indexed directly by viewPager.getCurrentItem(), so the adapter's pages and this list must
     * stay in the same order; the adapter is built from this same list.
     */
    public List<Item> data;
    public ViewPager viewPager;
    private DetailsAdapter mAdapter;
    private FloatingActionButton Fav;
    private ImageView Copy;
    private ImageView Share;
    private TextView ToolbarTitle;
    private DatabaseHelper db;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    /**
     * "Normal" selects the category listing; any other value selects the search listing.
     */
    private String Mode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        setupToolbar();

        // The window is made fullscreen only on API 22 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        db = new DatabaseHelper(this);
        // Closed again in onDestroy.
        db.openDataBase();

        // Extras must be present with a "type" value, otherwise getExtras() or equals throws here.
        Mode = getIntent().getExtras().getString("type");

        if (Mode.equals("Normal")) {
            data = db.getItemDetails(getIntent().getExtras().getString("CategoryID"));
        } else {
            data = db.getItemSearch(getIntent().getExtras().getString("CategoryID"), getIntent().getExtras().getString("getQuery"));
        }

        Fav = (FloatingActionButton) findViewById(R.id.Fav);
        Share = (ImageView) findViewById(R.id.Share);
        Copy = (ImageView) findViewById(R.id.Copy);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Runs before the adapter is attached, so getCurrentItem() is 0 and the title comes from
        // the first item; an empty result list makes get(0) throw.
        ToolbarTitle.setText(data.get(viewPager.getCurrentItem()).getCatName());

        mAdapter = new DetailsAdapter(this, data);
        viewPager.setAdapter(mAdapter);
        // The "ItemID" extra is used as a pager position, that is an index into data, not as a
        // database id.
        viewPager.setCurrentItem(getIntent().getExtras().getInt("ItemID"));

        // Needed because the page-change listener is added after setCurrentItem, so jumping to the
        // start item does not update the icon by itself.
        CheckFav();
        EditPgView();

        Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad shown here is the one requested earlier. The shared counter then
                // advances, and a fresh request is made only when it becomes a multiple of three.
                // For example, 5 becomes 6 and triggers loadInter, while 6 becoming 7 does not.
                setFav();
                showInter();
                Constant.adCount++;
                if (Constant.adCount % 3 == 0) {
                    loadInter();
                }

            }
        });

        // "Copy" button click
        Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text of the item on the visible page; the copy and share handlers use
                // the same counter rule as the favorite button.
                sFunction.Copy(DetailsActivity.this, data.get(viewPager.getCurrentItem()).getItem());
                Toast.makeText(getApplication(), "\u062a\u0645 \u0627\u0644\u0646\u0633\u062e", Toast.LENGTH_LONG).show();
                showInter();
                Constant.adCount++;
                if (Constant.adCount % 3 == 0) {
                    loadInter();
                }

            }
        });

        // "Share" button click
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sFunction.Share(DetailsActivity.this, data.get(viewPager.getCurrentItem()).getItem());
                showInter();
                Constant.adCount++;
                if (Constant.adCount % 3 == 0) {
                    loadInter();
                }
            }
        });


        //inter ad
        loadInter();

        // configure Ads
        adView = (AdView) findViewById(R.id.adView);
        // The banner is requested regardless of connectivity; CheckAds only decides whether the
        // view is shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdColony.configure(this, getString(R.string.adcolony_app_id), getString(R.string.adcolony_zone_id));
        // Hides the banner when there is no network; onResume repeats the check.
        CheckAds();

    }

    /**
     * Must run before anything touches ToolbarTitle, because this is where it is assigned. The
     * built-in title is turned off so that only the custom title TextView shows text.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

    }


    /**
     * The flag is a string compared with matches(), a full regex match, so only exactly "0" or "1"
     * change the icon; any other value leaves it as it was.
     */
    public void CheckFav(){
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            Fav.setImageResource(R.drawable.ic_fav_outline);
        } else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            Fav.setImageResource(R.drawable.ic_fav_solid);
        }
    }

    /**
     * Toggles the current item in three places at once: the icon, the database row and the
     * in-memory item.
     */
    public void setFav() {
        db = new DatabaseHelper(this);
        // check current status and do reverse action like, if already not added add it and update image as added and vice versa.
        if (data.get(viewPager.getCurrentItem()).getFav().matches("0")) {
            Fav.setImageResource(R.drawable.ic_fav_solid);
            db.UpdateFav(1, data.get(viewPager.getCurrentItem()).getId());
            // The in-memory list is never reloaded from the database, so without this update
            // CheckFav would show the old state on returning to this page and the next toggle
            // would repeat the same write.
            data.get(viewPager.getCurrentItem()).setFav("1");
            Toast.makeText(getApplication(), "\u062a\u0645 \u0627\u0636\u0627\u0641\u062a\u0647\u0627 \u0627\u0644\u0649 \u0627\u0644\u0645\u0641\u0636\u0644\u0629", Toast.LENGTH_LONG).show();
        } else if (data.get(viewPager.getCurrentItem()).getFav().matches("1")) {
            Fav.setImageResource(R.drawable.ic_fav_outline);
            db.UpdateFav(0, data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("0");
            Toast.makeText(getApplication(), "\u062a\u0645 \u0627\u0632\u0627\u0644\u062a\u0647\u0627 \u0645\u0646 \u0627\u0644\u0645\u0641\u0636\u0644\u0629", Toast.LENGTH_LONG).show();
        }
    }


    private void EditPgView() {
        // Only onPageSelected is used, to re-sync the favorite icon with the newly visible item.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CheckFav();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 100 px gap between pages; it also shifts neighbour positions in the transformer below.
        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                final float baseAlpha = 0.8f;
                final float farScale = 0.7f;
                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                // 0 means the page is aligned with the visible area and ±1 means one page width
                // away. For example, with width 1000, no padding and scroll 0, the next page's
                // left edge at 1100 (width plus the 100 margin) gives 1.1.
                float normalizedPosition = (page.getLeft() - (viewPager.getScrollX() + viewPager.getPaddingLeft())) / (float) pageWidth;
                // Traced: position 0 gives 0.8 + 1 = 1.8, ±1 gives 0.8, ±0.5 gives 1.3, and 2
                // gives 1.8 again.
                float alpha = baseAlpha + Math.abs(Math.abs(normalizedPosition) - 1);
                page.setAlpha(alpha);
                // Integer division happens before negation: a height of 1920 gives -19. The
                // centred page is lifted 19 px, and the lift falls linearly to 0 at |position| 1.
                float translationValue = -pageHeight / 100;
                // Pages more than one width away are squashed to 70% height with no lift. At rest,
                // a neighbour at 1.1 lands in the last branch.
                if (normalizedPosition < -1f) {
                    page.setScaleY(farScale);
                    page.setTranslationY(0);
                } else if (normalizedPosition <= 1f) {
                    page.setScaleY(1.0f);
                    page.setTranslationY(translationValue * (1 - Math.abs(normalizedPosition)));
                } else {
                    page.setTranslationY(0);
                    page.setScaleY(farScale);
                }
            }
        });
    }

    /**
     * Renders the layout R.id.Ly into a PNG under external storage and opens it. Returns true only
     * after the file is written and the viewer is started; CheckPerm uses this to decide on the
     * success toast.
     */
    public boolean onScreenshot() {
        try {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Ly);

            linearLayout.setDrawingCacheEnabled(true);


            // The bitmap is copied before the drawing cache is disabled, so the image outlives the
            // cache.
            Bitmap bitMap = Bitmap.createBitmap(linearLayout.getDrawingCache());
            linearLayout.setDrawingCacheEnabled(false);

            String extr = Environment.getExternalStorageDirectory().getAbsolutePath();
            String fileName = getResources().getString(R.string.path);

            File myPath = new File(extr + fileName);
            // The return value is ignored; an existing directory is fine, and a real failure
            // surfaces when the stream opens.
            myPath.mkdirs();
            Random generator = new Random();
            int n = 99999;
            // n falls in 0..99998, so n = 4271 gives the name "Pic42711.png".
            n = generator.nextInt(n);
            String fname = "Pic" + n + "1.png";
            File file = new File(myPath, fname);

            FileOutputStream fos = new FileOutputStream(file);

            bitMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            openScreenshot(file);
            return true;

        } catch (Throwable e) {

            // Any failure, including a missing view or storage error, is logged and reported to
            // the caller. No viewer is opened.
            e.printStackTrace();
            return false;
        }
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        // A file URI with a generic image type, so any installed image viewer can take it.
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    /**
     * The && short-circuits, so the screenshot is taken only when both permissions are granted,
     * and the success toast appears only when onScreenshot returns true. Permanent denial leads to
     * the settings dialog instead.
     */
    private void CheckPerm() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted() && onScreenshot()) {
                            TastyToast.makeText(getApplication(), "\u062d\u0641\u0638 \u0627\u0644\u0631\u0633\u0627\u0644\u0629 \u0643\u0635\u0648\u0631\u0629", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Skips any custom explanation and lets the system prompt show again.
                        token.continuePermissionRequest();
                    }
                }).onSameThread()
                .check();
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage(
                "This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton(
                "GOTO SETTINGS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.cancel();
                        openSettings();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void CheckAds() {
        if (isInternetAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces mInterstitialAd with a new, unloaded instance, so until that request
     * completes showInter shows nothing.
     */
    public void loadInter() {
        String interad = getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(interad);
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstitial);
    }

    /**
     * Relies on loadInter having run in onCreate, before any click or menu action can reach this.
     */
    public void showInter() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the icon from the in-memory flag and re-checks connectivity, which may have
        // changed while paused.
        CheckFav();
        CheckAds();
    }

    @Override
    public void onDestroy() {
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // Shows an interstitial if one is loaded, then starts the permission flow that leads
            // to the screenshot; both paths still return the superclass result.
            case R.id.SaveImg:
                showInter();
                CheckPerm();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
