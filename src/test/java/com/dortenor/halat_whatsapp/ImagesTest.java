/*
 * Robolectric tests of the image features against a local HTTP server that serves
 * stubs/server/files. Each test starts the server, publishes its base URL as content.url and
 * resets Picasso, so images load fresh. waitFor bridges the network threads and the main looper.
 * The tests cover ActivityImagesItems listing and tapping, storing fetched categories through
 * HttpGetRequest and DbHelper, and FullScreenImageActivity sharing, saving and hiding its bar.
 */
package com.dortenor.halat_whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortenor.halat_whatsapp.activity.ActivityImagesItems;
import com.dortenor.halat_whatsapp.activity.details.FullScreenImageActivity;
import com.dortenor.halat_whatsapp.data.DbHelper;
import com.dortenor.halat_whatsapp.service.HttpGetRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import content.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The image categories, fetched from the content server's stand-in in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    /**
     * The port here must match the one passed to ContentServer.start below.
     */
    private static final String BASE = "http://127.0.0.1:8321/";
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Serves the files under stubs/server/files on port 8321.
        server = ContentServer.start(8321, Paths.get("stubs/server/files"));
        // Set before any activity starts, so anything reading content.url sees the local server.
        System.setProperty("content.url", BASE);
        // Picasso.get() takes its context from PicassoProvider, so the provider is created before
        // any image loads.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Picasso's singleton keeps the threads of an earlier test, which Robolectric has ended.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the static field makes the next Picasso.get() build a new instance.
        singleton.set(null, null);
    }

    @After
    public void stopServer() {
        // stop(0) closes the port at once, so the next test can bind 8321 again.
        server.stop(0);
    }

    // Network answers arrive on other threads and are delivered on the main looper.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 400 rounds of 25 ms, about 10 seconds. Each round sleeps for real so worker
        // threads progress, then runs the main-looper tasks that have come due.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // Checks once more so that a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    private ActivityImagesItems images(String categoryId) {
        // The activity reads the category from these two extras.
        Intent intent = new Intent(app, ActivityImagesItems.class).putExtra("CategoryID", categoryId).putExtra("CategoryName", "صور");
        return Robolectric.buildActivity(ActivityImagesItems.class, intent).setup().get();
    }

    private FullScreenImageActivity fullScreen(Intent intent) {
        FullScreenImageActivity activity = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        // Runs pending main-looper tasks once, so work posted during setup has happened before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTheImagesAndTapOpensOneFullScreen() throws Exception {
        RecyclerView list = images("1").findViewById(R.id.List);
        // Waits for the second row to exist, then for its thumbnail to load, before counting rows.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        ImageView thumbnail = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView);
        waitFor(() -> thumbnail.getDrawable() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        thumbnail.performClick();
        // The tap starts FullScreenImageActivity, carrying the second row's image URL in the
        // "image" extra.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BASE + "img/blue.png", next.getStringExtra("image"));
    }

    @Test
    public void emptyAnswerShowsNoResult() throws Exception {
        // The answer for category 2 is empty, so the screen must end up showing noResult.
        View noResult = images("2").findViewById(R.id.noResult);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedStoragePermissionShowsItsToast() {
        ActivityImagesItems activity = images("1");
        // The screen asks for storage write permission as soon as it is set up.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds a denial back under request code 101, after which a toast must appear.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void answerWithoutThumbnailsIsStoredOnce() throws Exception {
        List<String> answers = new ArrayList<>();
        for (int fetch = 1; fetch <= 2; fetch++) {
            // The same JSON is fetched twice, and each run reports one answer to the callback.
            new HttpGetRequest(app, answers::add).execute(BASE + "0/message_whatsap.json");
            int expected = fetch;
            waitFor(() -> answers.size() == expected);
        }
        // The second run reports "done".
        assertEquals("done", answers.get(1));
        DbHelper db = DbHelper.getInstance(app);
        // The JSON title lands in name and its image URL in img, as DbHelper maps them.
        assertEquals("صباح", db.getImageCategory("1").getName());
        assertEquals(BASE + "img/blue.png", db.getImageCategory("2").getImg());
        // Two rows after two fetches, so the second fetch added no duplicates.
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "CatImagesTable"));
    }

    @Test
    public void fullScreenSharesAndSavesTheImage() throws Exception {
        FullScreenImageActivity activity = fullScreen(new Intent(app, FullScreenImageActivity.class).putExtra("image", BASE + "img/green.png"));
        // Waits for Picasso to deliver green.png before pressing the buttons.
        waitFor(() -> activity.imageView.getDrawable() != null);
        // Without fullScreenIndicator, the action bar stays visible.
        assertTrue(activity.getSupportActionBar().isShowing());

        activity.findViewById(R.id.Share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        activity.findViewById(R.id.Copy).performClick();
        // Copy toasts the saved path, which must name an existing file.
        assertTrue(new File(ShadowToast.getTextOfLatestToast()).isFile());
    }

    @Test
    public void fullScreenIndicatorHidesTheBarAndAFailedSaveSaysSo() throws Exception {
        // missing.png is not served, so no bitmap ever loads.
        FullScreenImageActivity activity = fullScreen(new Intent(app, FullScreenImageActivity.class)
                .putExtra("image", BASE + "img/missing.png").putExtra("fullScreenIndicator", "y"));
        assertFalse(activity.getSupportActionBar().isShowing());

        activity.findViewById(R.id.Copy).performClick();
        // With no bitmap the save returns null, and the toast shows the fixed error text.
        assertEquals("حدث خطأ عند الحفظ", ShadowToast.getTextOfLatestToast());
    }
}
