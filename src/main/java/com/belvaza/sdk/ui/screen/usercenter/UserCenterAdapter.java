/*
 * Supplies the rows of the user center list. Each item is an integer code, matched against
 * UserCenterDialog constants to choose a title string and an icon. Rows are recycled through a
 * ViewHolder kept in the view tag. After each row is laid out, its measured height is compared
 * with the tallest seen so far. A taller row updates maxItemHeight and triggers a refresh, after
 * which every row is given that height.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.ResIds;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter{
    /**
     * getCount and getView read this list directly, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public List<Integer> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only ever grows. It starts at 0, which means no fixed height is applied until some row has
     * been measured.
     */
    private int maxItemHeight = 0;

    public UserCenterAdapter(Context context, List<Integer> items){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder{
        private TextView titleView;
        private ImageView iconView;
        private ImageView extraIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // Inflated without a parent, so the XML root's layout params are not applied; getView
            // sets its own params once a height is known.
            convertView = inflater.inflate(ResIds.LayoutIds.userCenterItem, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView)convertView.findViewById(ResIds.IdRes.tvItemTitle);
            viewHolder.iconView = (ImageView)convertView.findViewById(ResIds.IdRes.imgItemIcon);
            viewHolder.extraIcon = (ImageView)convertView.findViewById(ResIds.IdRes.imgItemExtra);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        int item = items.get(position);
        bindItem(item, viewHolder.titleView, viewHolder.iconView, viewHolder.extraIcon);

        // 记录最高的条目高度，使所有条目等高
        View finalConvertView = convertView;
        // Posted so it runs after the row has been laid out and has a real height. Example: rows
        // measure 40 px and 52 px. The first post raises the maximum to 40 and refreshes, the
        // second raises it to 52 and refreshes again, and from then on every row gets 52 px. A row
        // of equal or smaller height causes no refresh, which ends the cycle.
        convertView.post(()->{
            int height = finalConvertView.getHeight();
            if(height > maxItemHeight) {
                maxItemHeight = height;
                notifyDataSetChanged();
            }
        });
        if(maxItemHeight > 0) {
            // Match-parent width with the recorded height; this replaces any previous params on a
            // recycled row.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxItemHeight);
            convertView.setLayoutParams(layoutParams);
        }
        return convertView;
    }

    /**
     * A code that matches none of the constants leaves the title and icon as the recycled row last
     * showed them, or as inflated for a new row.
     */
    private void bindItem(int type, TextView titleView, ImageView iconView, ImageView extraIcon){
        if(type == UserCenterDialog.ITEM_CHANGE_PWD){
            titleView.setText(Functions.getResString(context, "ys4funUCChange"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_change_pwd"));
        }else if(type == UserCenterDialog.ITEM_THIRD_BIND){
            titleView.setText(Functions.getResString(context, "ys4funBindTitle"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_third_bind_icon"));
        }else if(type == UserCenterDialog.ITEM_USER_AGREEMENT){
            titleView.setText(Functions.getResString(context, "ys4funUserAgreement"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_user_agreement"));
        }else if(type == UserCenterDialog.ITEM_PRIVACY_AGREEMENT){
            titleView.setText(Functions.getResString(context, "ys4funPrivacyAgreement"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_privacy_agreement"));
        }else if(type == UserCenterDialog.ITEM_CHILD_PRIVACY){
            titleView.setText(Functions.getResString(context, "ys4funChildPrivacyAgreement"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_child_privacy_agreement"));
        } else if(type == UserCenterDialog.ITEM_LOGOUT){
            titleView.setText(Functions.getResString(context, "ys4funUCLogout"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_logout"));
        }else if(type == UserCenterDialog.ITEM_SERVICE){
            titleView.setText(Functions.getResString(context, "ys4funServiceHelp"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_service_icon"));
        }else if(type == UserCenterDialog.ITEM_FEEDBACK){
            titleView.setText(Functions.getResString(context, "ys4funFeedback"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_feedback_icon"));
        }else if(type == UserCenterDialog.ITEM_BIND_PHONE){
            titleView.setText(Functions.getResString(context, "ys4funBindPhone"));
            iconView.setBackgroundResource(Functions.getDrawableId(context, "belvaza_bind_phone_icon"));
        }
    }
}
