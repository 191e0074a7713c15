/*
 * Draws a pollutant reading and its label on a shared text baseline, in one of two layouts chosen
 * by type. Type 1 draws the number left-aligned at marginLeft, followed by "PM" and a smaller
 * "2.5". Any other type right-aligns "10", then "PM", then the number, working leftward from a
 * point 60dp in from ToolUtil.SCREENWIDTH. Setters convert dp or sp to pixels. setInfo and
 * setContent call invalidate(), but setBaseline, setSize and setMarginLeft do not, so a redraw has
 * to come from elsewhere. A single Paint is shared, and its size, alignment and typeface are reset
 * during each draw.
 */
package com.norribex.ui.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norribex.util.ToolUtil;

public class BaselineView extends View {

    private Paint p;
    private String content="29";
    private Typeface typeface;
    private  Typeface defaultTypeface;
    /**
     * This is 200 raw pixels until setBaseline or setInfo replaces it with a dp-converted value.
     */
    private int baseline=200;
    private int marginLeft=0;
    private int textSize=0;
    private Context context;

    /**
     * 1----PM2.5;其他----PM10
     */
    private int type=1;

    public BaselineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BaselineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint's typeface is captured before the custom font is set. The non-type-1 branch
        // uses it to draw the number.
        defaultTypeface = p.getTypeface();
        if (defaultTypeface == null)
            Log.e("defaultTypeface","11111111111111");
        else
            Log.e("defaultTypeface","2222222222222222222");
        typeface = FontCache.getFont("HYQiHei-35S.otf",context);
        p.setTypeface(typeface);
        p.setColor(Color.WHITE);
    }

    public void setTypeface(Typeface typeface) {
        p.setTypeface(typeface);
    }

    public void setBaseline(int baseline) {
        this.baseline =ToolUtil.dpToPx(context,baseline);
    }

    public void setSize(int size) {
        textSize = ToolUtil.spToPx(context,size);
        p.setTextSize(textSize);
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = ToolUtil.dpToPx(context,marginLeft);
    }

    public void setInfo(int baseline_i,int size,String content_i,int type) {
        baseline = ToolUtil.dpToPx(context,baseline_i);
        content = content_i;
        this.type =type;
        textSize = ToolUtil.spToPx(context,size);
        p.setTextSize(textSize);
        invalidate();
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (type==1){
            p.setTypeface(typeface);
            p.setTextAlign(Paint.Align.LEFT);
            p.setTextSize(textSize);
            //画数字
            canvas.drawText(content, marginLeft, baseline, p);
            // The bounds are measured at the number's own text size. bounds.right is the ink's
            // right edge relative to the draw origin, so "PM" starts 10dp past the end of the
            // number.
            Rect bounds = new Rect();
            p.getTextBounds(content, 0, content.length(), bounds);

            //画PM
            p.setTextSize(ToolUtil.spToPx(context,30));
            canvas.drawText("PM", marginLeft + bounds.right + ToolUtil.dpToPx(context,10), baseline, p);
            Rect rect = new Rect();
            p.getTextBounds("PM",0,2,rect);

            //画2.5
            p.setTextSize(ToolUtil.spToPx(context,16));
            // For example, with marginLeft 0, a number edge of 100, a PM edge of 60, and 10dp and
            // 15dp as 30 and 45 pixels, "PM" is drawn at 130 and "2.5" at 205. That is 15 pixels
            // past PM's right edge at 190.
            canvas.drawText("2.5", marginLeft + bounds.right + rect.right + ToolUtil.dpToPx(context,15), baseline, p);
        } else {

            //绘制10
            p.setTypeface(typeface);
            // With RIGHT alignment, each x coordinate is the right edge of its string, so the
            // three strings are laid out from right to left.
            p.setTextAlign(Paint.Align.RIGHT);
        p.setTextSize(ToolUtil.spToPx(context,12));
            canvas.drawText("10", ToolUtil.SCREENWIDTH-ToolUtil.dpToPx(context,60),baseline,p);
            Rect bounds = new Rect();
            p.getTextBounds("10",0,2,bounds);

            //绘制PM
            p.setTextSize(ToolUtil.spToPx(context,16));
            // PM's right edge sits at the anchor minus the width of "10" minus 5dp.
            canvas.drawText("PM",ToolUtil.SCREENWIDTH-ToolUtil.dpToPx(context,60)-(bounds.right-bounds.left)-ToolUtil.dpToPx(context,5),baseline,p);
            Rect rect = new Rect();
            p.getTextBounds("PM",0,2,rect);
            //绘制数字
            p.setTextSize(ToolUtil.spToPx(context,24));
            p.setTypeface(defaultTypeface);
            // The number ends at the anchor minus both label widths minus 15dp. Since PM's left
            // edge is at the anchor minus both widths minus 5dp, this leaves about a 10dp gap
            // between the number and "PM".
            canvas.drawText(content,ToolUtil.SCREENWIDTH-ToolUtil.dpToPx(context,60)-(rect.right-rect.left)-(bounds.right-bounds.left)-ToolUtil.dpToPx(context,15),baseline,p);
        }

    }


}
