/*
 * A Dialog without a title bar, built by Builder from a layout id and a cancelable flag, whose
 * inner views callers look up with getView.
 */
package com.evvolin.kiosoft2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog that shows a layout of the app's own; its views are reached with getView.
 */
public class AlertDialog extends Dialog {

    /**
     * The window feature must be requested before any content is set. Because create sets the
     * layout only after this constructor runs, that order always holds.
     */
    private AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Returns null when the layout has no view with this id.
     */
    public View getView(int viewId) {
        return findViewById(viewId);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        /**
         * Stays 0 unless setContentView is called, so set it before create.
         */
        private int layoutId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
