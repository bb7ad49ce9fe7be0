/*
 * Receives the row position and the amount text as typed, without parsing.
 */
package com.alsania.listeners;

/** The amount to pay for a fee head was edited. */
public interface OnTextChangedListener {
    void onTextChanged(int position, String amount);
}
