/*
 * Row that switches between a choose state and a chosen state. setChoosedText shows the selected
 * text and replaces the choose area with the delete area. Tapping delete switches them back and
 * then calls the caller's listener. The choose tap only forwards to the caller, and the title is
 * set on its own.
 */
package com.fenvilin.strong.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvilin.strong.library.R;

public class ChooseZone extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvSelected;
    private LinearLayout llDelete;
    private LinearLayout llChoose;

    public ChooseZone(Context context) {
        this(context, null);
    }

    public ChooseZone(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseZone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_choose_zone, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSelected = (TextView) findViewById(R.id.tv_selected);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);
        llChoose = (LinearLayout) findViewById(R.id.ll_choose);
    }

    public ChooseZone setTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    /**
     * The areas are switched back before the caller's listener runs, so the listener sees the row
     * already in choose state, and a null listener still resets the row.
     */
    public ChooseZone setOnDeleteClickListener(final OnClickListener listener) {
        llDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llDelete.setVisibility(GONE);
                llChoose.setVisibility(VISIBLE);
                if(listener != null){
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Switches to the chosen state; only the delete tap switches back.
     */
    public ChooseZone setChoosedText(String site){
        tvSelected.setText(site);
        llDelete.setVisibility(VISIBLE);
        llChoose.setVisibility(GONE);
        return this;
    }

    /**
     * Changes no visibility itself; only setChoosedText moves the row to the chosen state.
     */
    public ChooseZone setOnChooseClickListener(final OnClickListener listener) {
        llChoose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

}
