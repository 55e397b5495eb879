/*
 * Paints a translucent filled circle behind the pull-to-refresh content. The circle's lowest point
 * sits at the current pull height, so only a shallow arc shows below the top edge. setArcHight
 * stores that height and invalidates. Each onDraw then recomputes the radius and bounding box from
 * the measured width and the stored height before drawing.
 */
package com.ralsadex.weather.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ArcPtrFrameLayout extends PtrFrameLayout{

    //圆弧的画笔
    private Paint mPaint;

    //视图的宽度
    private float mViewWidth = 0;

    //视图下拉的高度
    private float mViewHeight = 0;

    //圆弧的半径
    private double mRadius = 0;

    //圆所在的矩形区域
    private RectF mRectF = null;

    public ArcPtrFrameLayout(Context context) {
        super(context);
        init();
    }

    public ArcPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // A view group skips onDraw unless it is told that it draws.
        setWillNotDraw(false);
        //画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(20);
        mPaint.setColor(Color.parseColor("#4C000000"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initViewParameter();
        canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), (float)mRadius, mPaint);
    }

    public void setArcHight(float h){
        mViewHeight = h;
        invalidate();
    }

    public void setArcColor(int color){
        // There is no invalidate here, so a new colour appears only on the next redraw.
        mPaint.setColor(color);
    }

    private void initViewParameter(){
        mViewWidth = getMeasuredWidth();


        calculateRadius();

        calculateRectF();
    }

    //计算圆弧半径
    private void calculateRadius() {
        // This is the radius of the circle through both top corners and the point (w/2, h): r =
        // ((w/2)² + h²) / (2h), since the square root squared is just that sum. For w = 400 and h
        // = 100, r = 50000 / 200 = 250.
        mRadius = (Math.sqrt(mViewWidth / 2 * (mViewWidth / 2) + mViewHeight * mViewHeight)) * (Math.sqrt(mViewWidth / 2 * (mViewWidth / 2) + mViewHeight * mViewHeight)) / (mViewHeight * 2);
    }

    //计算圆所在的矩形,底边与下拉高度对齐
    private void calculateRectF(){
        // With w = 400, h = 100 and r = 250, the box is (-50, -400, 450, 100). Its centre (200,
        // -150) is 250 from the corner (0, 0), and the circle's bottom touches y = 100.
        float left = (float) (mViewWidth / 2 - mRadius);
        float top = mViewHeight - (float) (2 * mRadius);
        float right = (float) (mViewWidth / 2 + mRadius);
        float bottom = mViewHeight;
        mRectF = new RectF(left, top, right, bottom);
    }
}
