/*
 * Lists saved accounts, one row each, showing the area code prefixed by "+", the stored phone text
 * and a delete icon. A tap on the icon passes the row position to OnAccountRemoveListener; the
 * adapter itself changes nothing. It keeps a reference to the caller's list rather than a copy, so
 * getCount and getView read whatever that list holds when they are called.
 */
package com.belvaza.sdk.ui.screen.login.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.tools.Functions;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private List<AccountInfo> accounts;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows are recycled: a new row is inflated only when no old view is given. Its child views are
     * kept in a ViewHolder stored as the row's tag, so later binds skip the lookups.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = inflater.inflate(Functions.getResLayoutId(context, "belvaza_account_item"), null);
            holder = new ViewHolder();
            holder.areaCodeView = (TextView) view.findViewById(Functions.getIdId(context, "tvAreaCode"));
            holder.phoneView = (TextView) view.findViewById(Functions.getIdId(context, "tvPhone"));
            holder.cancelView = (ImageView) view.findViewById(Functions.getIdId(context, "imgCancel"));
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        AccountInfo data = accounts.get(i);
        holder.areaCodeView.setText("+" + data.getAreaCode());
        holder.phoneView.setText(data.getPhone());
        // The position tag is rewritten on every bind because a recycled row can show a different
        // position; a stale tag would report the wrong account for removal.
        holder.cancelView.setTag(i);
        holder.cancelView.setOnClickListener(deleteClickListener);
        return view;
    }

    private OnAccountRemoveListener removeListener;

    public AccountListAdapter (Context context, List<AccountInfo> accounts, OnAccountRemoveListener removeListener) {
        this.accounts = accounts;
        this.context = context;
        this.removeListener = removeListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * One listener serves all rows and reads the position from the icon's tag, which setTag(i)
     * boxed as an Integer. Taps are ignored when no remove listener was given.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (Integer) view.getTag();
            if (removeListener != null) {
                removeListener.onRemove(index);
            }
        }
    };

    private class ViewHolder{
        private TextView areaCodeView;
        private TextView phoneView;
        private ImageView cancelView;
    }

    public interface OnAccountRemoveListener {
        void onRemove(int index);
    }
}
