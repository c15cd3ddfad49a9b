/*
 * Holds process-wide ad-click counters and small helpers used across screens: a permission
 * request, a network check, and saving an ImageView's bitmap to a PNG file that can be shared.
 * shareImage and the adapters' Copy action both rely on getLocalBitmapUri, which returns null
 * instead of throwing.
 */
package com.dortenor.halat_whatsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortenor.halat_whatsapp.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * State and helpers shared by the screens.
 */
public class Constant {

    // Counts clicks on every screen; an interstitial is shown on each adShow-th one.
    public static int adCount = 0;
    /**
     * Static, so one value serves every screen and resets only when the process restarts.
     */
    public static int adShow = 3;

    /**
     * Asks for the permission only when it is not granted yet; the answer goes to the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void checkPermission(String permission, int requestCode, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is up, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sends the image shown in imageView to other apps; nothing happens when it can't be saved.
     */
    public static void shareImage(ImageView imageView, Activity activity) {
        Uri uri = getLocalBitmapUri(imageView, activity);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // No chooser is wrapped around the intent, so the system decides how the receiving app
            // is picked.
            activity.startActivity(intent);
        }
    }

    /**
     * Saves the image shown in imageView as a PNG under R.string.path in external storage.
     * Returns its Uri, or null when there is no image or the file can't be written.
     */
    public static Uri getLocalBitmapUri(ImageView imageView, Activity activity) {
        // Returns null when nothing has loaded into the view or the drawable is not a bitmap one,
        // as after a failed download.
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.path));
            // The result is ignored. If the folder already exists this is harmless; if a plain
            // file sits at that path, the FileOutputStream below throws and the method returns
            // null.
            dir.mkdirs();
            // The millisecond timestamp keeps successive saves from overwriting each other.
            File file = new File(dir, "image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
