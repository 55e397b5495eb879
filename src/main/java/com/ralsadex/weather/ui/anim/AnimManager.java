/*
 * Loads a weather animation set from an asset directory and turns it into Android views. A parsed
 * config selects a day or night section, and from it the manager decodes background images,
 * looping frame-by-frame animations, and object bitmaps driven by property animators. getAnim must
 * run first, because it stores the directory that every later loader puts in front of its file
 * paths. Each group follows the same chain: bitmaps or drawables first, then ImageViews built by
 * pairing list index with config entry. The latest lists stay in fields so the recycle methods can
 * free their bitmaps, and the first create call of each group recycles that group's previous
 * results before loading again.
 */
package com.ralsadex.weather.ui.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.ralsadex.mvp.utils.PixelUtil;
import com.ralsadex.weather.logic.model.anim.Anim;
import com.ralsadex.weather.logic.model.anim.FrameAnim;
import com.ralsadex.weather.logic.model.anim.ObjAnim;
import com.ralsadex.weather.logic.model.anim.ObjAnimType;
import com.ralsadex.weather.utils.BitmapUtil;
import com.ralsadex.weather.utils.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnimManager {
    private Activity mContext;
    private static volatile AnimManager sInstance;
    private List<AnimationDrawable> mFrameAnimDrawableList = null;// 逐帧动画drawable列表
    private List<ImageView> mFrameAnimImageViewList = null;// 逐帧动画ImageView列表

    private List<Bitmap> mObjAnimBitmapsList = null;// 物体动画bitmap列表
    private List<ImageView> mObjAnimImageViewList = null;// 物体动画imageview列表
    private List<ObjectAnimator> mObjAnimAnimatorList = null;// 物体动画ObjectAnimator列表

    private List<Bitmap> mBGBitmapsList = null;// 背景bitmap列表
    private List<ImageView> mBGImageViewList = null;// 背景imageview列表

    /**
     * Set by getAnim and put in front of every asset path the loaders build.
     */
    private String mPath;// 素材路径
    /**
     * Screen size in pixels, read once at construction; used to stretch positioned views to full
     * width and to size background decodes.
     */
    private DisplayMetrics mMetrics;// 屏幕参数

    private AnimManager(Activity context) {
        this.mContext = context;
        this.mMetrics = DeviceUtil.getDisplayMetrics(mContext);
    }

    /**
     * Builds a new manager on each call, bound to the given activity, so the lists and the asset
     * path belong to that instance only.
     */
    public static AnimManager getInstance(Activity context) {
        return new AnimManager(context);
    }

    /**
     * 读取配置文件
     *
     * @param path 素材目录，其中包含config.json
     */
    public Anim getAnim(final String path) {
        // Reads config.json under path in 1 KB chunks, decodes it as UTF-8 and maps it onto Anim
        // with Gson; any read or parse failure is printed and yields null, and the stream is
        // closed in every case.
        Anim anim = null;
        // Stored before reading, so the loaders use this path even when parsing fails.
        mPath = path;
        ByteArrayOutputStream jsonBytes = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            File file = new File(mPath, "config.json");
            fis = new FileInputStream(file);
            int readLen;
            byte[] buf = new byte[1024];
            // read returns -1 at end of file, which ends the loop.
            while ((readLen = fis.read(buf)) > 0) {
                jsonBytes.write(buf, 0, readLen);
            }
            Gson gson = new Gson();
            anim = gson.fromJson(jsonBytes.toString("UTF-8"), Anim.class);
            // toString is called on the result, so content that Gson maps to null also lands in
            // the catch and the method returns null.
            Logger.e(anim.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return anim;
    }

    /**
     * 生成逐帧动画，AnimationDrawable列表
     *
     * @param isDay    白天还是晚上
     * @param anim     配置文件
     */
    public List<AnimationDrawable> getFrameAnimationDrawable(boolean isDay, Anim anim) {
        // Bitmaps from a previous call are recycled before new ones are decoded, so any view still
        // showing old frames must be detached first.
        if (mFrameAnimDrawableList != null) {
            recycleFrameAnimation();
        }
        mFrameAnimDrawableList = new ArrayList<>();
        try {
            // Only the day or the night section is read; each FrameAnim entry becomes one
            // AnimationDrawable in config order, so index i later matches entry i.
            if (isDay) {
                List<FrameAnim> frameAnimList = anim.getDay().getFrameAnim();
                for (FrameAnim frameAnim : frameAnimList) {
                    // 逐帧动画
                    mFrameAnimDrawableList.add(createFrameAnimationDrawable(frameAnim));
                }
            } else {
                List<FrameAnim> frameAnimList = anim.getNight().getFrameAnim();
                for (FrameAnim frameAnim : frameAnimList) {
                    // 逐帧动画
                    mFrameAnimDrawableList.add(createFrameAnimationDrawable(frameAnim));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing frame directory whose listFiles gives null, recycles
            // what was built and leaves the field null, so the method then returns null, not a
            // partial list.
            recycleFrameAnimation();
            e.printStackTrace();
        }
        return mFrameAnimDrawableList;
    }

    /**
     * Builds one strip from the directory named by src: the number of directory entries sets the
     * frame count N, and frames are read as 1.png.cache through N.png.cache, so the directory must
     * hold only those numbered files.
     */
    private AnimationDrawable createFrameAnimationDrawable(FrameAnim frameAnim) throws Exception {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        File file = new File(mPath, frameAnim.getSrc());
        String filePath;
        Drawable drawable;
        File[] files = file.listFiles();
        for (int i = 1; i <= files.length; i++) {
            filePath = mPath + "/" + frameAnim.getSrc() + "/" + i + ".png.cache";

            Bitmap bitmap;
            // Target size in pixels from the config's width and height, which the frame count then
            // scales down.
            int dpWidth = PixelUtil.dip2px(mContext, frameAnim.getWidth());
            int dpHeight = PixelUtil.dip2px(mContext, frameAnim.getHeight());

            // 帧数越多，解码尺寸越小
            if (files.length < 20) {
                bitmap = BitmapUtil.getBitmap(mContext, filePath, dpWidth, dpHeight, false);
                drawable = BitmapUtil.bitmap2drwable(mContext, bitmap);
            } else if (files.length >= 20 && files.length < 40) {
                // For example, 30 frames with a 300 by 150 target decode at 200 by 100, and 50
                // frames decode at 150 by 75.
                bitmap = BitmapUtil.getBitmap(mContext, filePath,
                        (int) (dpWidth / 1.5),
                        (int) (dpHeight / 1.5), false);
                drawable = BitmapUtil.bitmap2drwable(mContext, bitmap);
            } else if (files.length >= 40 && files.length < 60) {
                bitmap = BitmapUtil.getBitmap(mContext, filePath, dpWidth / 2, dpHeight / 2, false);
                drawable = BitmapUtil.bitmap2drwable(mContext, bitmap);
            } else {
                bitmap = BitmapUtil.getBitmap(mContext, filePath, dpWidth / 2, dpHeight / 2, true);
                drawable = BitmapUtil.bitmap2drwable(mContext, bitmap);
            }

            // The first frame holds for startDuration, the last for endDuration and every frame
            // between for middleDuration; a single frame gets startDuration only.
            if (i == 1) {
                animationDrawable.addFrame(drawable, frameAnim.getStartDuration());
            } else if (i == files.length) {
                animationDrawable.addFrame(drawable, frameAnim.getEndDuration());
            } else {
                animationDrawable.addFrame(drawable, frameAnim.getMiddleDuration());
            }
        }
        return animationDrawable;
    }

    /**
     * 生成逐帧动画imageview
     *
     * @param isDay                    是否白天
     * @param anim                     配置文件
     * @param frameAnimDrawableList    AnimationDrawable列表
     */
    public List<ImageView> getFrameAnimImageViewList(boolean isDay, Anim anim, List<AnimationDrawable> frameAnimDrawableList) {
        // Pairs config entries and drawables by index; when the counts differ, or the drawable
        // list is null after a failed load, the result is an empty list.
        mFrameAnimImageViewList = new ArrayList<>();
        try {
            if (isDay) {
                List<FrameAnim> frameAnimList = anim.getDay().getFrameAnim();
                if (frameAnimList.size() == frameAnimDrawableList.size()) {
                    for (int i = 0; i < frameAnimList.size(); i++) {
                        mFrameAnimImageViewList.add(createFrameAnimImageView(frameAnimList.get(i), frameAnimDrawableList.get(i)));
                    }
                }
            } else {
                List<FrameAnim> frameAnimList = anim.getNight().getFrameAnim();
                if (frameAnimList.size() == frameAnimDrawableList.size()) {
                    for (int i = 0; i < frameAnimList.size(); i++) {
                        mFrameAnimImageViewList.add(createFrameAnimImageView(frameAnimList.get(i), frameAnimDrawableList.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFrameAnimImageViewList;
    }

    private ImageView createFrameAnimImageView(FrameAnim frameAnim, AnimationDrawable animationDrawable) {
        ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Size and offsets are converted to pixels; top becomes the top margin, while left and
        // right choose the edge the view is pinned to.
        int dpWidth = PixelUtil.dip2px(mContext, frameAnim.getWidth());
        int dpHeight = PixelUtil.dip2px(mContext, frameAnim.getHeight());
        int dpTop = PixelUtil.dip2px(mContext, frameAnim.getTop());
        int dpLeft = PixelUtil.dip2px(mContext, frameAnim.getLeft());
        int dpRight = PixelUtil.dip2px(mContext, frameAnim.getRight());

        // 左右边距都为0时铺满屏幕宽度并按比例缩放
        if (dpLeft == 0 && dpRight == 0) {
            // Example: a 1080-pixel screen and a 360-pixel width give scale 3, so a 200-pixel
            // height becomes 600 and a 40-pixel top margin becomes 120, keeping the aspect ratio.
            double scale = (double) mMetrics.widthPixels / dpWidth;
            lp.width = mMetrics.widthPixels;
            lp.height = (int) Math.ceil(dpHeight * scale);
            dpTop = (int) Math.ceil(dpTop * scale);
        } else {
            lp.width = dpWidth;
            lp.height = dpHeight;
        }

        // Ties, including both offsets zero, anchor to the left edge; otherwise the smaller offset
        // picks the side, and only that side's margin is applied.
        if (dpLeft <= dpRight) {

            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            lp.setMargins(dpLeft, dpTop, 0, 0);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, dpTop, dpRight, 0);
        }

        imageView.setLayoutParams(lp);

        // Set as background rather than image, so the frames stretch to the layout size; the strip
        // loops and is started here, before the view has a parent.
        imageView.setBackgroundDrawable(animationDrawable);
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        return imageView;
    }

    /**
     * 销毁，清除逐帧动画对象
     */
    public void recycleFrameAnimation() {
        // Drops the view references without removing the views from a parent, then recycles every
        // frame's bitmap, casting each frame to BitmapDrawable as createFrameAnimationDrawable
        // builds them.
        if (mFrameAnimImageViewList != null && mFrameAnimImageViewList.size() > 0) {
            mFrameAnimImageViewList.clear();
            mFrameAnimImageViewList = null;
        }
        if (mFrameAnimDrawableList != null && mFrameAnimDrawableList.size() > 0) {
            Drawable drawable;
            for (AnimationDrawable animationDrawable : mFrameAnimDrawableList) {
                int frames = animationDrawable.getNumberOfFrames();
                for (int i = 0; i < frames; i++) {
                    drawable = animationDrawable.getFrame(i);
                    Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }
        // Nulled even when the list was empty, so the next load starts fresh.
        mFrameAnimDrawableList = null;
    }

    /**
     * 加载物体动画对象Bitmap
     *
     * @param isDay 是否白天
     * @param anim  配置文件
     */
    public List<Bitmap> createObjAnimBitmaps(boolean isDay, Anim anim) {
        // Recycling here also drops this group's previous animators and views, not only its
        // bitmaps.
        if (mObjAnimBitmapsList != null) {
            recycleObjAnim();
        }
        mObjAnimBitmapsList = new ArrayList<Bitmap>();
        String filePath;
        try {
            if (isDay) {
                List<ObjAnim> objAnimList = anim.getDay().getObjAnim();
                for (ObjAnim objAnim : objAnimList) {
                    Bitmap bitmap;
                    // Each object is a single image at src plus .cache, decoded at the config's
                    // pixel size.
                    filePath = mPath + "/" + objAnim.getSrc() + ".cache";
                    int dpWidth = PixelUtil.dip2px(mContext, objAnim.getWidth());
                    int dpHeight = PixelUtil.dip2px(mContext, objAnim.getHeight());
                    bitmap = BitmapUtil.getBitmap(mContext, filePath, dpWidth, dpHeight, false);
                    mObjAnimBitmapsList.add(bitmap);
                }
            } else {
                List<ObjAnim> objAnimList = anim.getNight().getObjAnim();
                for (ObjAnim objAnim : objAnimList) {
                    Bitmap bitmap;
                    filePath = mPath + "/" + objAnim.getSrc() + ".cache";
                    int dpWidth = PixelUtil.dip2px(mContext, objAnim.getWidth());
                    int dpHeight = PixelUtil.dip2px(mContext, objAnim.getHeight());
                    bitmap = BitmapUtil.getBitmap(mContext, filePath, dpWidth, dpHeight, false);
                    mObjAnimBitmapsList.add(bitmap);
                }
            }
        } catch (Exception e) {
            // On failure the group is recycled and the field left null, so null is returned.
            recycleObjAnim();
            e.printStackTrace();
        }
        return mObjAnimBitmapsList;
    }

    /**
     * 生成物体动画ImageView
     *
     * @param isDay             是否白天
     * @param anim              配置文件
     * @param objAnimBitmapList 物体动画Bitmap序列
     */
    public List<ImageView> createObjAnimImageViews(boolean isDay, Anim anim, List<Bitmap> objAnimBitmapList) {
        // Index pairing as for frame animations: mismatched counts, or a null bitmap list, give an
        // empty list.
        mObjAnimImageViewList = new ArrayList<>();
        try {
            if (isDay) {
                List<ObjAnim> objAnimList = anim.getDay().getObjAnim();
                if (objAnimList.size() == objAnimBitmapList.size()) {
                    for (int i = 0; i < objAnimList.size(); i++) {
                        ImageView objanimView = createObjAnimImageView(objAnimList.get(i), objAnimBitmapList.get(i));
                        mObjAnimImageViewList.add(objanimView);
                    }
                }
            } else {
                List<ObjAnim> objAnimList = anim.getNight().getObjAnim();
                if (objAnimList.size() == objAnimBitmapList.size()) {
                    for (int i = 0; i < objAnimList.size(); i++) {
                        ImageView objanimView = createObjAnimImageView(objAnimList.get(i), objAnimBitmapList.get(i));
                        mObjAnimImageViewList.add(objanimView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mObjAnimImageViewList;
    }

    /**
     * 创建物体动画ImageViews
     *
     * @param objAnim 物体动画配置
     * @param bitmap  物体动画Bitmap
     */
    private ImageView createObjAnimImageView(ObjAnim objAnim, Bitmap bitmap) {
        ImageView objanimView = new ImageView(mContext);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int dpWidth = PixelUtil.dip2px(mContext, objAnim.getWidth());
        int dpHeight = PixelUtil.dip2px(mContext, objAnim.getHeight());
        int dpTop = PixelUtil.dip2px(mContext, objAnim.getTop());
        int dpLeft = PixelUtil.dip2px(mContext, objAnim.getLeft());
        int dpRight = PixelUtil.dip2px(mContext, objAnim.getRight());

        // Same placement as frame views: zero left and right offsets stretch the view to screen
        // width and scale its height and top margin by the same factor.
        if (dpLeft == 0 && dpRight == 0) {
            double scale = (double) mMetrics.widthPixels / dpWidth;
            lp.width = mMetrics.widthPixels;
            lp.height = (int) Math.ceil(dpHeight * scale);
            dpTop = (int) Math.ceil(dpTop * scale);
        } else {
            lp.width = dpWidth;
            lp.height = dpHeight;
        }

        if (dpLeft <= dpRight) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(dpLeft, dpTop, 0, 0);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, dpTop, dpRight, 0);
        }
        objanimView.setLayoutParams(lp);
        objanimView.setImageBitmap(bitmap);
        // FIT_XY stretches the bitmap to exactly the computed layout size, ignoring its own aspect
        // ratio.
        objanimView.setScaleType(ImageView.ScaleType.FIT_XY);

        return objanimView;
    }

    /**
     * 物体属性动画处理
     *
     * @param isDay                是否白天
     * @param anim                 配置文件
     * @param objAnimImageViewList 物体动画ImageView序列
     */
    public List<ObjectAnimator> createObjectAnimatorList(boolean isDay, Anim anim, List<ImageView> objAnimImageViewList) {
        // Every ObjAnimType under entry i becomes one animator on the i-th view, so the flat
        // result can hold several animators per view; none are started here.
        mObjAnimAnimatorList = new ArrayList<>();
        List<ObjAnim> objAnimList;
        try {
            if (isDay) {
                objAnimList = anim.getDay().getObjAnim();
            } else {
                objAnimList = anim.getNight().getObjAnim();
            }
            if (objAnimList != null && objAnimList.size() > 0
                    && objAnimList.size() == objAnimImageViewList.size()) {

                for (int i = 0; i < objAnimList.size(); i++) {
                    List<ObjAnimType> objTypeList = objAnimList.get(i).getAnim();
                    for (ObjAnimType objAnimType : objTypeList) {
                        // getObj names the view property that ObjectAnimator drives through its
                        // setter, animated as a float from start to end.
                        ObjectAnimator objAnimator = ObjectAnimator.ofFloat(objAnimImageViewList.get(i),
                                objAnimType.getObj(), objAnimType.getStart(), objAnimType.getEnd());
                        objAnimator.setDuration(objAnimType.getDuration());
                        objAnimator.setRepeatCount(objAnimType.getRepeatCount());
                        // A repeat mode of 1 means restart; any other value, including 0, means
                        // reverse.
                        if (objAnimType.getRepeatMode() == 1) {
                            objAnimator.setRepeatMode(ValueAnimator.RESTART);
                        } else {
                            objAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        }
                        mObjAnimAnimatorList.add(objAnimator);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mObjAnimAnimatorList;
    }

    /**
     * 销毁，清除物体动画对象
     */
    public void recycleObjAnim() {
        // Drops the animator and view references and recycles each bitmap not yet recycled, so
        // views showing these bitmaps must be removed first.
        if (mObjAnimAnimatorList != null) {
            mObjAnimAnimatorList.clear();
            mObjAnimAnimatorList = null;
        }
        if (mObjAnimImageViewList != null) {
            mObjAnimImageViewList.clear();
            mObjAnimImageViewList = null;
        }
        if (mObjAnimBitmapsList != null) {
            for (Bitmap bgBitmap : mObjAnimBitmapsList) {
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    bgBitmap.recycle();
                }
            }
            mObjAnimBitmapsList = null;
        }
    }

    public List<Bitmap> createBackgroundBitmap(boolean isDay, Anim anim) {
        if (mBGBitmapsList != null) {
            recycleBG();
        }

        mBGBitmapsList = new ArrayList<Bitmap>();
        // Both paths start from the asset directory; the chosen section names the background and
        // foreground images.
        String bgFilePath = mPath + "/";
        String fgFilePath = mPath + "/";
        if (isDay) {
            bgFilePath += anim.getDay().getBackground() + ".cache";
            fgFilePath += anim.getDay().getForeground() + ".cache";
        } else {
            bgFilePath += anim.getNight().getBackground() + ".cache";
            fgFilePath += anim.getNight().getForeground() + ".cache";
        }
        Bitmap bgBitmap = null;
        Bitmap fgBitmap = null;
        // Decode size is the screen size capped at 720 by 1280: a 1080 by 2340 screen decodes at
        // 720 by 1280, while 480 by 800 stays as is.
        int dpWidth = mMetrics.widthPixels;
        int dpHeight = mMetrics.heightPixels;
        // 解码尺寸上限为720x1280
        if (dpWidth > 720) {
            dpWidth = 720;
        }
        if (dpHeight > 1280) {
            dpHeight = 1280;
        }
        try {
            bgBitmap = BitmapUtil.getBitmap(mContext, bgFilePath, dpWidth, dpHeight, false);
            fgBitmap = BitmapUtil.getBitmap(mContext, fgFilePath, dpWidth, dpHeight, false);
            // The list holds background, then foreground, and both are added only after both
            // decode; a failure in either recycles the group and returns null.
            mBGBitmapsList.add(bgBitmap);
            mBGBitmapsList.add(fgBitmap);
        } catch (Exception e) {
            recycleBG();
            e.printStackTrace();
        }
        return mBGBitmapsList;
    }

    /**
     * 创建背景图ImageView
     *
     * @param bgBitmapList 背景图Bitmap序列
     */
    public List<ImageView> createBGImageViews(List<Bitmap> bgBitmapList) {
        // Makes one full-size, stretched view per bitmap in list order, so adding them in order
        // puts the foreground above the background; a null or empty list gives an empty result.
        mBGImageViewList = new ArrayList<ImageView>();
        if (bgBitmapList != null && bgBitmapList.size() > 0) {
            //初始的时候是背景图片和前景图片
            for (Bitmap bitmap : bgBitmapList) {
                ImageView imageView = new ImageView(mContext);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(lp);
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mBGImageViewList.add(imageView);
            }
        }
        return mBGImageViewList;
    }

    /**
     * 销毁，清除背景图对象
     */
    public void recycleBG() {
        // Same pattern as recycleObjAnim: drop the view references, recycle each live bitmap, and
        // null the list so the next load starts over.
        if (mBGImageViewList != null) {
            mBGImageViewList.clear();
            mBGImageViewList = null;
        }
        if (mBGBitmapsList != null) {
            for (Bitmap bgBitmap : mBGBitmapsList) {
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    bgBitmap.recycle();
                }
            }
            mBGBitmapsList = null;
        }
    }
}
