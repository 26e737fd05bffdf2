/*
 * Bottom-anchored picker with one wheel over the string array resource grades, loaded once in the
 * constructor. setAddress, called before the first show, names the grade the wheel starts on. OK
 * reports the grade at the wheel's current index with an empty second string, and both buttons
 * close the dialog.
 */
package com.brasalia.qupingfang.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brasalia.qupingfang.R;
import com.brasalia.qupingfang.pickaddress.wheel.widget.adapters.ArrayWheelAdapter;
import com.brasalia.qupingfang.pickaddress.wheel.widget.views.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog with one wheel of the grades 一年级..六年级; OK hands the chosen grade to the
 * listener (the second argument is always "").
 */
public class ChangeClassDialog extends Dialog implements View.OnClickListener {

    private final List<String> grades;
    private WheelView wvClass;
    private String strClass;
    private OnClassCListener onClassCListener;

    public ChangeClassDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        // Fixed-size list over the resource array, so a wheel index maps straight to a grade.
        grades = Arrays.asList(context.getResources().getStringArray(R.array.grades));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_class);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wvClass = (WheelView) findViewById(R.id.wv_class);
        wvClass.setViewAdapter(new ArrayWheelAdapter(getContext(), grades));
        // A null or unknown grade gives indexOf -1, so the first grade is shown.
        wvClass.setCurrentItem(Math.max(0, grades.indexOf(strClass)));
        findViewById(R.id.btn_class_sure).setOnClickListener(this);
        findViewById(R.id.btn_class_cancel).setOnClickListener(this);
    }

    /** The grade shown first; the second argument is not used. */
    public void setAddress(String grade, String unused) {
        // Read only in onCreate, so a later call does not move a wheel already built.
        strClass = grade;
    }

    public void setClasskListener(OnClassCListener onClassCListener) {
        this.onClassCListener = onClassCListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_class_sure && onClassCListener != null) {
            onClassCListener.onClick(grades.get(wvClass.getCurrentItem()), "");
        }
        dismiss();
    }

    public interface OnClassCListener {
        void onClick(String grade, String unused);
    }
}
