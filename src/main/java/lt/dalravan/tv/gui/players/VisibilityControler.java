/*
 * Shows and hides a set of overlay views with animations, and once they are hidden switches the
 * window to immersive fullscreen. State moves between on, off and pending-off. A Handler hides the
 * views 4000 ms after startSequence or resetSequence, and a tap on root toggles them. When the
 * system bars reappear, everything is shown and the timer restarts. The views and both animation
 * arrays are matched by index.
 */
package lt.dalravan.tv.gui.players;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class VisibilityControler {
	private View root;
	private Handler handler;
	private View[] views;
	private Animation[] animationsIn, animationsOF;
	private View decorView;
	private int state;
	private long lastHideTaskat = 0L;
	/**
	 * If a hide comes sooner than this after the system bars reappeared, the fullscreen flags wait
	 * this long before being applied.
	 */
	private static final long ANDROID_VIEW_HOLD_MINIMUM = 1500L;
	private static final long HIDE_VIEWS_DELAY = 4000L; 
	public static final int STATE_GUI_ON = 1;
	public static final int STATE_GUI_OFF = 0;
	/**
	 * The views are animating out, but the fullscreen flags still wait on auto_off_leftovers.
	 */
	public static final int STATE_PENDING_GUI_OFF = 3;

	private Activity ctx;

	public VisibilityControler(Activity ctx, View root, View[] views,
			int[] animationsOut, int[] animationsin) {

		construct(ctx, root, views, animationsLoader(ctx, animationsOut),
				animationsLoader(ctx, animationsin));

	}

	public VisibilityControler(Activity ctx, View root, View[] views,
			Animation[] animationsOut, Animation[] animationsin) {

		construct(ctx, root, views, animationsOut, animationsin);

	}

	/**
	 * Starts in the on state but posts no hide; the timer runs only after startSequence or
	 * resetSequence. new Handler() binds to the calling thread's Looper, so this must run on a
	 * thread that has one.
	 */
	public void construct(Activity ctx, View root, View[] views,
			Animation[] animations, Animation[] animationsin) {
		handler = new Handler();
		this.ctx = ctx;
		this.views = views;
		this.animationsOF = animations;
		this.animationsIn = animationsin;
		this.root = root;
		this.state = STATE_GUI_ON;
		decorView = ctx.getWindow().getDecorView();
		
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// SYSTEM_UI_FLAG_VISIBLE means the system bars came back; the views are shown again and the
				// hide timer restarts, with the time noted for the minimum hold.
				if(visibility== View.SYSTEM_UI_FLAG_VISIBLE){
					animateShowAllItems();
					resetSequence();
					lastHideTaskat = System.currentTimeMillis();
				}
				
			}
		});
		root.setOnClickListener(rootClick);
	}

	public void startSequence() {
		// Removing first keeps at most one auto-hide pending, so each call restarts the full 4000
		// ms.
		handler.removeCallbacks(auto_gui_off);
		handler.postDelayed(auto_gui_off, HIDE_VIEWS_DELAY);
	}

	public void resetSequence() {
		// Also drops a waiting fullscreen step, so it cannot fire after the views come back.
		handler.removeCallbacks(auto_off_leftovers);
		startSequence();
	}

	public void cancelSequence() {
		handler.removeCallbacks(auto_gui_off);
		handler.removeCallbacks(auto_off_leftovers);
	}

	public static Animation[] animationsLoader(Context ctx, int[] RIds) {
		Animation[] anims = new Animation[RIds.length];
		for (int i = 0; i < RIds.length; i++) {
			anims[i] = AnimationUtils.loadAnimation(ctx, RIds[i]);
		}
		return anims;

	}

	/**
	 * Example: the bars reappear at t=0 and a tap hides the views at t=1000 ms. Since 1000 < 1500,
	 * the flags are applied at t=2500. The auto-hide at t=4000 would apply them at once.
	 */
	public void animateHideAllItems() {
		handler.removeCallbacks(auto_gui_off);

		for (int i = 0; i < views.length; i++) {
			animateOffScreen(views[i], animationsOF[i]);
		}
		if ((System.currentTimeMillis() - lastHideTaskat) < ANDROID_VIEW_HOLD_MINIMUM) {
			state = STATE_PENDING_GUI_OFF;
			handler.postDelayed(auto_off_leftovers, ANDROID_VIEW_HOLD_MINIMUM);

		} else {
			hideLeftovers();
			state = STATE_GUI_OFF;
		}

	}

	/**
	 * Cancels both pending tasks and animates the views out, but leaves state and the system UI
	 * flags unchanged.
	 */
	public void hideAllitems() {
		handler.removeCallbacks(auto_gui_off);
		handler.removeCallbacks(auto_off_leftovers);
		for (int i = 0; i < views.length; i++) {
			animateOffScreen(views[i], animationsOF[i]);
		}
	}

	public void animateShowAllItems() {
		for (int i = 0; i < views.length; i++) {
			animateOnScreen(views[i], animationsIn[i]);
		}
		state = STATE_GUI_ON;
	}

	/**
	 * Pending-off is handled like off: a tap shows the views and restarts the timer, which also
	 * cancels the waiting fullscreen step.
	 */
	public View.OnClickListener rootClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (state == STATE_GUI_OFF) {

				animateShowAllItems();
				resetSequence();
			} else if (state == STATE_GUI_ON) {
				animateHideAllItems();
			} else if (state == STATE_PENDING_GUI_OFF) {
				animateShowAllItems();
				resetSequence();
			}
		}
	};
	private Runnable auto_off_leftovers = new Runnable() {

		@Override
		public void run() {
			hideLeftovers();
			state = STATE_GUI_OFF;
		}

	};
	private Runnable auto_gui_off = new Runnable() {

		@Override
		public void run() {
           animateHideAllItems();
		}

	};

	public void hideLeftovers() {
		// immersive sticky fullscreen, navigation hidden
		final int mUIFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(mUIFlag);
		
	}

	public void animateOffScreen(final View v, Animation anim) {
		// Each Animation is reused for its view, so this listener replaces the one set by that
		// view's previous show or hide.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// GONE is applied only when the animation ends, so the view keeps its place in the
				// layout while it slides out.
				v.setVisibility(View.GONE);
				v.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		v.startAnimation(anim);
	}

	public void animateOnScreen(final View v, Animation anim) {
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				v.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		v.startAnimation(anim);
	}

}
