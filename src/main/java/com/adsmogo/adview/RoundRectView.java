package com.adsmogo.adview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Draws a white rounded-rectangle border. */
final class RoundRectView extends View {
    
    /** The width. */
    private int width;
    
    /** The height. */
    private int height;

    /**
     * Instantiates a new round rect view.
     *
     * @param showFullScreenDialog the show full screen dialog
     * @param context the context
     * @param width the width
     * @param height the height
     */
    public RoundRectView(ShowFullScreenDialog showFullScreenDialog, Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    protected final void onDraw(Canvas canvas) {
        // The rectangle is inset by 3, half the 6-pixel stroke, so the line is not clipped. For
        // width 100 and height 50 it spans 3..109 by 3..59.
        RectF rect = new RectF(3.0F, 3.0F, 3.0F + (width + 6), 3.0F + (height + 6));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6.0F);
        canvas.drawRoundRect(rect, 15.0F, 15.0F, paint);
    }
}
