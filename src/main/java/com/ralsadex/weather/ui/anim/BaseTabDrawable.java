/*
 * Draws one of two child drawables, tilted about its center by the rotate progress times
 * MAX_DEGREE degrees. The selected drawable is used when this tab's own position equals the last
 * position passed to setSelectPosition. setProgress changes the tilt only while idle; start then
 * runs a self-scheduled loop every 16 ms that eases the tilt back to zero over mAnimDuration and
 * finally resets the progress to 0.
 */
package com.ralsadex.weather.ui.anim;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class BaseTabDrawable extends Drawable implements Animatable {
	//进行旋转 顺时针旋转
	protected int MAX_DEGREE = 15;
	/**
	 * Fraction of elapsed animation time, capped at 1 in update.
	 */
	protected float mAnimProgress;
	/**
	 * Tilt scale: 1 gives MAX_DEGREE degrees.
	 */
	protected float mRotateProgress;
	private boolean mRunning = false;
	private long mStartTime;
	protected int mAnimDuration = 500;
	/**
	 * Both positions start at -1, so a tab built with position -1 counts as selected until a
	 * position is set.
	 */
	private int mSelectPosition = -1;
	private int mSelfPosition = -1;
	protected Drawable mNormalDrawable, mSelectDrawable;
	protected Interpolator mInterpolator;

	public BaseTabDrawable(Drawable n, Drawable s, int position) {
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		if (mInterpolator == null) {
			mInterpolator = new DecelerateInterpolator();
		}
		mNormalDrawable = n;
		mSelectDrawable = s;
		mSelfPosition = position;

	}

	/**
	 * Field initializers run before the constructor body, so mPaint already exists when the
	 * constructor configures it.
	 */
	protected Paint mPaint = new Paint();

	@Override
	public void draw(Canvas canvas) {
		int restoreCount = canvas.save();
		Rect b = getBounds();

		// With the default interpolator, progress 1 gives 15 degrees; halfway through the
		// animation the interpolation is 0.75, which leaves 15 times 0.25, or 3.75 degrees.
		float degree = mRotateProgress * MAX_DEGREE;
		if (isRunning()) {
			float progress = mInterpolator.getInterpolation(mAnimProgress);
			degree = degree * (1 - progress);
		}
		canvas.rotate(degree, b.exactCenterX(), b.exactCenterY());

		if (isSelected()) {
			if (mSelectDrawable != null) {
				mSelectDrawable.setBounds(b);
				mSelectDrawable.draw(canvas);

			}
		} else {
			if (mNormalDrawable != null) {
				mNormalDrawable.setBounds(b);
				mNormalDrawable.draw(canvas);

			}
		}
		canvas.restoreToCount(restoreCount);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		// Only the normal drawable receives state changes.
		mNormalDrawable.setState(state);
		return super.onStateChange(state);
	}

	@Override
	public boolean setState(int[] stateSet) {
		mNormalDrawable.setState(stateSet);
		return super.setState(stateSet);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);


	}

	private void resetAnimation() {
		mStartTime = SystemClock.uptimeMillis();
		mAnimProgress = 0f;
	}

	@Override
	public void start() {
		resetAnimation();
		scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
		invalidateSelf();
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(mUpdater);
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Overridden so that scheduling the first tick already marks the animation as running, which
	 * draw and setProgress check.
	 */
	@Override
	public void scheduleSelf(Runnable what, long when) {
		mRunning = true;
		super.scheduleSelf(what, when);
	}

	private final Runnable mUpdater = new Runnable() {

		@Override
		public void run() {
			update();
		}
	};

	private void update() {
		long curTime = SystemClock.uptimeMillis();
		mAnimProgress = Math.min(1f, ((float) (curTime - mStartTime) / mAnimDuration));
		// Running is cleared before setProgress(0f) because setProgress ignores changes while
		// running; the tilt then snaps to zero and no further tick is scheduled.
		if (mAnimProgress == 1f) {
			mRunning = false;
			setProgress(0f);
		}
		if (isRunning()) {
			scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
		}
		invalidateSelf();
	}

	protected boolean isSelected() {
		return mSelfPosition == mSelectPosition;
	}

	public void setAnimationDuration(int duration) {
		mAnimDuration = duration;
	}

	public void setInterpolator(Interpolator ip) {
		mInterpolator = ip;
	}

	public void setProgress(float p) {
		if (!isRunning()) {
			mRotateProgress = p;
			invalidateSelf();
		}
	}

	public void setSelectPosition(int selectPosition) {
		this.mSelectPosition = selectPosition;
		invalidateSelf();
	}
}
