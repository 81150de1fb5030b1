/*
 * Lays out two payment rows from a layout resource and keeps their check boxes mutually exclusive.
 * Tapping a row whose box is unchecked checks it and unchecks the other, while tapping the row
 * already checked changes nothing; isWxSelected reads the outcome.
 */
package com.fenvilin.strong.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvilin.strong.library.R;

public class PayWay2Widget extends LinearLayout {

    private RelativeLayout rlAli;
    private RelativeLayout rlWx;
    private CheckBox cbAli;
    private CheckBox cbWx;

    public PayWay2Widget(Context context) {
        this(context, null);
    }

    public PayWay2Widget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayWay2Widget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation is set before inflating, and the layout is attached directly to this widget
        // as its children.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_pay_way, this, true);
        rlAli = (RelativeLayout) findViewById(R.id.rl_ali);
        rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        cbAli = (CheckBox) findViewById(R.id.cb_ali);
        cbWx = (CheckBox) findViewById(R.id.cb_wx);
        rlAli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so a tap on the checked row cannot leave both boxes unchecked.
                if (!cbAli.isChecked()) {
                    cbAli.setChecked(true);
                    cbWx.setChecked(false);
                }
            }
        });
        rlWx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbWx.isChecked()) {
                    cbAli.setChecked(false);
                    cbWx.setChecked(true);
                }
            }
        });
    }

    /**
     * Reflects only the second box, so it is false both when the first box is checked and when
     * neither is.
     */
    public boolean isWxSelected() {
        return cbWx.isChecked();
    }
}
