/*
 * Holds a dialog's title, message and two buttons, and fills them into the window's
 * ml_alert_dialog layout. Values come in through AlertParams.apply, setMessage, setButton and
 * setTitle, and installContent reads them once. After installContent, setMessage and setButton no
 * longer change the views, but setTitle still updates the title view because the controller keeps
 * a reference to it. Null or empty texts hide their views.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.common.R;

/**
 * Lays out an MLAlertDialog: title, message and the positive and negative buttons, each of which
 * calls its listener with the dialog and the button, then dismisses the dialog.
 */
public class MLAlertController {

    private final Context context;
    private final DialogInterface dialogInterface;
    private final Window window;
    private final int gravity;

    private CharSequence title;
    private CharSequence message;
    /**
     * Null until installContent runs; setTitle uses it to tell whether the layout exists yet.
     */
    private TextView titleView;

    private CharSequence positiveButtonText;
    private DialogInterface.OnClickListener positiveButtonListener;
    private CharSequence negativeButtonText;
    private DialogInterface.OnClickListener negativeButtonListener;

    public MLAlertController(Context context, DialogInterface dialogInterface, Window window, int gravity) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        this.gravity = gravity;
    }

    public void installContent() {
        window.setGravity(gravity);
        window.setContentView(R.layout.ml_alert_dialog);
        titleView = window.findViewById(R.id.alertTitle);
        // Going through setTitle both shows the stored title and hides its view when the title is
        // null or empty.
        setTitle(title);
        TextView messageView = window.findViewById(R.id.message);
        messageView.setText(message);
        // TextUtils.isEmpty treats null and "" alike, so a dialog without a message collapses its
        // message row.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setupButton(window.findViewById(R.id.button1), positiveButtonText, positiveButtonListener,
                DialogInterface.BUTTON_POSITIVE);
        setupButton(window.findViewById(R.id.button2), negativeButtonText, negativeButtonListener,
                DialogInterface.BUTTON_NEGATIVE);
    }

    private void setupButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                             final int which) {
        // A button with no text is hidden rather than shown blank, so a dialog given only a
        // positive text shows a single button.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. The dialog is dismissed after every click, so a
                // listener cannot keep the dialog open.
                if (listener != null) {
                    listener.onClick(dialogInterface, which);
                }
                dialogInterface.dismiss();
            }
        });
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // Any value other than BUTTON_POSITIVE, including BUTTON_NEUTRAL, is stored as the
        // negative button.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            positiveButtonText = text;
            positiveButtonListener = listener;
        } else {
            negativeButtonText = text;
            negativeButtonListener = listener;
        }
    }

    /**
     * The custom content view; the builder sets none.
     */
    public View getView() {
        return null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public static class AlertParams {
        public final Context context;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public boolean cancelable = true;
        public CharSequence[] items;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public MLAlertDialog.DismissCallBack dismissCallBack;

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Copies only the message and the two buttons into the controller.
         */
        public void apply(MLAlertController controller) {
            controller.setMessage(message);
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener);
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener);
        }
    }
}
