/*
 * Pager adapter that builds one TextView page per Item in the held list. It adds each page to the
 * container when the pager asks for it, and removes it when the page is discarded.
 */
package com.dortenor.halat_whatsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dortenor.halat_whatsapp.R;
import com.dortenor.halat_whatsapp.model.Item;

import java.util.List;

/**
 * One page per item, showing its text.
 */
public class DetailsAdapter extends PagerAdapter {

    private Context context;
    private List<Item> data;

    public DetailsAdapter(Context context, List<Item> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity is enough to match
        // a view to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The root of item_items must be a TextView or this cast throws. attachToRoot is false
        // because the page is added by hand two lines below.
        TextView page = (TextView) LayoutInflater.from(context).inflate(R.layout.item_items, container, false);
        page.setText(data.get(position).getItem());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
