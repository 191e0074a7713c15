// Stand-in for Android-PickerView 2.x TimePickerView: a bottom dialog holding the framework DatePicker and
// TimePicker in spinner mode (Holo dialog theme), with cancel and confirm buttons; confirm hands the chosen
// date and time (to the minute) to the listener and closes the dialog.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimePickerView {

    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private boolean cyclic = true;
    private OnTimeSelectListener listener;

    /**
     * The type argument is ignored; ALL is the only value, and it gets date and time wheels here
     * as it does in the library.
     */
    public TimePickerView(Context context, Type type) {
        dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        Context themed = dialog.getContext();
        datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        timePicker = new TimePicker(themed);
        timePicker.setIs24HourView(true);
        Button cancel = new Button(themed);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = new Button(themed);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSelect(new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getHour(), timePicker.getMinute()).getTime());
                }
                dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(themed);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(themed);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(datePicker);
        root.addView(timePicker);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Years from startYear to endYear, both included.
     */
    public void setRange(int startYear, int endYear) {
        datePicker.setMinDate(new GregorianCalendar(startYear, Calendar.JANUARY, 1).getTimeInMillis());
        datePicker.setMaxDate(new GregorianCalendar(endYear, Calendar.DECEMBER, 31, 23, 59, 59).getTimeInMillis());
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        wrap(datePicker);
        wrap(timePicker);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Whether the wheels run round from the last value to the first.
     */
    private void wrap(View view) {
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setWrapSelectorWheel(cyclic);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wrap(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
