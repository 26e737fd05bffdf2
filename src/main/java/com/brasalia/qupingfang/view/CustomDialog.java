/*
 * The Builder collects a title, a message and two optional button texts with their listeners.
 * Nothing is built until create, which inflates the dialog layout, fills it and wires each button
 * to the same CustomDialog it returns. Each setter returns the builder, so calls chain.
 */
package com.brasalia.qupingfang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasalia.qupingfang.R;

/**
 * Dialog with a title, a message and two buttons. The buttons only call their listener; the
 * callers dismiss the dialog themselves.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    /**
     * Holds values only. Each create call makes a new dialog from the current values, so one
     * builder can produce several dialogs.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource through the builder's context, then stores it as the String
         * overload does.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * A title or message never set is passed as null and shows as empty text. A button whose
         * text was never set is hidden by bindButton.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            View layout = View.inflate(context, R.layout.dialog_custom, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
            bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A null text hides the button with GONE, so it takes no room, and gives it no click
         * handler. A non-null text with a null listener shows a button that does nothing when
         * clicked.
         */
        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so one
                        // listener can serve both buttons by checking which.
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
