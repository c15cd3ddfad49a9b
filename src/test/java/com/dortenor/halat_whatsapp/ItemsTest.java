/*
 * Robolectric checks of the screens built on the bundled statuses database. ActivtyItems lists a
 * category and opens DetailsActivity at the tapped row. DetailsActivity pages, stores favourites,
 * filters by search and saves an image through the Dexter permission flow. ActivityPrivacy shows
 * its asset page, and Up or Back closes each screen. details() builds the intent every
 * DetailsActivity test uses, always for category 2.
 */
package com.dortenor.halat_whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dortenor.halat_whatsapp.activity.ActivityPrivacy;
import com.dortenor.halat_whatsapp.activity.ActivtyItems;
import com.dortenor.halat_whatsapp.activity.details.DetailsActivity;
import com.dortenor.halat_whatsapp.data.DatabaseHelper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The statuses of the local database: a category's list, its pages and their actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    private static Intent details(String type, String query, int position) {
        // ItemID is the start page's index in the list, type chooses "Normal" or "Search", and
        // getQuery carries the search text.
        return new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("CategoryID", "2").putExtra("ItemID", position).putExtra("type", type).putExtra("getQuery", query);
    }

    private static String page(DetailsActivity activity) {
        // The text of the page the pager currently shows.
        return activity.data.get(activity.viewPager.getCurrentItem()).getItem();
    }

    @Test
    public void tapOpensDetailsOnThatItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivtyItems.class)
                .putExtra("CategoryID", "2").putExtra("CategoryName", "حب");
        ActivtyItems items = Robolectric.buildActivity(ActivtyItems.class, intent).setup().get();
        RecyclerView list = items.findViewById(R.id.List);
        // The seed's category 2 gives three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView row = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        // Taps the middle row, so a wrong index passed to DetailsActivity would show.
        row.performClick();

        Intent next = shadowOf(items).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, next).setup().get();
        // The first page shown is the tapped row's text. This holds only while the list and the
        // pages keep one order.
        assertEquals(row.getText().toString(), page(details));
        // The category name travels through to the details toolbar.
        assertEquals("حب", ((TextView) details.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aLoadedAdJoinsTheListAndTheListIsTold() {
        ContentValues row = new ContentValues();
        row.put("cat_id", 3);
        row.put("item", "x");
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Adds eleven rows to category 3 before the screen loads it.
        for (int i = 0; i < 11; i++) {
            db.getWritableDatabase().insert("items", null, row);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivtyItems.class).putExtra("CategoryID", "3");
        ActivtyItems items = Robolectric.buildActivity(ActivtyItems.class, intent).setup().get();
        RecyclerView list = items.findViewById(R.id.List);
        // Layout has settled before the ad, so any pending update later can only come from the
        // insertion.
        assertFalse(list.hasPendingAdapterUpdates());
        // Puts a mocked ad where loaded ads are kept, then merges it into the rows.
        items.mNativeAds.add(mock(UnifiedNativeAd.class));
        items.insertAdsInMenuItems();
        // The ad lands at index 10, among the eleven items.
        assertTrue(items.mRecyclerViewItems.get(10) instanceof UnifiedNativeAd);
        // Pending updates show the adapter was notified of the change.
        assertTrue(list.hasPendingAdapterUpdates());
    }

    @Test
    public void favouriteStaysSetWhenReopened() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, details("Normal", null, 2)).setup().get();
        // Marks page 2 as favourite. A new DetailsActivity then reads it back from the database.
        details.findViewById(R.id.Fav).performClick();
        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class, details("Normal", null, 2)).setup().get();
        // Only the clicked item changes: page 2 has fav "1" and its neighbour keeps "0".
        assertEquals("1", again.data.get(2).getFav());
        assertEquals("0", again.data.get(1).getFav());
    }

    @Test
    public void searchShowsOnlyMatchingItems() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, details("Search", "الحب", 0)).setup().get();
        // The Search type filters category 2 by the query text, and exactly one item matches.
        assertEquals(1, details.data.size());
        assertTrue(page(details).contains("الحب"));
    }

    @Test
    public void saveImageWritesTheFileAndOpensIt() {
        // Granted up front so that saving goes straight to writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, details("Normal", null, 0)).setup().get();
        details.onOptionsItemSelected(new RoboMenuItem(R.id.SaveImg));

        // A successful save opens the written file with ACTION_VIEW.
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File file = new File(Uri.parse(view.getDataString()).getPath());
        assertTrue(file.isFile());
        // The file lies directly inside the R.string.path folder.
        assertTrue(file.getParent().endsWith(details.getString(R.string.path)));
    }

    @Test
    public void aFailedSaveClaimsNoSuccess() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, details("Normal", null, 0)).setup().get();
        // A plain file at the folder's path makes the save fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), details.getString(R.string.path)).createNewFile());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.SaveImg));
        // A failed save starts no viewer and shows no toast at all.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void permanentDenialShowsTheSettingsDialog() {
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, details("Normal", null, 0)).setup().get();
        // Without granted permissions, the save starts Dexter's own activity to ask for them.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.SaveImg));
        Intent dexter = shadowOf(details).getNextStartedActivity();
        DexterActivity ask = (DexterActivity) Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        // Denies both permissions through DexterActivity's result callback.
        ask.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets Dexter deliver its result on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The app answers the denial with an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(ask).getNextStartedActivity(); // the system's permission prompt
        // The positive button makes DetailsActivity open this app's details settings page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(details).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void privacyShowsTheBundledPage() {
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
        assertEquals(privacy.getString(R.string.policy), ((TextView) privacy.findViewById(R.id.toolbar_title)).getText().toString());
        // The page comes from the bundled assets, not from the network.
        assertEquals("file:///android_asset/privacy/index.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void upAndBackCloseEachScreen() {
        MenuItem up = new RoboMenuItem(android.R.id.home);
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
        // Up (android.R.id.home) must finish the screen.
        privacy.onOptionsItemSelected(up);
        assertTrue(privacy.isFinishing());

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, details("Normal", null, 0)).setup().get();
        details.onOptionsItemSelected(up);
        assertTrue(details.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivtyItems.class)
                .putExtra("CategoryID", "1").putExtra("CategoryName", "حكم");
        ActivityController<ActivtyItems> items = Robolectric.buildActivity(ActivtyItems.class, intent).setup();
        // Back finishes ActivtyItems, with slide_in_right as the enter animation.
        items.get().onBackPressed();
        assertTrue(items.get().isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(items.get()).getPendingTransitionEnterAnimationResourceId());
    }
}
