/*
 * RecyclerView adapter over a mixed list, in which Item entries become text rows and
 * UnifiedNativeAd entries become ad rows. getItemViewType picks the type from the entry's class.
 * onCreateViewHolder then builds either an inflated row or a UnifiedNativeAdView holding one
 * headline TextView, and onBindViewHolder fills it. The list reference is kept as given, so
 * whoever inserts ads into it must notify the adapter.
 */
package com.dortenor.halat_whatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortenor.halat_whatsapp.model.Item;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Rows of a category's items; the UnifiedNativeAds placed among them show as ad rows.
 */
public class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. Any entry that is not a UnifiedNativeAd counts as ITEM and is later cast to
     * Item.
     */
    private static final int ITEM = 0;
    private static final int AD = 1;

    private Context context;
    private int layout;
    private List<Object> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Item obj, int position);
    }

    public ItemsAdapter(Context context, int layout, List<Object> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof UnifiedNativeAd ? AD : ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD) {
            UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
            TextView headline = new TextView(context);
            adView.addView(headline);
            adView.setHeadlineView(headline);
            // Anonymous holder: RecyclerView.ViewHolder is abstract, and neither kind of row needs
            // fields beyond itemView.
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        // The row layout's root must be a TextView, since binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the view's class instead of the entry's. This agrees with getItemViewType
        // because AD holders are always UnifiedNativeAdViews.
        if (holder.itemView instanceof UnifiedNativeAdView) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) holder.itemView;
            UnifiedNativeAd ad = (UnifiedNativeAd) items.get(position);
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
            adView.setNativeAd(ad);
            return;
        }
        final Item item = (Item) items.get(position);
        ((TextView) holder.itemView).setText(item.getItem());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it reflects rows inserted after
                    // binding, such as ads placed above. It can be NO_POSITION (-1) while a
                    // removal is pending.
                    onItemClickListener.onItemClick(view, item, holder.getAdapterPosition());
                }
            }
        });
    }
}
