/*
 * Reports soft-keyboard show and hide events for an activity. On every global layout of its
 * content root, it compares the root view's height with the window's visible frame and calls the
 * listener only when the computed state flips.
 */
package com.prinenor.loveplaza;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class KeyboardVisibilityHelper {

  /**
   * Returns the first child of android.R.id.content, the layout set through setContentView; if
   * there is none, getChildAt gives null and the caller fails on it.
   */
  private static View findContentRoot(Activity activity) {
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  static void observeKeyboardVisibility(Activity activity, KeyboardVisibilityListener listener) {
    if (activity == null)
      throw new NullPointerException("Parameter:activity must not be null");
    if (listener == null)
      throw new NullPointerException("Parameter:listener must not be null");

    final View contentRoot = findContentRoot(activity);
    contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      private final Rect visibleFrame = new Rect();
      private final int keyboardThresholdPx = Math.round(AppUtils.dpToPx(activity, 100f));
      // Starts as false, so a first layout with the keyboard hidden calls nothing.
      private boolean keyboardVisible = false;

      @Override
      public void onGlobalLayout() {
        contentRoot.getWindowVisibleDisplayFrame(visibleFrame);
        int rootViewHeight = contentRoot.getRootView().getHeight();
        // For example, a 2000 px root with a 1200 px visible frame gives 800, which counts as
        // visible when it is above the 100 dp threshold converted by AppUtils.dpToPx.
        int heightDiff = rootViewHeight - visibleFrame.height();
        boolean isVisible = heightDiff > keyboardThresholdPx;
        if (isVisible == keyboardVisible)
          return;
        keyboardVisible = isVisible;
        listener.onKeyboardVisibilityChanged(isVisible);
      }
    });
  }

}
