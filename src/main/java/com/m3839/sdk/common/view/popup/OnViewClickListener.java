package com.m3839.sdk.common.view.popup;

import android.view.View;

/**
 * Click on a view of a FloatPopup.
 */
public interface OnViewClickListener {
    /**
     * view is the popup itself, so the listener can dismiss it; v is the clicked view.
     */
    void onClick(FloatPopup view, View v);
}
