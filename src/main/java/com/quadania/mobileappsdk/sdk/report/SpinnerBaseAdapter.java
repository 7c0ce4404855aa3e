package com.quadania.mobileappsdk.sdk.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over plain strings; getItem returns the string itself, which the form sends.
 */
public class SpinnerBaseAdapter extends BaseAdapter {
    private final Context context;
    private final String[] items;

    public SpinnerBaseAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        tv.setText(items[position]);
        return tv;
    }
}
