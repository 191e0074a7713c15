/*
 * Draws a fixed-size square badge: a rounded rectangle filled with one of six colors, with a
 * centered white label on top. setAqi maps an AQI value through AqiUtil to a level, clamps levels
 * above 5, and picks a matching label. setInfo sets the label and level directly without a range
 * check, so its type must be 0 to 5 or onDraw will index past bgColor. Both setters call
 * invalidate() to trigger a redraw.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norribex.util.AqiUtil;
import com.norribex.util.ToolUtil;

public class AqiView extends View {

    /**
     * The colors are indexed by type, level 0 through 5, in the same order as the six labels in
     * setAqi.
     */
    private int[] bgColor={Color.parseColor("#70e200"),Color.parseColor("#d8cb00")
            ,Color.parseColor("#fcca04"),Color.parseColor("#f6014c")
            ,Color.parseColor("#7401f6"),Color.parseColor("#913d00")};
    private int width;
    private int defaultWidth=18;
    private Paint paint;
    RectF rectF;
    public int type=0;
    public String text="一";
    private Context context;

    public AqiView(Context context) {
        this(context,null);
    }

    public AqiView(Context context, AttributeSet attrs) {
        this(context, attrs,  0);
    }

    public AqiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        width = ToolUtil.dpToPx(context,defaultWidth);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF(0,0,width,width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs from the parent are ignored. The view is always width by width pixels,
        // which is 18dp converted once in init().
        setMeasuredDimension(width,width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(bgColor[type]);
        // The corner radius is 5 raw pixels, not dp, so the corners look sharper on dense screens.
        canvas.drawRoundRect(rectF, 5, 5, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(ToolUtil.dpToPx(context,15));
        float textWidth = paint.measureText(text);
        float left = (width - textWidth) / 2;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // fontMetrics.top is negative and bottom is positive, so subtracting their average moves
        // the baseline down. For example, with top -40 and bottom 10, the baseline is width/2 +
        // 15, which centers the glyph box vertically.
        float top = width/2f - (fontMetrics.top + fontMetrics.bottom)/2;
        canvas.drawText(text, left, top, paint);
    }

    public void setInfo(String text,int type) {
        this.text = text;
        this.type = type;
        invalidate();
    }

    public void setAqi(int aqi) {
        type = AqiUtil.getTypeForAqi(aqi);
        // Levels above 5 are clamped to 5, the last color and label, so the bgColor lookup stays
        // in range.
        if (type>5)
            type=5;
        switch (type) {
            case 0:
                text="一";
                break;
            case 1:
                text="二";
                break;
            case 2:
                text="三";
                break;
            case 3:
                text="四";
                break;
            case 4:
                text="五";
                break;
            case 5:
                text="六";
                break;
        }
        invalidate();
    }
}
