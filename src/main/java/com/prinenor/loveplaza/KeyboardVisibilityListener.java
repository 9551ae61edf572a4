/*
 * Callback that receives the keyboard state each time KeyboardVisibilityHelper sees it change.
 */
package com.prinenor.loveplaza;

interface KeyboardVisibilityListener {
  void onKeyboardVisibilityChanged(boolean keyboardVisible);
}
