/*
 * Builds a dialog with no title, pinned to the bottom of the screen, whose only content is a
 * vertical LinearLayout. addSub fills the sheet and removeSub clears it, so one sheet can show
 * different content in turn.
 */
package com.dortefen.college.scanner.impl.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * A dialog along the bottom of the screen, full width, whose content is swapped with
 * removeSub/addSub.
 */
public class BottomSheet extends Dialog {
    private final LinearLayout container;

    public BottomSheet(Activity activity) {
        super(activity);
        // Window features must be requested before content is set, so this has to stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent background drops the default dialog frame, so only the added views'
            // own backgrounds show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Set after the content is in place, so the window spans the full screen width.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * Adds a view to the sheet; null adds nothing.
     */
    public void addSub(View view) {
        if (view == null) {
            return;
        }
        // A view can have only one parent, so it is detached from any earlier one first; otherwise
        // addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void removeSub() {
        container.removeAllViews();
    }
}
