/*
 * Turns horizontal flings into page changes on the ViewFlipper of a LoungeBaseActivity, using
 * slide animations. The owner must forward its touch events to onTouchEvent and call
 * implGestureAnimation first; until then, the four animations are null when a fling is handled.
 */
package com.elrator.app.tabs.lounge;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.elrator.app.Logger;
import com.elrator.app.R;

/**
 * this class used to implement animation
 */
public class ViewPagerGesture {

	/**
	 * Distance limits are compared with MotionEvent coordinates in pixels, and the velocity limit
	 * is in pixels per second, as reported by onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private GestureDetector mGestureDetector;

	private Animation mSlideLeftIn;
	private Animation mSlideLeftOut;
	private Animation mSlideRightIn;
	private Animation mSlideRightOut;

	private LoungeBaseActivity longeBaseActivity;

	public ViewPagerGesture(LoungeBaseActivity activity) {
		if (activity instanceof LoungeBaseActivity) {
			this.longeBaseActivity = activity;
		}
		mGestureDetector = new GestureDetector(activity, new MyGestureDetector());
	}

	/**
	 * function to set the animation on view
	 */
	public void implGestureAnimation() {
		mSlideLeftIn = AnimationUtils.loadAnimation(longeBaseActivity,R.anim.animated_activity_slide_left_in);
		mSlideLeftOut = AnimationUtils.loadAnimation(longeBaseActivity,R.anim.animated_activity_slide_left_out);
		mSlideRightIn = AnimationUtils.loadAnimation(longeBaseActivity,R.anim.animated_activity_slide_right_in);
		mSlideRightOut = AnimationUtils.loadAnimation(longeBaseActivity,R.anim.animated_activity_slide_right_out);
	}

	/**
	 * used to change the view according to user gesture
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				
				ViewFlipper viewFlipper = longeBaseActivity.getViewFlipper();
				// Vertical drift of more than 250 px means the gesture is not treated as
				// horizontal, so nothing flips.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}

				// A leftward fling, for example from x=400 to x=250, is a 150 px drag, which is
				// over 120. If its speed is above 200 px/s, it shows the next view with the
				// right-slide animations. The mirror case shows the previous view.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(mSlideRightIn);
					viewFlipper.setOutAnimation(mSlideRightOut);
					viewFlipper.showNext();

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(mSlideLeftIn);
					viewFlipper.setOutAnimation(mSlideLeftOut);
					viewFlipper.showPrevious();
				}
			} catch (Exception e) {
				// Any exception during the flip, such as a null start event, is logged and the
				// gesture is dropped.
				Logger.printException(e);
			}
			// Returning false in every case leaves the fling unconsumed, even after a flip.
			return false;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {	
			return super.onSingleTapConfirmed(e);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
