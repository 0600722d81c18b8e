/*
 * Wraps AlertDialog.Builder with a fixed "提示" title; each setter forwards to the wrapped builder
 * and returns this so calls chain, and create() hands back the platform dialog, which the caller
 * still has to show.
 */
package com.dallavan.baselib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A "提示" dialog with a message and up to two buttons.
 */
public class ConfirmDialog {

    public static class ConfirmDialogBuilder {

        private final AlertDialog.Builder builder;

        public ConfirmDialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context).setTitle("提示");
        }

        public ConfirmDialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /**
         * An AlertDialog button dismisses its dialog when tapped even when the listener is null.
         */
        public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Each call builds a new dialog from the same stored settings.
         */
        public AlertDialog create() {
            return builder.create();
        }
    }
}
