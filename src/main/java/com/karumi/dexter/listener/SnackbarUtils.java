/*
 * Shows a Material Snackbar built by hand. It walks up from the given view to pick a parent,
 * inflates a content layout chosen from the theme's snackbar style attributes, and sets the
 * message, duration, an optional action and an optional callback. It then places the snackbar's
 * record in the shared SnackbarManager directly under the manager's lock, without a show call.
 * That last step reads and writes the fields of the manager and the snackbar by name, so it
 * depends on the field layout of those Material classes.
 */
package com.karumi.dexter.listener;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.creator.overlay.ClickActionListener;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;
import com.karumi.dexter.R;

import java.util.ArrayList;

public class SnackbarUtils {
    /**
     * view may be any descendant. A null view, or one with no CoordinatorLayout or FrameLayout
     * above it, throws IllegalArgumentException. The action is set up only when both actionlabel
     * and clickListener are non-null.
     */
    public static void show(View view,String message, int duration, String actionlabel, View.OnClickListener clickListener, BaseTransientBottomBar.BaseCallback<Snackbar> callback) {

        int[] SNACK_BAR_STYLE_ATTR = Snackbar.C;

        ViewGroup target = null;
        // Example: a Button inside a LinearLayout inside a plain FrameLayout inside the content
        // FrameLayout. The plain FrameLayout is kept as the fallback, then the content view
        // replaces it and ends the search. A CoordinatorLayout met first wins at once. Without the
        // content view, the fallback is the highest FrameLayout passed.
        do {
            if (view instanceof CoordinatorLayout) {
                // We have found CoordinatorLayout, use it
                target = (ViewGroup) view;
                break;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    target = (ViewGroup) view;
                    break;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    target = (ViewGroup) view;
                }
            }

            // False only when the caller passed null; the loop then ends at once and the throw
            // below reports it.
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        if (target == null) {
            throw new IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view."
            );
        }

        Context context = target.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

            // Reads entries 0 and 1 of the attribute array from the theme; -1 comes back for any
            // entry the theme leaves unset. The TypedArray must not be read after recycle().
            TypedArray a = context.obtainStyledAttributes(SNACK_BAR_STYLE_ATTR);
            final int snackbarStyleResId = a.getResourceId(0, -1);
            final int snackbarButtonStyleResId = a.getResourceId(1, -1);
            a.recycle();

        // Example: a theme that defines only the first style gives -1 for the second, so
        // hasCustomStyle is false and the design layout is used.
        final boolean hasCustomStyle = snackbarStyleResId != -1 && snackbarButtonStyleResId != -1;
        final int contentLayoutId =
                hasCustomStyle
                        ? R.layout.mtrl_layout_snackbar_include
                        : R.layout.design_layout_snackbar_include;
        // Inflated against target so it gets layout parameters, but not attached to it (false).
        final SnackbarContentLayout content =
                (SnackbarContentLayout) inflater.inflate(contentLayoutId, target, false);

        // Now create the Snackbar instance.
        final Snackbar snackbar = new Snackbar(context, target, content, content);

        ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(message);
        snackbar.k = duration;

        // If either value is null, the action view keeps whatever state the inflated layout gave
        // it.
        if (actionlabel != null && clickListener != null) {
             Button actionView = ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getActionView();;
            // Only the empty string reaches this branch, since null was excluded above. It hides
            // the button, clears its listener and writes false to B.
            if (TextUtils.isEmpty(actionlabel)) {
                actionView.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
                snackbar.B = false;
            } else {
                snackbar.B = true;
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(actionlabel);
                // Clicks go through a ClickActionListener built with the snackbar and the caller's
                // listener.
                actionView.setOnClickListener(new ClickActionListener(1, snackbar, clickListener));
            }
        }
        // The callback list is created on first use and the callback is appended. A null callback
        // leaves it untouched.
        if (callback != null) {
            if (snackbar.r == null) {
                snackbar.r = new ArrayList<>();
            }
            snackbar.r.add(callback);
        }

        // Hand the snackbar over to the shared manager, which queues it behind the current one if needed
        SnackbarManager manager = SnackbarManager.b();
        // The duration is read back through g() rather than taken from the parameter, and that
        // value is what the manager records store.
        int snackbarDuration = snackbar.g();
        SnackbarManager.Callback managerCallback = snackbar.t;
        synchronized (manager.a) {
            // When manager.c(...) returns true, the current record's b takes the new duration,
            // handler messages tokened by that record are removed, and f is called on it.
            if (manager.c(managerCallback)) {
                SnackbarManager.SnackbarRecord current = manager.c;
                current.b = snackbarDuration;
                manager.b.removeCallbacksAndMessages(current);
                manager.f(manager.c);
            } else {
                // The waiting record is reused only if it holds the very same callback object
                // (identity, not equals), and its b is updated. Otherwise a new record replaces
                // whatever was waiting.
                SnackbarManager.SnackbarRecord next = manager.d;
                if (next != null && managerCallback != null && next.a.get() == managerCallback) {
                    manager.d.b = snackbarDuration;
                } else {
                    manager.d = new SnackbarManager.SnackbarRecord(snackbarDuration, managerCallback);
                }
                SnackbarManager.SnackbarRecord current = manager.c;
                // With no current record, or when manager.a(current, 4) is false, the waiting
                // record is promoted: it moves into c, d is emptied, and b() is called on its
                // callback. If that callback is null, c goes back to null. Otherwise the record
                // stays waiting in d.
                if (current == null || !manager.a(current, 4)) {
                    manager.c = null;
                    SnackbarManager.SnackbarRecord queued = manager.d;
                    if (queued != null) {
                        manager.c = queued;
                        manager.d = null;
                        SnackbarManager.Callback queuedCallback = queued.a.get();
                        if (queuedCallback != null) {
                            queuedCallback.b();
                        } else {
                            manager.c = null;
                        }
                    }
                }
            }
        }
    }
}
