/*
 * Adapter for a list of RegionDetail rows: each row view is inflated once, and its two TextViews
 * are kept in a ViewHolder in the view's tag so recycled rows are refilled without looking them up
 * again. Layout and view ids are resolved by name through Functions at run time, and an item's id
 * is simply its position.
 */
package com.belvaza.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.tools.Functions;

import java.util.List;

/**
 * Rows of the region popup: region name and "+" dialling code. Callers read the chosen entry from
 * their own list by position.
 */
public class RegionAdapter extends BaseAdapter {
    /**
     * The caller's list is stored, not copied, so later changes to it appear once the adapter is
     * told its data changed; it must not be null, since getCount reads its size.
     */
    private List<RegionInfo.RegionDetail> regions;
    private Context context;
    private LayoutInflater inflater;

    public RegionAdapter(Context context, List<RegionInfo.RegionDetail> regions) {
        this.regions = regions;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int i) {
        return regions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            // Inflated without a parent, so layout params from the row's root in the XML are not
            // applied.
            view = inflater.inflate(Functions.getResLayoutId(context, "belvaza_area_item"), null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(Functions.getIdId(context, "tvArea"));
            holder.codeView = (TextView) view.findViewById(Functions.getIdId(context, "tvCode"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RegionInfo.RegionDetail region = regions.get(i);
        holder.nameView.setText(region.getNameZhCn());
        // The dialling code is prefixed with a plus sign, for example regionNo 86 shows as "+86".
        holder.codeView.setText("+" + region.getRegionNo());
        return view;
    }

    private class ViewHolder {
        private TextView nameView;
        private TextView codeView;
    }
}
