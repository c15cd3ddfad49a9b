/*
 * Pager adapter for the random items. It adds nothing to DetailsAdapter and shows each Item's text
 * as one page.
 */
package com.dortenor.halat_whatsapp.adapter;

import android.content.Context;

import com.dortenor.halat_whatsapp.model.Item;

import java.util.List;

/**
 * The random items' pages, shown as DetailsAdapter shows a category's.
 */
public class RandomAdapter extends DetailsAdapter {

    public RandomAdapter(Context context, List<Item> data) {
        super(context, data);
    }
}
