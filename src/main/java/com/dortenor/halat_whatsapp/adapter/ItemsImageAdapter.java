/*
 * RecyclerView adapter that shows one image row per Category, loading with Picasso the URL kept in
 * its name. A tap on the image goes to the registered listener with the row's current position.
 * The Share and Copy buttons hand the displayed image to Constant, which writes it to storage. The
 * context must be an Activity, because both buttons cast it to one.
 */
package com.dortenor.halat_whatsapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dortenor.halat_whatsapp.R;
import com.dortenor.halat_whatsapp.model.Category;
import com.dortenor.halat_whatsapp.utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of images: the thumbnail (kept in the Category's name), with Share and Copy acting on it as
 * in FullScreenImageActivity.
 */
public class ItemsImageAdapter extends RecyclerView.Adapter<ItemsImageAdapter.ViewHolder> {

    private Context context;
    private int layout;
    private ArrayList<Category> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Category obj, int position);
    }

    public ItemsImageAdapter(Context context, int layout, ArrayList<Category> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Ids imageView, Share and Copy must all exist in the row layout. A missing one leaves its
         * field null, and binding then fails.
         */
        ImageView imageView, share, copy;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            share = (ImageView) view.findViewById(R.id.Share);
            copy = (ImageView) view.findViewById(R.id.Copy);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = items.get(position);
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled row does
        // not end up with an older row's image.
        Picasso.get().load(category.getName()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The listener is optional; with none set, taps on the image do nothing.
                    onItemClickListener.onItemClick(view, category, holder.getAdapterPosition());
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses whatever the ImageView holds at click time. If no bitmap has loaded yet,
                // Constant returns without sharing.
                Constant.shareImage(holder.imageView, (Activity) context);
            }
        });
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Constant.getLocalBitmapUri(holder.imageView, (Activity) context);
                // Shows the saved file's path on success. When Constant returns null, for example
                // because no bitmap has loaded, it shows the fixed error text instead.
                Toast.makeText(context, uri != null ? uri.getPath() : "\u062d\u062f\u062b \u062e\u0637\u0623 \u0639\u0646\u062f \u0627\u0644\u062d\u0641\u0638", Toast.LENGTH_LONG).show();
            }
        });
    }
}
