package com.brasanix.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.share.model.ShareToolsModel;
import com.brasanix.utils.DZResource;

import java.util.List;

/**
 * 分享框格子的适配器。
 */
public class CustomShareAdapter extends BaseAdapter {

    private Context context;
    private List<ShareToolsModel> list;

    public CustomShareAdapter(Context context, List<ShareToolsModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() { return list.size(); }

    @Override
    public Object getItem(int position) { return list.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DZResource r = DZResource.getInstance(context);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(r.getLayoutId("share_item"), parent, false);
            holder = new ViewHolder();
            holder.mImg = convertView.findViewById(r.getViewId("share_item_img"));
            holder.mName = convertView.findViewById(r.getViewId("share_item_name"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareToolsModel model = list.get(position);
        holder.mImg.setTag(model);
        String icon = model.getDrawableIcon();
        holder.mImg.setImageResource(icon == null ? 0 : r.getDrawableId(icon));
        holder.mName.setText(model.getModelName());
        return convertView;
    }

    public static class ViewHolder {
        public ImageView mImg;
        public TextView mName;
    }
}
