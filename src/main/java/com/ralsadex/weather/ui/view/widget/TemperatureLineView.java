/*
 * Draws one column of a temperature line chart: a dot placed between the min and max temperatures,
 * its value label, and lines to the previous and next values. Those lines aim at the centres of
 * the neighbouring columns, one view width left and right, so equally wide views side by side join
 * into one polyline. Only setCurrentTemperature invalidates, so set the range, neighbour values
 * and flags before calling it.
 */
package com.ralsadex.weather.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mvp.utils.PixelUtil;

public class TemperatureLineView extends View {

    private Paint mPaint;

    private TextPaint mTextPaint;

    private float mTextHight;

    private float mMaxTemperature = 40;

    private float mMinTemperature = 20;

    private float mCurrentTemperature = 30;

    private float mNextTemperature = 15;

    private float mPrevTemperature = 15;

    private boolean mHasPrev;

    private boolean mHasNext;

    public TemperatureLineView(Context context) {
        super(context);
        init();
    }

    public TemperatureLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TemperatureLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(PixelUtil.dip2px(getContext(), 1));

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(PixelUtil.sp2px(getContext(), 18));
        Rect rect = new Rect();

        //取0-9各字符的最大文字高度
        for(int i = 0; i < 10; ++i){
            String text = i + "°";
            mTextPaint.getTextBounds(text, 0, text.length(), rect);
            float hight = rect.height();
            if(hight > mTextHight){
                mTextHight = hight;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //鉴于文字高度固定，不在计算最大文字高度
        float paddingBottom = PixelUtil.dip2px(getContext(), 4);
        float paddingTop = paddingBottom + mTextHight * 3 / 2;

        float viewWidth = getMeasuredWidth();
        float viewHight = getMeasuredHeight() - paddingTop - paddingBottom;
        float betweenTemperature = mMaxTemperature - mMinTemperature;

        // Max maps to the band's top and min to its bottom. For example, height 200, paddingTop 44
        // and paddingBottom 8 give a band of 148, so 30 in a 20–40 range lands at 44 + 148 − 74 =
        // 118. Values outside the range fall outside the band.
        float currentY = paddingTop + viewHight - (mCurrentTemperature - mMinTemperature) / betweenTemperature * viewHight;

        //画圆点,半径4dp
        canvas.drawCircle(viewWidth / 2, currentY, PixelUtil.dip2px(getContext(), 4), mPaint);

        //画线1
        if(mHasPrev){
            float previousY = paddingTop + viewHight - (mPrevTemperature - mMinTemperature) / betweenTemperature * viewHight;
            // At the shared edge x = 0, this line reaches the midpoint of both values, which is
            // where the neighbour's next line ends.
            canvas.drawLine(-viewWidth / 2, previousY, viewWidth / 2, currentY, mPaint);
        }

        //画线2
        if(mHasNext){
            float nextY = paddingTop + viewHight - (mNextTemperature - mMinTemperature) / betweenTemperature * viewHight;
            canvas.drawLine(3 * viewWidth / 2, nextY, viewWidth / 2, currentY, mPaint);
        }

        //绘制文字
        String text = (int)mCurrentTemperature + "°";
        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        float x = viewWidth / 2 - rect.width() / 2;
        // drawText takes the baseline, which is placed 4 dp plus half a text height above the
        // dot's centre.
        float y = currentY - PixelUtil.dip2px(getContext(), 4) - mTextHight / 2;
        canvas.drawText(text, x, y, mTextPaint);
    }

    public void setMaxTemperature(float maxTemperature){
        mMaxTemperature = maxTemperature;
    }

    public void setMinTemperature(float minTemperature){
        mMinTemperature = minTemperature;
    }

    public void setPrevTemperature(float prevTemperature){
        mPrevTemperature = prevTemperature;
    }

    public void setNextTemperature(float nextTemperature){
        mNextTemperature = nextTemperature;
    }

    public void setHasPrev(boolean hasPrev){
        mHasPrev = hasPrev;
    }

    public void setHasNext(boolean hasNext){
        mHasNext = hasNext;
    }

    public void setCurrentTemperature(float temperature){
        mCurrentTemperature = temperature;
        invalidate();
    }
}
