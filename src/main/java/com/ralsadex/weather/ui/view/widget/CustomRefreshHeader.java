/*
 * Header for the pull-to-refresh layout: it inflates a layout, puts a Material progress spinner
 * into its image view and, as the frame's UI handler, maps frame callbacks onto that spinner. The
 * spinner runs from refresh begin until reset or completion. While the user pulls, each position
 * change forwards the pull distance to the arc layout and draws a partial ring sized by progress
 * toward the refresh threshold. setPtrFrameLayout must be called before the first position change,
 * because that callback uses the arc layout without a null check.
 */
package com.ralsadex.weather.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.weather.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.MaterialProgressDrawable;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomRefreshHeader extends FrameLayout implements PtrUIHandler{

    private ArcPtrFrameLayout mPtrFrameLayout;

    private MaterialProgressDrawable mDrawable;

    public CustomRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout here and returns this view, so the
        // image view is found among the header's own children.
        ImageView ivDrawable = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.header_refresh, this)
                .findViewById(R.id.iv_refresh_drawable);
        mDrawable = new MaterialProgressDrawable(getContext(), this);
        mDrawable.setBackgroundColor(Color.WHITE);
        mDrawable.setColorSchemeColors(Color.parseColor("#00AEFF"));
        mDrawable.setAlpha(255);
        ivDrawable.setImageDrawable(mDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setPtrFrameLayout(ArcPtrFrameLayout ptrFrameLayout) {
        mPtrFrameLayout = ptrFrameLayout;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mDrawable.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mDrawable.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, PtrIndicator ptrIndicator) {
        int currentY = ptrIndicator.getCurrentPosY();
        mPtrFrameLayout.setArcHight(currentY);
        int tipOffset = 10;
        // The extra 10 px makes the ring close just past the threshold. With a threshold of 100
        // and a pull of 55 px, per = 55 / 110 = 0.5, so half the ring is drawn and it is rotated
        // by 0.5. Pulling further pushes per above 1.
        int offsetToRefresh = frame.getOffsetToRefresh() + tipOffset;
        float per = currentY / (float)offsetToRefresh;
        mDrawable.setStartEndTrim(0f, per);
        mDrawable.setProgressRotation(per);

        invalidate();
    }
}
