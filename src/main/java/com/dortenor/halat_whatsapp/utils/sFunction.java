/*
 * Clipboard and share-sheet helpers for plain text.
 */
package com.dortenor.halat_whatsapp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/**
 * Text actions shared by the item screens.
 */
public class sFunction {

    public static void Copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the clip content is the given string.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void Share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not added,
        // so context should be an Activity. If no app accepts ACTION_SEND, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }
}
