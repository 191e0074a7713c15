/*
 * Shows each topic in a RecyclerView as a card with its cover image, title and publish time, all
 * taken from a ProjectBean on every bind.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norribex.bean.ProjectBean;
import com.norribex.dt_96.R;
import com.norribex.util.ToolUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 专题列表：封面、标题和发布日期
 */
public class ProjectAdapter extends RecyclerArrayAdapter<ProjectBean> {

    public ProjectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(parent);
    }

    static class ProjectViewHolder extends BaseViewHolder<ProjectBean> {
        private ImageView imv;
        private TextView title;
        private TextView time;

        public ProjectViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_project_layout);
            imv = $(R.id.project_item_imv);
            title = $(R.id.project_item_title);
            time = $(R.id.project_item_time);
        }

        @Override
        public void setData(ProjectBean data) {
            // The cover URL goes to Glide unchecked. Placeholder and error are both empty_photo,
            // so a missing or failing cover shows the same empty picture, centre-cropped to fill
            // the view.
            Glide.with(getContext())
                    .load(data.getImage())
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .centerCrop()
                    .into(imv);
            title.setText(data.getTitle());
            // time_created is passed to getShowTime as stored, in seconds, with no scaling.
            time.setText(ToolUtil.getShowTime(data.getTime_created()));
        }
    }
}
