/*
 * Renders each scene card in a RecyclerView from a NoteBean. The content detail supplies the
 * photo, PM2.5 and AQI, the user supplies the avatar and nickname, and the note content supplies
 * the like state and counts. Any of these parts may be null. setData handles each one separately,
 * so a missing part only skips its own views. Both images load through Glide with a placeholder,
 * so a missing URL still shows a default picture.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norribex.bean.NoteBean;
import com.norribex.bean.NoteContentBean;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bean.UserBean;
import com.norribex.dt_96.R;
import com.norribex.ui.myview.AqiView;
import com.norribex.util.ToolUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 实景列表的卡片：图片、PM2.5 和 AQI、发布者的头像和昵称、赞和评论的数量
 */
public class NoteAdapter extends RecyclerArrayAdapter<NoteBean> {

    public NoteAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(parent);
    }

    static class NoteViewHolder extends BaseViewHolder<NoteBean> {
        private ImageView imv;
        private TextView pm25;
        private TextView aqi;
        private AqiView aqiImage;
        private ImageView icon;
        private TextView nickname;
        private ImageView praiseImv;
        private TextView praiseNum;
        private TextView commentNum;

        /**
         * Looks up every child view once; setData only writes to these references.
         */
        public NoteViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_note_layout);
            imv = $(R.id.note_item_imv);
            pm25 = $(R.id.note_item_pm2_tv);
            aqi = $(R.id.note_item_aqi_tv);
            aqiImage = $(R.id.note_item_aqi_icon);
            icon = $(R.id.note_item_icon);
            nickname = $(R.id.note_item_nickname);
            praiseImv = $(R.id.note_item_praise);
            praiseNum = $(R.id.note_item_praise_count);
            commentNum = $(R.id.note_item_comment_count);
        }

        @Override
        public void setData(NoteBean data) {
            // 本地缓存的实景可能缺少用户、内容或详细信息，这时只显示有的部分
            NoteContentBean note_content = data.getNote_content();
            // Checking note_content first keeps a null note content from reaching
            // getContent_detail.
            NoteContentDetailBean content_detail = note_content == null ? null : note_content.getContent_detail();
            UserBean user = data.getUser();

            String url = null;
            if (content_detail != null) {
                // 列表里优先用小图
                if (ToolUtil.checkString(content_detail.getImage_small())) {
                    url = content_detail.getImage_small();
                } else if (ToolUtil.checkString(content_detail.getImage())) {
                    url = content_detail.getImage();
                }
                // Values are turned into strings first, because setText with an int would be read
                // as a resource id.
                pm25.setText(String.valueOf(content_detail.getPm2p5()));
                aqi.setText(String.valueOf(content_detail.getAqi()));
                // The AQI view gets the same value as the AQI text beside it.
                aqiImage.setAqi(content_detail.getAqi());
            }
            // Glide is called even when url is null. A recycled card then drops the previous photo
            // and shows empty_photo instead.
            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .centerCrop()
                    .into(imv);

            String iconUrl = null;
            if (user != null) {
                if (ToolUtil.checkString(user.getIcon_small())) {
                    iconUrl = user.getIcon_small();
                } else if (ToolUtil.checkString(user.getIcon())) {
                    iconUrl = user.getIcon();
                }
                nickname.setText(user.getNickname());
            }
            // The avatar follows the same rule. A null iconUrl shows user_icon, cropped to a
            // circle like a loaded avatar.
            Glide.with(getContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.user_icon)
                    .error(R.drawable.user_icon)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(icon);

            if (note_content != null) {
                // The heart image follows isLiked: praise when liked, praise_un otherwise.
                praiseImv.setImageResource(note_content.isLiked() ? R.drawable.praise : R.drawable.praise_un);
                praiseNum.setText(String.valueOf(note_content.getLike_count()));
                commentNum.setText(String.valueOf(note_content.getComments_count()));
            }
        }
    }
}
