/*
 * Same zoom and shrink scheme as AnimationControls, but it tracks a single previously zoomed view
 * per provider instance instead of one per row. scaleAnimation shrinks the last view back to scale
 * 1, zooms the new one to 1.1 around its centre and remembers it. Built AnimationSets are cached
 * by type and keep their end state. No duration is set here, so the animations run with the
 * platform default rather than the one second used in AnimationControls.
 */
package com.mivinex.itvision.ui.animtion;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.util.Map;
import java.util.TreeMap;

/***
 * 在UI上共同提供AnimationSet动画的适配器
 * 
 * 包括放大和缩小动画
 */
public class AnimationProvider {

    /** 放大比例 */
    private final static float ZOOM = 1.1f;

    /** 缩小比例 */
    private final static float NARROW = 1f;

    /** 动画集缓存 */
    private Map<Integer, AnimationSet> mAnimationsMap = new TreeMap<Integer, AnimationSet>();

    /** 布局的前一个View */
    private View mPresentView;

    /** 放大动画 */
    private final static int ANIMATION_ZOOM = 1;

    /** 缩小动画 */
    private final static int ANIMATION_NARROW = 2;

    /***
     * 执行缩放动画
     * 
     * @param pView
     *            <p>
     *            需要调用的动画视图容器
     */
    public void scaleAnimation(View pView) {
	// A null view is ignored entirely, and the remembered view stays as it was.
	if (pView != null) {
	    if (mPresentView != null) {
		play(ANIMATION_NARROW, mPresentView);
	    }
	    play(ANIMATION_ZOOM, pView);
	    // Recorded only after both animations have started, so the next call shrinks this view.
	    mPresentView = pView;
	}
    }

    /***
     * 开启动画效果
     * 
     * @param pType
     *            <p>
     *            需要加载的动画
     * @param pPresentView
     *            <p>
     *            动画容器
     */
    private void play(int pType, View pPresentView) {
	pPresentView.startAnimation(getScaleAnimationSetFactory(pType));
	pPresentView.requestLayout();
    }

    /***
     * 动画集生产工厂
     * 
     * @param pType
     *            <p>
     *            需要加载的动画
     */

    private AnimationSet getScaleAnimationSetFactory(int pType) {
	AnimationSet mAnimationSet;
	// A cache hit returns the shared set, so changes made to it would affect every view that uses
	// it.
	if (mAnimationsMap.containsKey(pType)) {
	    mAnimationSet = mAnimationsMap.get(pType);
	    return mAnimationSet;
	}
	ScaleAnimation mScaleAnimation;
	switch (pType) {
	case ANIMATION_ZOOM:
	    mScaleAnimation = new ScaleAnimation(ZOOM, ZOOM, ZOOM, ZOOM,
		    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		    0.5f);
	    break;
	case ANIMATION_NARROW:
	    mScaleAnimation = new ScaleAnimation(NARROW, NARROW, NARROW, NARROW,
		    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		    0.5f);

	    break;
	default:
	    // Unknown types return null and nothing is cached for them.
	    return null;
	}
	mAnimationSet = new AnimationSet(true);
	mAnimationSet.addAnimation(mScaleAnimation);
	mAnimationSet.setFillAfter(true);
	mAnimationsMap.put(pType, mAnimationSet);
	return mAnimationSet;
    }
}
