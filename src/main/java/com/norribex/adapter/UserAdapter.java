/*
 * Supplies ListView rows from a list of NoteBean, each showing an image, PM2.5, PM10 and AQI
 * readings with an AQI icon, comment and like counts, a time and a like icon. getView inflates a
 * row only when no recycled view is given and keeps a UserViewHolder as the view's tag. update
 * reaches the same tag on a row already on screen to rewrite only its counts and like icon. The
 * list passed to the constructor is held by reference, so remove changes the caller's list as
 * well.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norribex.bean.NoteBean;
import com.norribex.bean.NoteContentBean;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.dt_96.R;
import com.norribex.ui.myview.AqiView;
import com.norribex.util.LogUtil;
import com.norribex.util.ToolUtil;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    private Context context;
    /**
     * Not copied: changes made through remove are seen by whoever passed the list in.
     */
    private List<NoteBean> beans;

    /**
     * Used only by update to find a visible row's view.
     */
    private ListView lv;//listview

    public UserAdapter(ListView lv, Context context, List<NoteBean> beans) {
        this.lv = lv;
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public NoteBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so every later row's id shifts down by one after remove.
        return position;
    }

    /**
     * Throws for a position outside the list; notifyDataSetChanged then redraws the remaining
     * rows.
     */
    public void remove(int position){
        beans.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.e("当前位置","位置"+position);
        // These getters may run a database query on first use, because NoteBean and
        // NoteContentBean load unset fields lazily.
        NoteContentBean note_content = beans.get(position).getNote_content();
        NoteContentDetailBean content_detail = note_content.getContent_detail();
        UserViewHolder holder;
        // A new row is inflated and tagged with its holder once; recycled rows reuse that holder,
        // so views are not searched again.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.user_info_item,parent,false);
            holder = new UserViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (UserViewHolder) convertView.getTag();
        }

        //获取相应的值
        String url = null;
        // The small image is preferred and the full image is the fallback; url stays null when
        // neither passes checkString.
        if(ToolUtil.checkString(content_detail.getImage_small())){
            url = content_detail.getImage_small();
        }else if(ToolUtil.checkString(content_detail.getImage())){
            url = content_detail.getImage();
        }

        if(ToolUtil.checkString(url)){
            Glide.with(context).load(url).into(holder.imv);
        }else {
            // The placeholder must be set explicitly, or a recycled row would keep the previous
            // note's picture.
            holder.imv.setImageResource(R.drawable.empty_photo);
        }
        holder.pm25.setText(String.valueOf(content_detail.getPm2p5()));
        holder.pm10.setText(String.valueOf(content_detail.getPm10()));
        holder.aqi.setText(String.valueOf(content_detail.getAqi()));
        holder.aqiImage.setAqi(content_detail.getAqi());

        // Counts are wrapped in parentheses, e.g. 5 comments shows "(5)".
        holder.commentNum.setText("("+ String.valueOf(note_content.getComments_count())+")");
        holder.praiseNum.setText("("+String.valueOf(note_content.getLike_count())+")");
        // time_created is scaled by 1000 before formatting, e.g. 1500000000 becomes 1500000000000;
        // the product is a long, so it does not overflow.
        holder.time.setText(ToolUtil.getCurrentTime(note_content.getTime_created()*1000));

        // Both branches set an icon, so a recycled row never keeps another note's like state.
        if(note_content.isLiked()){
            holder.praiseImv.setImageResource(R.drawable.praise);
        }else {
            holder.praiseImv.setImageResource(R.drawable.praise_un);
        }

        return convertView;
    }

    /**
     * 更新指定position的评论和点赞，并未更新总的数据
     * @param bean
     * @param position
     */
    public void update(NoteBean bean,int position){
        // The row must be on screen, because getChildAt returns null for an index outside the
        // visible children. Example: position 5 with first visible 3 gives child 5 + 1 - 3 = 3,
        // which is one past position minus first visible.
        int firstVisiblePosition = lv.getFirstVisiblePosition();
        View viewItem = lv.getChildAt(position + 1 - firstVisiblePosition);
        UserViewHolder holder = (UserViewHolder) viewItem.getTag();
        // Values come from the given bean, not from beans, so a later getView redraws from the
        // list unless the caller changed it too.
        NoteContentBean note_content = bean.getNote_content();
        holder.commentNum.setText("("+ String.valueOf(note_content.getComments_count())+")");
        holder.praiseNum.setText("("+String.valueOf(note_content.getLike_count())+")");
        if(note_content.isLiked()){
            holder.praiseImv.setImageResource(R.drawable.praise);
        }else {
            holder.praiseImv.setImageResource(R.drawable.praise_un);
        }
    }


    /**
     * Static, so a holder keeps no reference to the adapter; its fields are filled through
     * UserAdapter$UserViewHolder_ViewBinding.
     */
    static class UserViewHolder{

        @BindView(R.id.user_info_imv)
        ImageView imv;
        @BindView(R.id.user_info_pm2_tv)
        TextView pm25;
        @BindView(R.id.user_info_pm10_tv)
        TextView pm10;
        @BindView(R.id.user_info_aqi_tv)
        TextView aqi;
        @BindView(R.id.user_info_aqi_imv_icon)
        AqiView aqiImage;
        @BindView(R.id.user_info_comment_count)
        TextView commentNum;
        @BindView(R.id.user_info_praise_count)
        TextView praiseNum;
        @BindView(R.id.user_info_time)
        TextView time;
        @BindView(R.id.user_info_praise)
        ImageView praiseImv;

        public UserViewHolder(View view){
            // The Unbinder returned here is discarded, so nothing in this code clears the
            // bindings.
            ButterKnife.bind(this,view);
        }
    }
}
