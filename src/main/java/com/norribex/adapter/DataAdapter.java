/*
 * Backs a ListView of measurement rows, each with a delete button that a swipe reveals. The
 * adapter reads straight from the caller's list. It reports delete taps only by position through
 * OnDeleteListener and does not remove anything itself. Rows are recycled, and each view keeps its
 * view holder in its tag.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.bean.NoteContentDetailBean;
import com.norribex.dt_96.R;
import com.norribex.util.ToolUtil;

import java.util.List;

/**
 * 测量数据列表。每行是内容加上右边 120dp 的删除按钮：内容占满一行，删除按钮在屏幕外，
 * DeleteListview 把整行向左滑开时才露出来。点删除调用 OnDeleteListener.handle(position)。
 */
public class DataAdapter extends BaseAdapter {

    private Context context;
    private List<NoteContentDetailBean> datas;
    private OnDeleteListener listener;

    public DataAdapter(Context context, List<NoteContentDetailBean> datas, OnDeleteListener listener) {
        this.context = context;
        // 保存调用者的list，调用者改了list后 notifyDataSetChanged 即可
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NoteContentDetailBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DataViewHolder holder;
        // A null convertView means a new row. It is inflated and its holder is kept in the tag, so
        // later recycles skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_data_layout, parent, false);
            holder = new DataViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DataViewHolder) convertView.getTag();
        }
        NoteContentDetailBean bean = datas.get(position);
        // Seconds are scaled to milliseconds, so 5 becomes 5000.
        holder.time.setText(ToolUtil.getCurrentTime(bean.getTime_created() * 1000L));
        holder.pm25.setText(String.valueOf(bean.getPm2p5()));
        holder.pm10.setText(String.valueOf(bean.getPm10()));
        // A new listener is set on every bind because a recycled row may now show a different
        // position. The final position captured here is the one reported on a tap.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.handle(position);
            }
        });
        return convertView;
    }

    static class DataViewHolder {
        TextView time;
        TextView pm25;
        TextView pm10;
        TextView delete;

        DataViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.data_item_time);
            pm25 = (TextView) view.findViewById(R.id.data_item_pm2_tv);
            pm10 = (TextView) view.findViewById(R.id.data_item_pm10_tv);
            delete = (TextView) view.findViewById(R.id.data_item_delete);
        }
    }

    /**
     * Receives the position of the row whose delete button was tapped; it is the index into datas
     * at the time of the last bind.
     */
    public interface OnDeleteListener {
        void handle(int position);
    }
}
