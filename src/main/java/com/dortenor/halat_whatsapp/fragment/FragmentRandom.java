/*
 * Shows up to 100 random items from the local database in a swipeable pager, with buttons to copy,
 * share or favourite the item on the current page. onCreateView opens the database, fills data,
 * builds the adapter, then registers the page listener so the favourite icon follows the current
 * page. Favourite state is kept both in the Item objects in data and in the database, and setFav
 * updates both. A banner is loaded and hidden when no network is active, and an interstitial is
 * shown on every adShow-th call to showInter, which runs on page changes and favourite toggles.
 */
package com.dortenor.halat_whatsapp.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortenor.halat_whatsapp.R;
import com.dortenor.halat_whatsapp.adapter.RandomAdapter;
import com.dortenor.halat_whatsapp.data.DatabaseHelper;
import com.dortenor.halat_whatsapp.model.Item;
import com.dortenor.halat_whatsapp.utils.Constant;
import com.dortenor.halat_whatsapp.utils.sFunction;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class FragmentRandom extends Fragment  {

    public FragmentRandom() {
    }

    /**
     * Pager positions index this list directly, because the adapter is built from the same list,
     * so data.get(viewPager.getCurrentItem()) is the visible item.
     */
    public List<Item> data;
    public ViewPager viewPager;
    private View view;
    private InterstitialAd mInterstitialAd;
    private FloatingActionButton Fav;
    private ImageView Share,Copy;
    private DatabaseHelper db;
    private RandomAdapter mAdapter;
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_random, container, false);

        db = new DatabaseHelper(getContext());
        db.openDataBase();

        Fav = (FloatingActionButton)view.findViewById(R.id.Fav);
        Copy = (ImageView) view.findViewById(R.id.Copy);
        Share = (ImageView) view.findViewById(R.id.Share);
        viewPager = view.findViewById(R.id.viewPager);

        // CheckFav below reads the item at the current page, so this list must hold at least one
        // item.
        data = db.getRandomItems(100);
        mAdapter =new RandomAdapter(getContext(),data);
        viewPager.setAdapter(mAdapter);

        CheckFav();
        EditPgView();

        Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setFav();
            }
        });

        Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the text of the item on the current page.
                sFunction.Copy(getContext(),data.get(viewPager.getCurrentItem()).getItem());
                Toast.makeText(getActivity(), "تم النسخ", Toast.LENGTH_LONG).show();
            }
        });

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sFunction.Share(getContext(),data.get(viewPager.getCurrentItem()).getItem());
            }
        });

        //Inter
        loadInter();

        //Banner
        adView = (AdView)view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        CheckAds();

        return view;

    }


    //Ckeck Ads
    public boolean isInternetAvailable() {
        // Needs the fragment to be attached, since it goes through getActivity().
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Runs only once, from onCreateView, so the banner's visibility does not follow later
     * connectivity changes.
     */
    private void CheckAds(){

        if (isInternetAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the ad unit id from a string resource and starts loading one interstitial, which
     * showInter later shows if it has loaded.
     */
    private void loadInter(){

        String Admob_interstitial =  getActivity().getResources().getString(R.string.Admob_interstitial);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(Admob_interstitial);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    public void showInter(){

        // Constant.adCount is a static counter, so it keeps counting across views. With adShow =
        // 3, calls 3, 6, 9 and so on try to show the ad.
        Constant.adCount++;
        if (Constant.adCount % Constant.adShow == 0) {

            // If the ad has not loaded on a matching call, that turn is skipped and the counter
            // moves on.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

    }

    public void CheckFav(){

        // The fav flag is a string. The icon changes only for "0" or "1", and any other value
        // leaves it as it was.
        if(data.get(viewPager.getCurrentItem()).getFav().matches("0"))
        {
            Fav.setImageResource(R.drawable.ic_fav_outline);
        }
        else if(data.get(viewPager.getCurrentItem()).getFav().matches("1"))
        {
            Fav.setImageResource(R.drawable.ic_fav_solid);
        }
    }

    /**
     * Flips the favourite flag of the current item, sets the icon to match, and counts the tap
     * toward the interstitial.
     */
    public void setFav(){

        db = new DatabaseHelper(getContext());
        if(data.get(viewPager.getCurrentItem()).getFav().matches("0"))
        {
            //Add fav
            Fav.setImageResource(R.drawable.ic_fav_solid);
            db.UpdateFav(1,data.get(viewPager.getCurrentItem()).getId());
            // data is not reloaded from the database, so the in-memory copy must change too for
            // CheckFav to show the right icon when the user returns to this page.
            data.get(viewPager.getCurrentItem()).setFav("1");
            Toast.makeText(getContext(), "تم اضافتها الى المفضلة", Toast.LENGTH_LONG).show();
        }
        else if(data.get(viewPager.getCurrentItem()).getFav().matches("1"))
        {
            //Remove fav
            Fav.setImageResource(R.drawable.ic_fav_outline);
            db.UpdateFav(0,data.get(viewPager.getCurrentItem()).getId());
            data.get(viewPager.getCurrentItem()).setFav("0");
            Toast.makeText( getContext(),"تم ازالتها من المفضلة", Toast.LENGTH_LONG).show();
        }

        showInter();
    }

    private void EditPgView(){

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {

                // Each newly selected page refreshes the favourite icon and counts toward the
                // interstitial.
                CheckFav();
                showInter();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Leaves a 100 px gap between neighbouring pages.
        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {

                int pageWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                int pageHeight = viewPager.getHeight();
                // Gives the page's offset from the visible area in page widths: 0 when centred, -1
                // one page left, +1 one page right. For example, with width 1000, left 1100,
                // scrollX 1000 and no padding, the result is 0.1.
                float normalizedPosition = (page.getLeft() - (viewPager.getScrollX() + viewPager.getPaddingLeft())) / (float) pageWidth;

                // Alpha is 0.8 + ||p| - 1|. A centred page (p = 0) gives 1.8, p = ±0.5 gives 1.3,
                // and p = ±1 gives the minimum, 0.8.
                page.setAlpha(0.8f + Math.abs(Math.abs(normalizedPosition) - 1));



                // Integer division gives a lift of about 1% of the pager height, for example -1920
                // / 100 = -19 px.
                int translation = -pageHeight / 100;

                // Pages more than one width away are squashed to 70% height and not lifted.
                // Between -1 and 1 they are full height and lifted in proportion, so p = 0.5 lifts
                // by -9.5 px.
                if (normalizedPosition < -1) {

                    page.setScaleY(0.7f);
                    page.setTranslationY(0);
                } else if (normalizedPosition <= 1) {
                    page.setScaleY(1);
                    page.setTranslationY(translation * (1 - Math.abs(normalizedPosition)));
                } else {
                    page.setTranslationY(0);
                    page.setScaleY(0.7f);
                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Releases the database helper held in db before the view is torn down.
        db.close();
        super.onDestroyView();
    }

}
