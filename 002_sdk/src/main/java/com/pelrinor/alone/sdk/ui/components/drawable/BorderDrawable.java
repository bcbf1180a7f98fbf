/*
 * Paints a shape twice on each draw: first filled with this drawable's own paint, then outlined by
 * a 2-pixel stroke in a fixed colour.
 */
package com.pelrinor.alone.sdk.ui.components.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;

public class BorderDrawable extends PaintDrawable {

    Paint fillPaint, strokePaint;
    private static final int STROKE_WIDTH = 2;

    public BorderDrawable(int color) {
        super(color);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        fillPaint = this.getPaint();
        // Copying the fill paint keeps its other settings, and only style, width and colour
        // change. A new copy is made on every draw.
        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(STROKE_WIDTH);
        strokePaint.setColor(Color.parseColor("#becbd6"));
        shape.draw(canvas, fillPaint);
        shape.draw(canvas, strokePaint);
    }
}
