/*
 * Fetches the URL passed as the first argument in the background, reads the whole body and parses
 * it as a JSON array. On the main thread, onPostExecute either passes the raw JSON text to the
 * callback or upserts each object into CatImagesTable through the DbHelper singleton and then
 * sends "done". Any failure while fetching or parsing gives a null result, and then the callback
 * is never called.
 */
package com.dortenor.halat_whatsapp.service;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.dortenor.halat_whatsapp.data.DbHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRequest extends AsyncTask<String, Void, JSONArray> {


    private Context mContext;
    private CallBackInterface mCallBackInterface;

    public HttpGetRequest(Context mContext,CallBackInterface callBackInterface) {
        this.mContext=mContext;
        this.mCallBackInterface=callBackInterface;
    }

    @Override
    public JSONArray doInBackground(String... params) {
        // Stays null on any failure, and the return inside the outer finally hands back this value
        // instead of throwing.
        JSONArray result = null;

        try {
            URL url = new URL(params[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            StringBuilder sb = new StringBuilder();

            BufferedReader reader = null;
            try {
                InputStream is = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators. JSON allows this because line
                        // breaks outside strings are only whitespace.
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A body that is not a JSON array throws JSONException here, which the outer catch
                // turns into a null result.
                result = new JSONArray(sb.toString());
            } finally {
                try {


                    try {
                        if (reader != null) reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            return result;
        }
    }

    @Override
    public void onPostExecute(JSONArray result) {
        super.onPostExecute(result);
        // On failure the caller gets no callback at all, neither data nor "done".
        if (result == null) return;

        // The check searches the whole serialized text, so "thumbnail" appearing in any key or
        // value selects the pass-through branch.
        if(result.toString().contains("thumbnail")){
            mCallBackInterface.data(result.toString());
        }else {
            DbHelper instance = DbHelper.getInstance(mContext);
            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject jsonObject = result.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();
                    // An object missing id, title or image throws JSONException. Only that entry
                    // is skipped, and the loop carries on.
                    String id = jsonObject.getString("id");

                    contentValues.put("id", id);
                    contentValues.put("title", jsonObject.getString("title"));
                    contentValues.put("image", jsonObject.getString("image"));

                    // Upserts by id: a row that already exists is updated, otherwise a new row is
                    // inserted.
                    if (instance.getImageCategory(id) != null) {
                        instance.updateRow(contentValues, "CatImagesTable", id);
                    } else {
                        instance.insertRow(contentValues, "CatImagesTable");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // "done" is sent after the loop even if some entries were skipped.
            mCallBackInterface.data("done");
        }
    }
}
