/*
 * A plain view that paints a solid blue bar from the left edge; setProgress sets its length and
 * redraws.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The page-load progress as a filled strip across the view's width. */
public class AdProgressView extends View {

    private final Paint paint = new Paint();
    private int progress;

    public AdProgressView(Context context) {
        super(context);
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
    }

    /** The progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        // Width times percent, divided as float: at width 333 and progress 50 the bar ends at
        // 166.5 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
