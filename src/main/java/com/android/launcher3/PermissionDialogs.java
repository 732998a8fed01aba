package com.android.launcher3;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

/**
 * The settings' alert dialogs.
 */
public final class PermissionDialogs {

    /**
     * Values a caller may set directly on the builder; create() applies them.
     */
    public static class Params {
        public boolean cancelable = true;
        public CharSequence mMessage;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
    }

    /**
     * An AppCompat alert builder whose setters keep this type, so chains can be assigned to it.
     */
    public static class Builder extends AlertDialog.Builder {

        public final Params params = new Params();

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNeutralButton(textId, listener);
            return this;
        }

        /**
         * Applies params, then builds the dialog. show() builds through here too.
         */
        @Override
        public AlertDialog create() {
            setCancelable(params.cancelable);
            if (params.mMessage != null) {
                setMessage(params.mMessage);
            }
            if (params.mAdapter != null) {
                setAdapter(params.mAdapter, params.mOnClickListener);
            }
            return super.create();
        }
    }
}
