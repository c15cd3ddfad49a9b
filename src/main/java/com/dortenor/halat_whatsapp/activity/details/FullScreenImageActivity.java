/*
 * Displays one image, loaded by Picasso from the "image" URL extra. When "fullScreenIndicator" is
 * "y", the image is stretched over a fullscreen window with no action bar. The share and save
 * buttons both act on the displayed ImageView through Constant helpers. Each first calls
 * Constant.checkPermission for write storage and may show the interstitial loaded at the end of
 * onCreate. The permission result only produces a toast when it is refused.
 */
package com.dortenor.halat_whatsapp.activity.details;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dortenor.halat_whatsapp.R;
import com.dortenor.halat_whatsapp.utils.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

public class FullScreenImageActivity extends AppCompatActivity {


    /**
     * The same code is passed to Constant.checkPermission and matched in
     * onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;
    public ImageView imageView;
    public InterstitialAd interstitial;
    private ImageView share, Copy;
    private InterstitialAd mInterstitialAd;
    private String fullScreenInd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_images);

        imageView = (ImageView) findViewById(R.id.imageView);
        share = (ImageView) findViewById(R.id.Share);
        Copy = (ImageView) findViewById(R.id.Copy);

        Picasso.get().load(getIntent().getExtras().getString("image")).into(imageView);

        fullScreenInd = getIntent().getStringExtra("fullScreenIndicator");
        // Comparing from the literal keeps a missing extra, which is null, on the normal layout.
        if ("y".equals(fullScreenInd)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
            imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setAdjustViewBounds(false);
            // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE, FullScreenImageActivity.this);
                Constant.shareImage(imageView,FullScreenImageActivity.this);
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });

        //save to device
        Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION_CODE, FullScreenImageActivity.this);
                Uri uri = Constant.getLocalBitmapUri(imageView,FullScreenImageActivity.this);
                // A null URI is treated as a failed save and shown as an error toast; on success
                // the saved file's path is shown.
                if (uri != null) {
                    // Display saved message into Image path to let user know where it got saved
                    String message = uri.getPath();
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                    Toast.makeText(view.getContext(),  message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(view.getContext(), "\u062d\u062f\u062b \u062e\u0637\u0623 \u0639\u0646\u062f \u0627\u0644\u062d\u0641\u0638", Toast.LENGTH_LONG).show();
                }

            }
        });


        //Ad
        MobileAds.initialize(this, getString(R.string.Admob_App_ID));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Created after the click listeners are set, but clicks cannot run before onCreate
        // returns, so the field is non-null inside the handlers.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.Admob_interstitial));
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE: {
                // Only the first result is checked; an empty array, as from a cancelled request,
                // counts as a refusal. A grant needs no action here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(FullScreenImageActivity.this, "\u064a\u062c\u0628 \u0627\u0644\u0645\u0648\u0627\u0641\u0642\u0629 \u0639\u0644\u0649 \u0627\u0644\u0635\u0644\u0627\u062d\u064a\u0629 \u0644\u0645\u0634\u0627\u0631\u0643\u0629 \u0648\u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
