/*
 * Shows a dialog anchored to the lower-left corner with four image buttons, a text label and a
 * cancel button, and passes each button tap to one listener as an index from 1 to 4. Create it
 * with a Context, then call builder() to inflate the layout and create the Dialog. show, dismiss
 * and isShowing use the dialog field, which is null until builder() runs, so they throw
 * NullPointerException if called first. setText, setViewGone and setViewVisible check their view
 * for null and do nothing before builder(). The cancel button closes the dialog through dismiss().
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.dt_96.R;

public class ShareDialog {
    private Context context;
    private Dialog dialog;
    private ImageView btn1,btn2,btn3,btn4;
    private TextView tv;
    private RelativeLayout deleteRl;

    private boolean showDialog = false;

    private Display display;

    private Button cancleButton;

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden row still takes up its space in the layout.
     */
    public void setViewGone() {
        if (deleteRl != null)
        deleteRl.setVisibility(View.INVISIBLE);
    }

    public void setViewVisible() {
        if (deleteRl != null)
        deleteRl.setVisibility(View.VISIBLE);
    }


    public void setText(String s){
        if (tv !=null)
            tv.setText(s);
    }

    public ShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so calls can be chained, as in new ShareDialog(ctx).builder().show(). It must
     * run before any other call that touches the dialog. Because the layout is inflated without a
     * parent, its root's layout_ attributes are dropped, and the window size comes from
     * ActionSheetDialogStyle.
     */
    public ShareDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dia_share_layout, null);
        
        btn1 = (ImageView) view.findViewById(R.id.share_btn1);
        btn2 = (ImageView) view.findViewById(R.id.share_btn2);
        btn3 = (ImageView) view.findViewById(R.id.share_btn3);
        btn4 = (ImageView) view.findViewById(R.id.share_btn4);
        tv = (TextView) view.findViewById(R.id.share_tv4);
        cancleButton = (Button) view.findViewById(R.id.cancel_btn);
        deleteRl = (RelativeLayout) view.findViewById(R.id.share_btn4_rl);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        btn1.setOnClickListener(btnListener);
        btn2.setOnClickListener(btnListener);
        btn3.setOnClickListener(btnListener);
        btn4.setOnClickListener(btnListener);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog.this.dismiss();
            }
        });
        return this;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Tapping a share button does not close the dialog, so the listener must call dismiss() itself
     * if it wants the dialog closed. index starts at 1, so an id that no case matches would report
     * as button 1. Only the four share buttons are registered, though.
     */
    View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If no listener is set, taps on the four share buttons are silently ignored.
            if (onButtonClickListener !=null){
                int index = 1;
                switch (view.getId()){
                    case R.id.share_btn1:
                        index = 1;
                        break;
                    case R.id.share_btn2:
                        index = 2;
                        break;
                    case R.id.share_btn3:
                        index = 3;
                        break;
                    case R.id.share_btn4:
                        index = 4;
                        break;
                }
                onButtonClickListener.onButtonClick(view,index);
            }
        }
    };

    public void dismiss() {
        dialog.dismiss();
        showDialog= false;
    }

    public void show() {
        dialog.show();
        showDialog = true;
    }

    public interface OnButtonClickListener{
        public void onButtonClick(View view,int index);
    }

    private OnButtonClickListener onButtonClickListener;
}
