/*
 * Keeps one enlarged view per row id. zoomAnimation scales the new view to 1.1 around its centre
 * over one second. If another view was recorded for that row, it first plays a scale-1 animation
 * on that view so it shows at normal size again. Both animations keep their end state. Each
 * AnimationSet is built once per type and cached, so the same instance is reused on every view.
 * The single shared instance is reached through getInstance.
 */
package com.mivinex.itvision.ui.animtion;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AnimationControls {
	private AnimationControls() {

	}

	public static AnimationControls getInstance() {
		return mAnimationControls;
	}

	private final static int ANIMATION_ZOOM = 1;
	private final static int ANIMATION_NARROW = 2;

	private final static float ZOOM = 1.1f;
	private final static float NARROW = 1f;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AnimationControls mAnimationControls = new AnimationControls();

	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> mPresentViewMap = new HashMap<Integer, View>();

	public void zoomAnimation(int rowID, View zoomView) {
		// On the first call for a row there is nothing to shrink. Calling again with the same view
		// shrinks it and then zooms it again.
		if (mPresentViewMap.get(rowID) != null) {
			play(ANIMATION_NARROW, mPresentViewMap.get(rowID));
		}
		play(ANIMATION_ZOOM, zoomView);
		mPresentViewMap.put(rowID, zoomView);
	}

	private void play(int mType, View mPresentView) {
		mPresentView.startAnimation(getScaleAnimationSetFactory(mType));
		mPresentView.requestLayout();
	}

	private Map<Integer, AnimationSet> animationsMap = new TreeMap<Integer, AnimationSet>();

	private AnimationSet getScaleAnimationSetFactory(int mType) {

		// The cache means every view animated with one type shares a single AnimationSet object.
		if (animationsMap.containsKey(mType)) {
			return animationsMap.get(mType);
		}
		ScaleAnimation mScaleAnimation;
		AnimationSet mAnimationSet;
		switch (mType) {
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
			// Types other than zoom and narrow return null and are not cached.
			return null;
		}
		mScaleAnimation.setDuration(1000);
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.setFillAfter(true);
		animationsMap.put(mType, mAnimationSet);
		return mAnimationSet;
	}
}
