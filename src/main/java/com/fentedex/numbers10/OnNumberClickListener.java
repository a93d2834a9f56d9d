/*
 * Callback that a NumberButton uses to report a click with its zero-based index.
 */
package com.fentedex.numbers10;

public interface OnNumberClickListener {
    void onNumberClick(int i);
}
