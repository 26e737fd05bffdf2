/*
 * Keeps at most one HUD dialog, held in the static dialog field and touched only on the main
 * thread. runOnMain either runs each request at once or posts it to the main-looper handler.
 * show() first runs dismissTask, which cancels any pending close and closes the current dialog. It
 * then inflates the hud layout into a new dialog. A nonzero icon replaces the spinner and
 * schedules dismissTask after MESSAGE_DURATION. Icon 0 leaves the spinner up until dismiss().
 */
package com.brasalia.qupingfang.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalia.qupingfang.R;

/**
 * One HUD at a time: a loading spinner, or an info/error/success message that closes by itself.
 * May be called from any thread; the work runs on the main thread.
 */
public class SimpleHUD {

    /**
     * Milliseconds a message stays on screen before the delayed dismissTask closes it.
     */
    private static final long MESSAGE_DURATION = 1500;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Dialog dialog;

    private static final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Cancels a pending timed close, so that an earlier message's timer cannot close a HUD
            // shown after it.
            handler.removeCallbacks(this);
            // The dialog may already be closed, for example by a cancelable back press, so it is
            // dismissed only while showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    };

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        show(context, msg, 0, cancelable);
    }

    public static void showInfoMessage(Context context, String msg) {
        show(context, msg, R.drawable.hud_info, true);
    }

    public static void showErrorMessage(Context context, String msg) {
        show(context, msg, R.drawable.hud_error, true);
    }

    public static void showSuccessMessage(Context context, String msg) {
        show(context, msg, R.drawable.hud_success, true);
    }

    public static void dismiss() {
        runOnMain(dismissTask);
    }

    /** icon 0 means the loading spinner, which stays until dismiss(). */
    private static void show(final Context context, final String msg, final int icon,
                             final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Closes and forgets the previous HUD before anything else, so a new one never
                // stacks on top of it.
                dismissTask.run();
                // A non-Activity context or a finishing Activity gets no dialog: a message falls
                // back to a short toast, and a spinner request shows nothing.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    if (icon != 0) {
                        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
                View view = View.inflate(context, R.layout.hud, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_hud_icon);
                if (icon != 0) {
                    iv.setImageResource(icon);
                    iv.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.pb_hud_loading).setVisibility(View.GONE);
                }
                ((TextView) view.findViewById(R.id.tv_hud_message)).setText(msg);
                dialog.setContentView(view);
                dialog.setCancelable(cancelable);
                dialog.show();
                if (icon != 0) {
                    // Only messages close by themselves; a spinner waits for dismiss().
                    handler.postDelayed(dismissTask, MESSAGE_DURATION);
                }
            }
        });
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
