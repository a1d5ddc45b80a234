/*
 * Shows a radial pop-up menu of four buttons around a close button, then finishes and may start
 * the chosen send screen. onCreate works out the button offsets and, after a 200 ms delay, plays
 * the opening animations. A tap on the close button, the background, or Back sets state to 1 and
 * replays the same animation methods in reverse. Every togetherRun method reads state to pick
 * opening or closing, so it must be set before they are called. Tapping a menu button stores an
 * Intent, plays a grow-and-fade effect, and schedules finish plus startActivity through
 * onAnimationEnd, which guards against scheduling twice.
 */
package com.welmelio.sevenseconds.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.Util;
import com.welmelio.sevenseconds.weijia.activity.SendMessageActivity;
import com.welmelio.sevenseconds.weijia.activity.SendTimeBoxActivity;

public class SelectActivity extends Activity implements View.OnClickListener,
		Animator.AnimatorListener {
	private ImageView iv_finish;
	private ImageView iv_photo_album;
	private ImageView iv_time_machine;
	private ImageView iv_text_daily;
	private ImageView iv_take_photo;
	/**
	 * Radius in pixels of the arc the four menu buttons fan out on, computed once in onCreate.
	 */
	private int distance;
	private int distanceX2;
	private int distanceY2;
	private int distanceX1;
	/**
	 * 0: menu opening, 1: menu closing
	 */
	int state;
	Intent intent;
	private int distanceY1;
	/**
	 * Set once the delayed finish has been posted, so repeated taps, Back presses or a selection
	 * during closing schedule only one finish.
	 */
	private boolean finishPosted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		iv_photo_album = (ImageView) findViewById(R.id.iv_photo_album);
		iv_time_machine = (ImageView) findViewById(R.id.iv_time_machine);
		iv_text_daily = (ImageView) findViewById(R.id.iv_text_daily);

		iv_finish.setOnClickListener(this);
		iv_photo_album.setOnClickListener(this);
		iv_take_photo.setOnClickListener(this);
		iv_time_machine.setOnClickListener(this);
		iv_text_daily.setOnClickListener(this);
		distance = Util.dipTopx(this, 120.f);
		// x/y offsets of the buttons on a circle of radius distance, at pi/5 and 2*pi/5
		distanceX1 = (int) (distance * Math.cos(0.6283185307179586));
		distanceY1 = (int) (distance * Math.sin(0.6283185307179586));
		distanceX2 = (int) (distance * Math.cos(1.2566370614359172));
		distanceY2 = (int) (distance * Math.sin(1.2566370614359172));

		// Must be 0 here because the delayed opening run reads state when it fires, 200 ms later.
		state = 0;
		startAnim();

	}

	/**
	 * Opens the menu after a short delay.
	 */
	private void startAnim() {
		// The no-argument Handler binds to the calling thread's looper, here the main thread, so
		// the animations start on the UI thread after the layout has been shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				rotateyAnimRun(iv_finish, state);
				togetherRun(iv_photo_album);
				togetherRun2(iv_take_photo);
				togetherRun3(iv_time_machine);
				togetherRun4(iv_text_daily);

			}
		}, 200);

	}

	/**
	 * Closes the menu.
	 */
	private void finishAnim() {
		// Set first: every togetherRun method and onAnimationEnd read this field, so the moves
		// play in reverse and the finish delay becomes 700 ms.
		state = 1;
		togetherRun(iv_photo_album);
		togetherRun2(iv_take_photo);
		togetherRun3(iv_time_machine);
		togetherRun4(iv_text_daily);
		rotateyAnimRun(iv_finish, state);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finishAnim();
			break;
		case R.id.iv_photo_album:
			// Kept in a field because the delayed runnable in onAnimationEnd starts it; the field
			// is read only when that runnable runs, so the last Intent assigned before then is the
			// one started.
			intent = new Intent(this, SendMessageActivity.class);
			intent.putExtra("publishType", 1);
			selectAnim(iv_photo_album);
			break;
		case R.id.iv_take_photo:
			intent = new Intent(this, SendMessageActivity.class);
			intent.putExtra("publishType", 2);
			selectAnim(iv_take_photo);
			break;
		case R.id.iv_time_machine:
			// No publishType extra is put for this target.
			intent = new Intent(this, SendTimeBoxActivity.class);
			selectAnim(iv_time_machine);
			break;
		case R.id.iv_text_daily:
			intent = new Intent(this, SendMessageActivity.class);
			intent.putExtra("publishType", 3);
			selectAnim(iv_text_daily);
			break;
		default:
			break;
		}
	}

	/**
	 * Rotates the close button.
	 * @param mState 0: rotate to 45 degrees, otherwise back to 0 and finish
	 */
	public void rotateyAnimRun(View view, int mState) {
		ObjectAnimator animator;
		if (mState == 0) {
			animator = new ObjectAnimator();
			animator = ObjectAnimator.ofFloat(view, "rotation", 0, 45);
		} else {
			animator = new ObjectAnimator();
			animator = ObjectAnimator.ofFloat(view, "rotation", 45, 0);
			// The activity is never added as a listener, so this direct call is what schedules the
			// finish when closing; the animator passed in is not used by onAnimationEnd.
			onAnimationEnd(animator);
		}
		animator.setDuration(500);
		animator.setInterpolator(new OvershootInterpolator());
		animator.start();
	}

	/**
	 * Moves the button to / from the outer left position.
	 */
	public void togetherRun(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new OvershootInterpolator());
		animatorSet.setDuration(500);
		ObjectAnimator animatorX;
		ObjectAnimator animatorY;
		ObjectAnimator animatoralpha;
		ObjectAnimator animatorRotate;
		if (state == 0) {
			animatorX = ObjectAnimator.ofFloat(view, "translationX", 0,
					-distanceX1);
			animatorY = ObjectAnimator.ofFloat(view, "translationY", 0,
					-distanceY1);
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
			// Ends at -360, which looks the same as 0, so the closing rotation can start from 0
			// without a visible jump.
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, -360);
			// Opening: X, Y and alpha start together and the rotation starts after them;
			// setDuration on the set gives each child 500 ms, so the whole move takes about 1000
			// ms.
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorY).with(animatoralpha);
			animatorSet.play(animatoralpha).before(animatorRotate);
		} else {
			animatorX = ObjectAnimator.ofFloat(view, "translationX",
					-distanceX1, 0);
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
			animatorY = ObjectAnimator.ofFloat(view, "translationY",
					-distanceY1, 0);
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
			// Closing reverses the order: the button spins in place first, then moves back to the
			// center while fading out.
			animatorSet.play(animatorRotate).before(animatorX);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorX).with(animatoralpha);
		}
		animatorSet.start();
	}

	/**
	 * Moves the button to / from the inner left position.
	 */
	public void togetherRun2(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(500);
		animatorSet.setInterpolator(new OvershootInterpolator());
		ObjectAnimator animatorX;
		ObjectAnimator animatorY;
		ObjectAnimator animatoralpha;
		ObjectAnimator animatorRotate;
		// Same sequencing as togetherRun, but with the 72-degree offsets, so this button lands
		// higher and nearer the middle.
		if (state == 0) {
			animatorX = ObjectAnimator.ofFloat(view, "translationX", 0,
					-distanceX2);
			animatorY = ObjectAnimator.ofFloat(view, "translationY", 0,
					-distanceY2);
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, -360);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorY).with(animatoralpha);
			animatorSet.play(animatoralpha).before(animatorRotate);
		} else {
			animatorX = ObjectAnimator.ofFloat(view, "translationX",
					-distanceX2, 0);
			animatorY = ObjectAnimator.ofFloat(view, "translationY",
					-distanceY2, 0);
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, +360);
			animatorSet.play(animatorRotate).before(animatorX);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorY).with(animatoralpha);
		}
		animatorSet.start();
	}

	/**
	 * Moves the button to / from the inner right position.
	 */
	public void togetherRun3(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new OvershootInterpolator());
		animatorSet.setDuration(500);
		ObjectAnimator animatorX;
		ObjectAnimator animatorY;
		ObjectAnimator animatoralpha;
		ObjectAnimator animatorRotate;
		// Mirror of togetherRun2 on the right: positive X offset and the opposite spin direction.
		if (state == 0) {
			animatorX = ObjectAnimator.ofFloat(view, "translationX", 0,
					distanceX2);
			animatorY = ObjectAnimator.ofFloat(view, "translationY", 0,
					-distanceY2);
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorY).with(animatoralpha);
			animatorSet.play(animatoralpha).before(animatorRotate);
		} else {
			animatorX = ObjectAnimator.ofFloat(view, "translationX", distanceX2,
					0);
			animatorY = ObjectAnimator.ofFloat(view, "translationY",
					-distanceY2, 0 );
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, -360);
			animatorSet.play(animatorRotate).before(animatorX);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorY).with(animatoralpha);
		}
		animatorSet.start();
	}
	
	/**
	 * Moves the button to / from the outer right position.
	 */
	public void togetherRun4(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(500);
		animatorSet.setInterpolator(new OvershootInterpolator());
		ObjectAnimator animatorX;
		ObjectAnimator animatorY;
		ObjectAnimator animatoralpha;
		ObjectAnimator animatorRotate;
		// Mirror of togetherRun on the right: positive X offset and the opposite spin direction.
		if (state == 0) {
			animatorX = ObjectAnimator.ofFloat(view, "translationX", 0,
					distanceX1);
			animatorY = ObjectAnimator.ofFloat(view, "translationY", 0,
					-distanceY1);
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorY).with(animatoralpha);
			animatorSet.play(animatoralpha).before(animatorRotate);
		} else {
			animatorX = ObjectAnimator.ofFloat(view, "translationX", distanceX1,
					0);
			animatorY = ObjectAnimator.ofFloat(view, "translationY",
					-distanceY1, 0 );
			animatoralpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
			animatorRotate = ObjectAnimator.ofFloat(view, "rotation", 0, -360);
			animatorSet.play(animatorRotate).before(animatorX);
			animatorSet.play(animatorX).with(animatorY);
			animatorSet.play(animatorY).with(animatoralpha);
		}
		animatorSet.start();
	}

	/**
	 * Grows the chosen button to twice its size while fading it out over 300 ms;
	 * AnticipateInterpolator makes it shrink slightly before growing.
	 */
	public void selectAnim(View view) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 2);
		ObjectAnimator animatoY = ObjectAnimator.ofFloat(view, "scaleY", 1, 2);
		ObjectAnimator animatoalpha = ObjectAnimator.ofFloat(view, "alpha", 1,
				0);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		// Called directly to post the finish; state is still 0 here unless the menu is closing, so
		// the delay is 300 ms, matching this animation's duration.
		onAnimationEnd(set);
		set.setInterpolator(new AnticipateInterpolator());
		set.playTogether(animatorX, animatoY, animatoalpha);
		set.start();
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Delay is 300 ms after a selection and 700 ms when closing, measured from when this
		// method is called, not from any animation's end.
		int delay = 300;
		if (state == 0) {
		} else {
			delay = 700;
		}
		// finish after the animation, then open the selected screen if any
		if (finishPosted) {
			return;
		}
		// Set before posting, so a second call returns early even while the first runnable is
		// still waiting.
		finishPosted = true;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
				// Called right after finish to pick the exit transition; when intent is null, as
				// when closing without a choice, only the activity ends.
				overridePendingTransition(R.anim.activity_side_in_from_middle,
						R.anim.fade_out);
				if (intent != null) {
					startActivity(intent);
				}
			}
		}, delay);
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A touch reaches here only when no clickable child consumed it, so pressing the
		// background closes the menu.
		case MotionEvent.ACTION_DOWN:
			finishAnim();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onBackPressed() {
		// super is not called; the activity ends through the runnable that finishAnim schedules
		// via rotateyAnimRun and onAnimationEnd.
		finishAnim();
	}
}
