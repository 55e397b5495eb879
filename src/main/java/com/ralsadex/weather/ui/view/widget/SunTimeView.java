/*
 * Draws a sun-path arc in three layers: a faint full arc, a white arc over the elapsed share, and
 * optionally an icon centred at the white arc's end. The full arc ends at the bottom corners,
 * inset by the icon padding, and its top touches the padded top edge. Geometry is computed lazily
 * in onDraw and cached. setIconResId changes the padding, which makes the next draw recompute
 * radius, box and angle. setCurrentTime takes a percentage, where 100 fills the arc.
 */
package com.ralsadex.weather.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mvp.utils.PixelUtil;

public class SunTimeView extends View{

    //圆弧前景色
    private String mLineForegroundColor = "#FFFFFF";

    //圆弧背景色
    private String mLineBackgroundColor = "#42FFFFFF";

    //画笔
    private Paint mPaint;

    //视图的宽度
    private float mViewWidth = 0;

    //视图的高度
    private float mViewHeight = 0;

    //圆弧的半径
    private double mRadius = 0;

    //圆弧切入的区域
    private RectF mRectF = null;

    //总角度值
    private double mAngle = 0;

    //开始角度值
    private float mStartAngle = 0;

    //扫描角度值
    private float mSweepAngle = 0;

    //当前时间进度
    private float mTime;

    //需要绘制的icon
    private Bitmap mIconBitmap = null;

    //icon width
    private int mIconWidth = 0;

    //icon height
    private int mIconHeight = 0;

    //上一次的icon 大小
    private int mLastPadding = 0;

    //icon 大小
    private int mPadding = 0;

    public SunTimeView(Context context) {
        super(context);
        init();
    }

    public SunTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SunTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        //画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(PixelUtil.dip2px(getContext(), 1));
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initViewParameter();

        //背景色
        mPaint.setColor(Color.parseColor(mLineBackgroundColor));

        //扫描角度无论是多少度，都绘制总角度，这样就可以不绘制扇形，而是绘制弧形
        canvas.drawArc(mRectF, mStartAngle, (float) (2 * mAngle), false, mPaint);

        // mAngle is half the span, so time / 50 scales to the full 2·mAngle: a time of 50 reaches
        // the top and 100 reaches the right end. At 0 the white arc is skipped.
        mSweepAngle = (float) (mAngle * mTime / 50);

        if(mSweepAngle != 0){
            mPaint.setColor(Color.parseColor(mLineForegroundColor));
            canvas.drawArc(mRectF, mStartAngle, mSweepAngle, false, mPaint);
        }

        //绘制icon
        if(mIconBitmap != null){
            // The term (90 − mAngle + sweep) is the icon's angle from the leftward horizontal at
            // the centre. For example, w = 400, H = 150 and no padding give r ≈ 208.3 and mAngle ≈
            // 73.7°, so a sweep of 0 puts the icon near (0, 150), the left end.
            double x = (mViewWidth / 2 - (mRadius * Math.cos((90 - mAngle + mSweepAngle) * Math.PI / 180)));
            double y = mRadius + mPadding - mRadius * Math.sin((90 - mAngle + mSweepAngle) * Math.PI / 180);
            mPaint.setColor(Color.parseColor(mLineForegroundColor));
            canvas.drawBitmap(mIconBitmap, (float)(x - mIconWidth / 2), (float)(y - mIconHeight / 2), mPaint);
        }
    }

    private void initViewParameter(){
        // Width and height are read only while still zero, so later size changes keep the first
        // measured values.
        if(mViewWidth == 0){
            mViewWidth = getMeasuredWidth();
        }

        if(mViewHeight == 0){
            mViewHeight = getMeasuredHeight();
        }

        //如果padding 变化，则重新计算半径
        if(mPadding != mLastPadding || mRadius == 0){
            //计算半径
            calculateRadius();

        }

        if(mRadius == 0){
            calculateRadius();
        }

        if(mRectF == null){
            calculateRectF();
        }

        if(mAngle == 0){
            calculateAngle();
        }

        // The radius needs the padding, and the box and angle need the radius, hence this order.
        // Storing mLastPadding makes the block run once per padding change.
        if(mPadding != mLastPadding){
            calculateRadius();
            calculateRectF();
            calculateAngle();
            mLastPadding = mPadding;
        }
    }

    //计算圆弧半径
    private void calculateRadius() {
        float width = mViewWidth - mPadding * 2;
        float hight = mViewHeight - mPadding;
        mRadius = (Math.sqrt(width / 2 * (width / 2) + hight * hight)) * (Math.sqrt(width / 2 * (width / 2) + hight * hight)) / (2 * hight);
    }

    //左上角和右下角用于drawarc
    private void calculateRectF(){
        float left = (float) (mViewWidth / 2 - mRadius);
        float top = mPadding;
        float right = (float) (mViewWidth / 2 + mRadius);
        float bottom = (float) (2 * mRadius + mPadding);
        mRectF = new RectF(left, top, right, bottom);
    }

    //计算角度
    private void calculateAngle(){
        // Android measures angles clockwise from 3 o'clock, so 270 points straight up and the arc
        // starts mAngle left of it.
        mAngle = Math.asin((mViewWidth / 2 - mPadding) / mRadius) * 180 / Math.PI;
        mStartAngle = (float)(270 - mAngle);
    }

    public void setCurrentTime(float time) {
        mTime = time;
        invalidate();
    }

    public void setIconResId(int resId){
        mIconBitmap = BitmapFactory.decodeResource(getResources(), resId);
        mIconWidth = mIconBitmap.getWidth();
        mIconHeight = mIconBitmap.getHeight();
        // Half the icon's larger side keeps the icon inside the view when it is centred on the
        // arc's ends or top.
        if(mIconWidth >= mIconHeight){
            mPadding = mIconWidth / 2;
        }else{
            mPadding = mIconHeight / 2;
        }
        invalidate();
    }
}
