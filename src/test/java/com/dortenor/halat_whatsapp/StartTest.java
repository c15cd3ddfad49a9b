/*
 * Robolectric tests that boot whatever activity the manifest's launcher intent names and take its
 * first fragment as FragmentRandom. They check that fragment's first page against rows read back
 * through DatabaseHelper, and check its favourite, copy and share buttons. Both tests begin with
 * start(), so both rely on the launch adding that fragment first. The static Constant.adCount is
 * compared before and after a page change, not read as an absolute value.
 */
package com.dortenor.halat_whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortenor.halat_whatsapp.data.DatabaseHelper;
import com.dortenor.halat_whatsapp.fragment.FragmentRandom;
import com.dortenor.halat_whatsapp.model.Item;
import com.dortenor.halat_whatsapp.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher intent opens MainActivity on FragmentRandom. Run alone, it is the app's
 * start in its host and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private FragmentRandom start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launcher intent instead of being named, so the test
        // follows the manifest; with no launcher entry, launch is null and this line throws
        // NullPointerException.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the fragment and its view exist
        // before they are read.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(main, launch).setup().get();
        // The cast assumes the first attached fragment is FragmentRandom; any other first fragment
        // throws ClassCastException.
        return (FragmentRandom) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static String shown(FragmentRandom fragment) {
        // Assumes the pager's first child is itself the TextView holding the page text.
        return ((TextView) fragment.viewPager.getChildAt(0)).getText().toString();
    }

    @Test
    public void launcherShowsARandomItem() throws Exception {
        FragmentRandom fragment = start();
        String text = shown(fragment);
        System.out.println("Screen: " + text);
        assertEquals(fragment.data.get(0).getItem(), text);
        // Draws 100 random rows and passes if any of them carries the shown text.
        assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).getRandomItems(100).stream()
                .anyMatch(item -> item.getItem().equals(text)));
    }

    @Test
    public void pageActionsSaveFavouriteCopyAndShare() throws Exception {
        FragmentRandom fragment = start();
        Item item = fragment.data.get(0);
        ImageView fav = fragment.getView().findViewById(R.id.Fav);
        fav.performClick();
        // A single click is expected to store the favourite flag as the string "1" for this item's
        // id.
        assertEquals("1", new DatabaseHelper(RuntimeEnvironment.getApplication()).getRandomItems(100).stream()
                .filter(i -> i.getId().equals(item.getId())).findFirst().get().getFav());
        assertEquals(R.drawable.ic_fav_solid, shadowOf(fav.getDrawable()).getCreatedFromResId());

        fragment.getView().findViewById(R.id.Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(item.getItem(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        fragment.getView().findViewById(R.id.Share).performClick();
        // Robolectric records started activities instead of launching them, so the share intent is
        // read back here.
        Intent share = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(item.getItem(), share.getStringExtra(Intent.EXTRA_TEXT));

        // adCount is static and outlives a single test, so only its change is checked, not its
        // value.
        int clicks = Constant.adCount;
        fragment.viewPager.setCurrentItem(1);
        // The same Fav view now shows the outline, so the icon follows the new page's item, and
        // the page change adds exactly one to adCount.
        assertEquals(R.drawable.ic_fav_outline, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(clicks + 1, Constant.adCount);
    }
}
