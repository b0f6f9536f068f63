/*
 * Keeps a float's texts and click listeners in SparseArrays keyed by view id, so they can be set
 * before the layout exists. show() inflates the layout once, applies what was stored, attaches the
 * view to the activity's content frame and arms a main-thread timer that calls dismiss().
 * dismiss() only detaches the view, so a later show() reattaches the same view with its texts and
 * listeners intact. setLayout must be called before the first show().
 */
package com.m3839.sdk.common.view.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small float laid over the activity's content, built from a layout, with texts and click
 * listeners set by view id. It hides itself once the duration has passed; show() again refreshes
 * and restarts it.
 */
public class FloatPopup {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<CharSequence> texts = new SparseArray<>();
    private final SparseArray<OnViewClickListener> listeners = new SparseArray<>();
    /**
     * A single instance posted on the main looper, so it can be removed and posted again.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Milliseconds, as passed to postDelayed; 0 or less keeps the float up until dismiss() is
     * called.
     */
    private int duration;
    private int layoutId;
    private int gravity = Gravity.TOP;
    private int offset;
    private View view;

    public FloatPopup(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setText(int id, CharSequence text) {
        // Stored for a later inflate, and also written straight into a view that is already
        // inflated.
        texts.put(id, text);
        if (view != null) {
            ((TextView) view.findViewById(id)).setText(text);
        }
    }

    public void setOnClickListener(int id, OnViewClickListener listener) {
        listeners.put(id, listener);
        if (view != null) {
            bindClick(id, listener);
        }
    }

    public void show() {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(layoutId, null);
            for (int i = 0; i < texts.size(); i++) {
                ((TextView) view.findViewById(texts.keyAt(i))).setText(texts.valueAt(i));
            }
            for (int i = 0; i < listeners.size(); i++) {
                bindClick(listeners.keyAt(i), listeners.valueAt(i));
            }
        }
        // Skipped while the view is still attached, so repeated show() calls never add it twice.
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            // One offset is used as the margin on all four sides.
            params.setMargins(offset, offset, offset, offset);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        }
        // Cancels a pending hide first, so showing again restarts the countdown instead of letting
        // the old one fire early.
        handler.removeCallbacks(hideTask);
        if (duration > 0) {
            handler.postDelayed(hideTask, duration);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(hideTask);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void bindClick(int id, final OnViewClickListener listener) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the popup itself, so it can dismiss or update it.
                listener.onClick(FloatPopup.this, v);
            }
        });
    }
}
