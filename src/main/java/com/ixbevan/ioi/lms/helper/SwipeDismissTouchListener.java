package com.ixbevan.ioi.lms.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user swipe a view sideways to dismiss it. The view follows the finger and fades; once
 * released more than a third of its width away it slides out and the callbacks are told, otherwise
 * it slides back. The touched view may differ from the view that moves (a popup's image moves the
 * whole window). Touches that are not a sideways swipe go on to the touched view.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private View view;
    private Object token;
    private DismissCallbacks callbacks;
    private int touchSlop;
    private float downX;
    private boolean swiping;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates, because the moving view may be the one that holds the touched view.
        float deltaX = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                swiping = false;
                v.onTouchEvent(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!swiping && Math.abs(deltaX) > touchSlop && callbacks.canDismiss(token)) {
                    swiping = true;
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    view.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / Math.max(1, view.getWidth())));
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    if (Math.abs(deltaX) > view.getWidth() / 3f) {
                        view.animate().translationX(deltaX > 0 ? view.getWidth() : -view.getWidth()).alpha(0f)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbacks.onDismiss(view, token);
                                    }
                                });
                    } else {
                        view.animate().translationX(0f).alpha(1f);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    view.animate().translationX(0f).alpha(1f);
                    return true;
                }
                break;
        }
        return v.onTouchEvent(event);
    }
}
