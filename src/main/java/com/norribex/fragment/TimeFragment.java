/*
 * Lets the user choose a start and an end date-time with one shared picker, then posts the pair as
 * a TimeBean on the RxBus. timeType records which bound the picker is editing. A click on either
 * label switches it and moves the picker to that bound's value. The select listener checks each
 * choice against the other bound before storing and showing it. Back and OK both go through
 * handleOnBack, which closes an open picker first and otherwise removes the fragment.
 */
package com.norribex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.norribex.dt_96.R;
import com.norribex.util.ToolUtil;
import com.norribex.util.event.RxBus;
import com.norribex.util.event.TimeBean;

import java.util.Calendar;
import java.util.Date;

public class TimeFragment extends Fragment {

    private Context context;
    @BindView(R.id.time_start_tv)TextView startTime;
    @BindView(R.id.time_end_tv) TextView endTime;
    @BindView(R.id.time_ok) TextView complete;
    private TimePickerView pickerView;
    private Date start;
    private Date end;
    /**
     * Decides which bound the shared picker's selection is applied to.
     */
    private int timeType = 1;//1-start,2-end

    public TimeFragment() {

    }

    public static TimeFragment newInstance() {
        TimeFragment fragment = new TimeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_time_layout,container,false);
        context = getActivity();
        ButterKnife.bind(this,view);
        initTimeView();
        return view;
    }

    private void initTimeView() {
        pickerView = new TimePickerView(context, TimePickerView.Type.ALL);
        Calendar calendar  = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Years from three before the current year up to the current year can be chosen.
        pickerView.setRange(year-3,year);
        start = new Date(System.currentTimeMillis());
        // Both bounds start at the same current instant, so start ≤ end holds from the beginning.
        end = start;
        startTime.setText(ToolUtil.getCurrentTime(start.getTime()));
        endTime.setText(ToolUtil.getCurrentTime(end.getTime()));
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (timeType ==1) {
                    // A start later than the current end is ignored, and the previous start is
                    // kept.
                    if (date.getTime()<=end.getTime()) {
                        start = date;
                        startTime.setText(ToolUtil.getCurrentTime(start.getTime()));
                    }
                } else {
                    // An end must be no earlier than start and not in the future. For example,
                    // picking tomorrow is ignored.
                    if (date.getTime()>=start.getTime()&&date.getTime()<=System.currentTimeMillis()) {
                        end = date;
                        endTime.setText(ToolUtil.getCurrentTime(end.getTime()));
                    }
                }
            }
        });
        // The picker opens on the start time as soon as the view is created, matching the initial
        // timeType of 1.
        pickerView.setTime(start);
        pickerView.show();
    }

    @OnClick({R.id.id_title_bt,R.id.id_title_bt_tv,R.id.time_start_tv,R.id.time_end_tv,R.id.time_ok,R.id.time_ok_tv})
    public void onTimeClick(View v) {
        switch (v.getId()) {
            case R.id.id_title_bt:
            case R.id.id_title_bt_tv:
                handleOnBack();
                break;
            case R.id.time_start_tv:
                // The picker is only repositioned when the user switches bounds, so reopening the
                // same label keeps the picker's last position.
                if (timeType!=1) {
                    timeType = 1;
                    pickerView.setTime(start);
                }
                pickerView.show();
                break;
            case R.id.time_end_tv:
                if (timeType!=2) {
                    timeType = 2;
                    pickerView.setTime(end);
                }
                pickerView.show();
                break;
            case R.id.time_ok:
                // Posts whatever bounds were last accepted, which are both the opening time if
                // nothing was picked.
                RxBus.getDefault().post(new TimeBean(start,end));
                handleOnBack();
                break;
            default:
                break;
        }
    }

    public void handleOnBack() {
        // Back first closes an open picker; only a second back, with no picker shown, removes the
        // fragment.
        if (pickerView.isShowing()) {
            pickerView.dismiss();
        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }


}
