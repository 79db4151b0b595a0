/*
 * Draws white circles that fall down the view. Their positions, speeds and sizes are chosen at
 * random once the view gets its size. Each onDraw paints every flake, moves it down by its own
 * speed and asks for another frame, so the snow moves a set distance per frame, not per unit of
 * time.
 */
package com.zenrario.myconst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Snowflakes falling over the loading picture. Each frame moves them and asks for the next one; a
 * hidden view is not drawn, so the snow stops with it.
 */
public class SnowView extends View {
    /**
     * Every per-flake array below has this length, and index i in each one refers to the same
     * flake.
     */
    private static final int FLAKE_COUNT = 40;

    private final Random _random = new Random();
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] _x = new float[FLAKE_COUNT];
    private final float[] _y = new float[FLAKE_COUNT];
    private final float[] _speed = new float[FLAKE_COUNT];
    private final float[] _radius = new float[FLAKE_COUNT];

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _paint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // nextFloat lies in [0, 1), so each speed and each radius falls in [2, 6) pixels. A resize
        // scatters all the flakes again.
        for (int i = 0; i < FLAKE_COUNT; i++) {
            _x[i] = _random.nextFloat() * w;
            _y[i] = _random.nextFloat() * h;
            _speed[i] = 2 + _random.nextFloat() * 4;
            _radius[i] = 2 + _random.nextFloat() * 4;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < FLAKE_COUNT; i++) {
            canvas.drawCircle(_x[i], _y[i], _radius[i], _paint);
            _y[i] += _speed[i];
            // A flake that passes the bottom starts again at the top with a new x. For example,
            // with a height of 800, a flake at y 797 moving at speed 5 reaches 802, so it is reset
            // to y 0.
            if (_y[i] > getHeight()) {
                _y[i] = 0;
                _x[i] = _random.nextFloat() * getWidth();
            }
        }
        postInvalidateOnAnimation();
    }
}
