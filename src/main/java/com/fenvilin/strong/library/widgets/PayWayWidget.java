/*
 * Builds a payment-way chooser from a layout resource. Five option rows act as a single-choice
 * group, and a further pair of rows is also single-choice and shown only when the first option is
 * chosen; a goods row toggles an amount field. Row handlers call the select methods, each of which
 * checks its own box, unchecks the other four and sets the pair's section visibility.
 * getSelectedWay turns the checked box into one of five label strings, setDefaultSelect maps a
 * label back to a box, and the setters return this for chaining.
 */
package com.fenvilin.strong.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.filter.NumberDecimalTextWatcher;

public class PayWayWidget extends RelativeLayout {

    /**
     * Lock flag read only by the five option row handlers; it is separate from View's own enabled
     * state, and the goods row and payment pair ignore it.
     */
    private boolean enabled = true;
    private TextView tvTitle;
    private LinearLayout llFirst;
    private LinearLayout llSecond;
    private LinearLayout llThird;
    private LinearLayout llForth;
    private LinearLayout llFifth;
    private CheckBox cbFirst;
    private CheckBox cbSecond;
    private CheckBox cbThird;
    private CheckBox cbForth;
    private CheckBox cbFifth;

    private LinearLayout llPayMobile;
    private LinearLayout llAli;
    private LinearLayout llWx;
    private CheckBox cbAli;
    private CheckBox cbWx;

    private LinearLayout llGoods;
    private CheckBox cbGoods;
    private EditText et;
    private RelativeLayout rlGoodsValue;

    public PayWayWidget(Context context) {
        this(context, null);
    }

    public PayWayWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayWayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_choose_zone, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llFirst = (LinearLayout) findViewById(R.id.ll_first);
        llSecond = (LinearLayout) findViewById(R.id.ll_second);
        llThird = (LinearLayout) findViewById(R.id.ll_third);
        llForth = (LinearLayout) findViewById(R.id.ll_forth);
        llFifth = (LinearLayout) findViewById(R.id.ll_fifth);
        cbFirst = (CheckBox) findViewById(R.id.cb_first);
        cbSecond = (CheckBox) findViewById(R.id.cb_second);
        cbThird = (CheckBox) findViewById(R.id.cb_third);
        cbForth = (CheckBox) findViewById(R.id.cb_forth);
        cbFifth = (CheckBox) findViewById(R.id.cb_fifth);

        llPayMobile = (LinearLayout) findViewById(R.id.ll_pay_mobile);
        llAli = (LinearLayout) findViewById(R.id.ll_ali);
        llWx = (LinearLayout) findViewById(R.id.ll_wx);
        cbAli = (CheckBox) findViewById(R.id.cb_ali);
        cbWx = (CheckBox) findViewById(R.id.cb_wx);

        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        cbGoods = (CheckBox) findViewById(R.id.cb_goods);
        et = (EditText) findViewById(R.id.et_price);
        // The amount field gets a NumberDecimalTextWatcher bound to it; getGoodsValue later
        // returns the field's text as it stands.
        et.addTextChangedListener(new NumberDecimalTextWatcher(et));
        rlGoodsValue = (RelativeLayout) findViewById(R.id.rl_goods_value);

