package com.brasalia.qupingfang.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast type the settings screens declare a field of; nothing else is used.
 */
public class TipsToast extends Toast {

    public TipsToast(Context context) {
        super(context);
    }
}
