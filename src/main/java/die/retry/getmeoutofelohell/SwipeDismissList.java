/*
 * Tracks one gesture at a time on the list's own touch listener: a press records the row under the
 * finger, moves decide whether the gesture is a sideways swipe, and a release past the threshold
 * dismisses that row. Dismissal and the Undo button share the pending Undoable, the handler and
 * the timeout, and each dismissal first settles the previous Undoable, so at most one can be
 * undone. The swipe direction is kept in a static field for any caller to read.
 */
package die.retry.getmeoutofelohell;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Lets the rows of a list be swiped away. A row swiped further than a third of its width is
 * handed to the callback, then an undo bar shows the Undoable's title with an Undo action. If
 * Undo is not tapped, the Undoable is discarded when the bar times out or at the next dismissal.
 */
public class SwipeDismissList {

	public enum UndoMode {
		SINGLE_UNDO
	}

	public interface OnDismissCallback {
		Undoable onDismiss(AbsListView listView, int position);
	}

	public static abstract class Undoable {
		public abstract void undo();

		public String getTitle() {
			return null;
		}

		public void discard() {
		}
	}

	private static final int UNDO_DELAY = 5000;
	/** 1 after a swipe to the left, 2 after a swipe to the right. */
	private static int swipe = 0;

	private final AbsListView listView;
	private final OnDismissCallback callback;
	private final Handler handler = new Handler();
	private final PopupWindow undoBar;
	private final TextView undoText;
	private Undoable pending = null;
	private View downView = null;
	private int downPosition;
	private float downX, downY;
	private boolean swiping = false;

	/**
	 * Posted by dismiss for UNDO_DELAY ms; both the Undo button and discardPending remove it
	 * first, so an old post cannot discard a later Undoable.
	 */
	private final Runnable timeout = new Runnable() {
		public void run() {
			discardPending();
		}
	};

	public SwipeDismissList(AbsListView listView, OnDismissCallback callback, UndoMode mode) {
		this.listView = listView;
		this.callback = callback;

		LinearLayout bar = new LinearLayout(listView.getContext());
		bar.setBackgroundColor(Color.DKGRAY);
		undoText = new TextView(listView.getContext());
		undoText.setTextColor(Color.WHITE);
		bar.addView(undoText, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button undo = new Button(listView.getContext());
		undo.setText("Undo");
		undo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The timeout is removed before undoing, so it cannot later discard the Undoable
				// that was just restored.
				handler.removeCallbacks(timeout);
				undoBar.dismiss();
				if (pending != null) {
					pending.undo();
					pending = null;
				}
			}
		});
		bar.addView(undo);
		undoBar = new PopupWindow(bar, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Returning true from onListTouch consumes the event, so the list neither scrolls nor
		// clicks during a swipe.
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return onListTouch(event);
			}
		});
	}

	public static int getSwipe() {
		return swipe;
	}

	private boolean onListTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downView = null;
			swiping = false;
			// If no visible row contains the touch's Y, downView stays null and every later event
			// of this gesture is ignored.
			for (int i = 0; i < listView.getChildCount(); i++) {
				View child = listView.getChildAt(i);
				if (event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
					downView = child;
					downPosition = listView.getPositionForView(child);
				}
			}
			downX = event.getRawX();
			downY = event.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downView == null) {
				return false;
			}
			float dx = event.getRawX() - downX;
			// Worked cases: dx 30 and dy 10 start a swipe; dx 15 does not yet; dx 30 and dy 40 is
			// left to the list as a scroll. Once swiping is true it stays true until release, even
			// if the motion turns vertical.
			if (!swiping && Math.abs(dx) > 20 && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
				swiping = true;
				// A copy marked as cancel is fed to the list so it drops any pressed row or scroll
				// it had begun; the real event is then consumed by returning true.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				downView.setTranslationX(dx);
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			// The row is put back in place whether or not it is dismissed; removing it is left to
			// the callback.
			downView.setTranslationX(0);
			float distance = event.getRawX() - downX;
			// A cancel never dismisses. The threshold uses integer division: on a 300 px list it
			// is 100, so a 101 px drag dismisses; a negative distance is a left swipe, direction
			// 1.
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(distance) > listView.getWidth() / 3) {
				dismiss(downPosition, distance < 0 ? 1 : 2);
			}
			return true;
		}
		return false;
	}

	private void dismiss(int position, int direction) {
		// The previous Undoable is discarded before the callback runs for the new row.
		discardPending();
		swipe = direction;
		pending = callback.onDismiss(listView, position);
		// A null Undoable shows no bar and starts no timer, so there is nothing to undo.
		if (pending != null) {
			undoText.setText(pending.getTitle());
			undoBar.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
			handler.postDelayed(timeout, UNDO_DELAY);
		}
	}

	private void discardPending() {
		handler.removeCallbacks(timeout);
		undoBar.dismiss();
		if (pending != null) {
			// pending is cleared before discard() runs, so a discard that leads back into this
			// class finds nothing pending and is not run twice.
			Undoable gone = pending;
			pending = null;
			gone.discard();
		}
	}
}
