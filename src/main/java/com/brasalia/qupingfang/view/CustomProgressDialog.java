/*
 * Builds its whole view in the constructor: the animation image and an optional message. The
 * animation is started each time the dialog starts.
 */
package com.brasalia.qupingfang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalia.qupingfang.R;

/**
 * Dialog showing a frame animation (started when shown) above a message.
 */
public class CustomProgressDialog extends Dialog {

    private final ImageView ivAnim;

    public CustomProgressDialog(Context context, String msg, int animResId) {
        super(context, R.style.transparentFrameWindowStyle);
        View view = View.inflate(context, R.layout.dialog_custom_progress, null);
        ivAnim = (ImageView) view.findViewById(R.id.iv_progress_anim);
        ivAnim.setImageResource(animResId);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_progress_message);
        tvMsg.setText(msg);
        // A null or empty message hides the text view, so only the animation shows.
        tvMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        setContentView(view);
    }

    /**
     * animResId must name an animation-list drawable; otherwise the AnimationDrawable cast in this
     * method throws ClassCastException when the dialog is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ((AnimationDrawable) ivAnim.getDrawable()).start();
    }
}
