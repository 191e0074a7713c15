/*
 * Binds comment or like rows in a RecyclerView. The adapter keeps the list mode given at
 * construction and passes it to every view holder it creates. Each holder shows or hides the text
 * line once, when it is created. On every bind it then fills the avatar, nickname, time and text
 * from a CommentBean. Because the mode is fixed, one adapter instance serves only one kind of
 * list.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norribex.bean.CommentBean;
import com.norribex.bean.UserBean;
import com.norribex.dt_96.R;
import com.norribex.util.ToolUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 评论列表(type 0)和点赞列表(type 1)：头像、昵称、时间，评论再加上内容
 */
public class CommentAdapter extends RecyclerArrayAdapter<CommentBean> {

    /**
     * 0 means a comment list; any other value hides the text line, as a like list does.
     */
    private int type;

    public CommentAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout and the mode stored at
        // construction.
        return new CommentViewHolder(parent, type);
    }

    static class CommentViewHolder extends BaseViewHolder<CommentBean> {
        private ImageView icon;
        private TextView nickname;
        private TextView time;
        private TextView text;

        public CommentViewHolder(ViewGroup parent, int type) {
            super(parent, R.layout.item_comment_layout);
            icon = $(R.id.comment_item_icon);
            nickname = $(R.id.comment_item_nickname);
            time = $(R.id.comment_item_time);
            text = $(R.id.comment_item_text);
            // 点赞只显示谁赞了
            text.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setData(CommentBean data) {
            UserBean user = data.getUser();
            String url = null;
            // Prefers the small avatar and falls back to the full one. When neither passes
            // checkString, url stays null; placeholder and error are both user_icon, so the
            // default avatar still shows.
            if (ToolUtil.checkString(user.getIcon_small())) {
                url = user.getIcon_small();
            } else if (ToolUtil.checkString(user.getIcon())) {
                url = user.getIcon();
            }
            Glide.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.user_icon)
                    .error(R.drawable.user_icon)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .into(icon);
            nickname.setText(user.getNickname());
            // time_created is in seconds and is scaled to milliseconds, so 90 becomes 90000.
            time.setText(ToolUtil.getCurrentTime(data.getTime_created() * 1000L));
            // A reply goes through the commentAdapter_reply string, with the reply name as the
            // first argument and the text as the second; other comments show the text as is.
            if (ToolUtil.checkString(data.getReply_name())) {
                text.setText(getContext().getString(R.string.commentAdapter_reply, data.getReply_name(), data.getText()));
            } else {
                text.setText(data.getText());
            }
        }
    }
}
