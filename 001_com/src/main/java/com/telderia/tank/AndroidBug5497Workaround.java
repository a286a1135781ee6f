/*
 * Makes the content view of a full-screen activity shrink to the part of the window the soft
 * keyboard leaves visible. assistActivity hooks a global layout listener on the first child of the
 * activity's content frame. On each layout pass the listener measures the visible display frame
 * and, when its height has changed, sets that height on the child and asks for a new layout. Call
 * it after setContentView, or getChildAt(0) gives no view to hook.
 */
package com.telderia.tank;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen activity does not resize for the soft keyboard: this keeps the content's height
 * to the visible part of the window.
 */
public class AndroidBug5497Workaround {
	private final View content;
	/**
	 * Zero until the first layout pass, so the first pass with a non-zero visible height always
	 * sets the content height.
	 */
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		// No reference is kept here; the instance lives on through the listener that the view tree
		// holds.
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeToVisibleFrame();
			}
		});
	}

	private void resizeToVisibleFrame() {
		Rect visible = new Rect();
		content.getWindowVisibleDisplayFrame(visible);
		// Example: a visible frame from top 50 to bottom 1200 gives 1150, which becomes the
		// content view's height.
		int usableHeight = visible.bottom - visible.top;
		// Acting only on a change matters: requestLayout causes another layout pass, and doing it
		// on every pass would never settle.
		if (usableHeight != usableHeightPrevious) {
			content.getLayoutParams().height = usableHeight;
			content.requestLayout();
			usableHeightPrevious = usableHeight;
		}
	}
}
