/*
 * Callbacks AppPopup fires when its promo shows or a download fails.
 */
package com.quametor;

public interface PopupListener {
    void onShown();
    void onError();
}