        llGoods.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the box first, then shows the amount row only while the box is checked, so
                // the two stay in step after every tap.
                cbGoods.setChecked(!cbGoods.isChecked());
                if (cbGoods.isChecked()) {
                    rlGoodsValue.setVisibility(VISIBLE);
                } else {
                    rlGoodsValue.setVisibility(GONE);
                }
            }
        });

        llFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while locked through setClickEnabled(false).
                if (!enabled) return;
                selectFirst();
            }
        });
        llSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) return;
                selectSecond();
            }
        });
        llThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) return;
                selectThird();
            }
        });
        llForth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) return;
                selectForth();
            }
        });
        llFifth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) return;
                selectFifth();
            }
        });
        llWx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already checked row does nothing, so once either row has been tapped
                // one of the pair stays checked.
                if (!cbWx.isChecked()) {
                    cbWx.setChecked(true);
                    cbAli.setChecked(false);
                }
            }
        });
        llAli.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbAli.isChecked()) {
                    cbWx.setChecked(false);
                    cbAli.setChecked(true);
                }
            }
        });
    }

    /**
     * Returns early if already checked. Only this option makes the pay-mobile section visible; the
     * other four select methods hide it.
     */
    private void selectFirst() {
        if (cbFirst.isChecked()) return;
        cbFirst.setChecked(true);
        cbSecond.setChecked(false);
        cbThird.setChecked(false);
        cbForth.setChecked(false);
        cbFifth.setChecked(false);
        llPayMobile.setVisibility(VISIBLE);
    }

    private void selectSecond() {
        if (cbSecond.isChecked()) return;
        cbFirst.setChecked(false);
        cbSecond.setChecked(true);
        cbThird.setChecked(false);
        cbForth.setChecked(false);
        cbFifth.setChecked(false);
        llPayMobile.setVisibility(GONE);
    }

    private void selectThird() {
        if (cbThird.isChecked()) return;
        cbFirst.setChecked(false);
        cbSecond.setChecked(false);
        cbThird.setChecked(true);
        cbForth.setChecked(false);
        cbFifth.setChecked(false);
        llPayMobile.setVisibility(GONE);
    }

    private void selectForth() {
        if (cbForth.isChecked()) return;
        cbFirst.setChecked(false);
        cbSecond.setChecked(false);
        cbThird.setChecked(false);
        cbForth.setChecked(true);
        cbFifth.setChecked(false);
        llPayMobile.setVisibility(GONE);
    }

    private void selectFifth() {
        if (cbFifth.isChecked()) return;
        cbFirst.setChecked(false);
        cbSecond.setChecked(false);
        cbThird.setChecked(false);
        cbForth.setChecked(false);
        cbFifth.setChecked(true);
        llPayMobile.setVisibility(GONE);
    }

    /**
     * Checks the boxes in order and returns the label of the first one checked. If none of the
     * first four is checked, it returns the fifth label without looking at the fifth box. For
     * example, with only the third box checked the result is the third label, and with no box
     * checked it is still the fifth label.
     */
    public String getSelectedWay() {
        String way;
        if (cbFirst.isChecked()) {
            way = "现付";
        } else if (cbSecond.isChecked()) {
            way = "到付";
        } else if (cbThird.isChecked()) {
            way = "回付";
        } else if (cbForth.isChecked()) {
            way = "季付";
        } else {
            way = "月结";
        }
        return way;
    }

    /**
     * Reads the box directly, whether or not the section holding it is visible.
     */
    public boolean isWx() {
        return cbWx.isChecked();
    }

    public PayWayWidget showGoods(boolean show) {
        llGoods.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    /**
     * 是否提货
     */
    public boolean takeGoods() {
        return cbGoods.isChecked();
    }

    /**
     * Returns the raw field text, which is empty when nothing was typed.
     */
    public String getGoodsValue() {
        return et.getText().toString();
    }

    /**
     * Locks or unlocks only the five option rows; setDefaultSelect still changes the selection
     * while locked.
     */
    public PayWayWidget setClickEnabled(boolean enable) {
        this.enabled = enable;
        return this;
    }

    /**
     * Sets the title, then checks the box matching way. For any label but the first, it checks
     * that box, unchecks the first box and hides the pay-mobile section; the first label only
     * checks the first box. A label matching no case changes only the title, and a null way
     * throws, as any string switch does on null.
     */
    public PayWayWidget setDefaultSelect(String way) {
        tvTitle.setText("已选择支付方式");
        switch (way) {
            case "现付":
                cbFirst.setChecked(true);
                break;
            case "到付":
                cbSecond.setChecked(true);
                cbFirst.setChecked(false);
                llPayMobile.setVisibility(GONE);
                break;
            case "回付":
                cbThird.setChecked(true);
                cbFirst.setChecked(false);
                llPayMobile.setVisibility(GONE);
                break;
            case "季付":
                cbForth.setChecked(true);
                cbFirst.setChecked(false);
                llPayMobile.setVisibility(GONE);
                break;
            case "月结":
                cbFifth.setChecked(true);
                cbFirst.setChecked(false);
                llPayMobile.setVisibility(GONE);
                break;
        }
        return this;
    }

}
