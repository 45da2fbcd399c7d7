/*
 * A full-screen colour light. The single view's background cycles through the light_colors array
 * one step per tap and wraps back to the first colour. The array must hold at least one colour,
 * because colors[0] is read at creation.
 */
package com.lordavia.mosquitorepellent.activity;

import android.os.Bundle;
import android.view.View;

import com.lordavia.mosquitorepellent.R;
import com.lordavia.mosquitorepellent.common.act.BaseActivity;

/**
 * A colour light: the whole screen shows one colour, and each tap steps to the next.
 */
public class ColorActivity extends BaseActivity implements View.OnClickListener {
    private int[] colors;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colors = getResources().getIntArray(R.array.light_colors);
        View light = new View(this);
        light.setBackgroundColor(colors[index]);
        light.setOnClickListener(this);
        setContentView(light);
    }

    @Override
    public void onClick(View v) {
        // With three colours, index goes 0, 1, 2 and then back to 0.
        index = (index + 1) % colors.length;
        v.setBackgroundColor(colors[index]);
    }
}
