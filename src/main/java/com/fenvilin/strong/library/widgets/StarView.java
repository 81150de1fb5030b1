/*
 * A five-star rating control. Tapping the nth star's container sets the score to n, and updateUI
 * then checks the first n check boxes and clears the rest. setScore takes the same display path
 * without a tap, and setClickEnabled can turn tapping off to make the view read-only. The setters
 * return this, so calls can be chained.
 */
package com.fenvilin.strong.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.fenvilin.strong.library.R;

public class StarView extends RelativeLayout {

    private RelativeLayout rlFirst;
    private RelativeLayout rlSecond;
    private RelativeLayout rlThird;
    private RelativeLayout rlForth;
    private RelativeLayout rlFifth;

    private CheckBox cbFirst;
    private CheckBox cbSecond;
    private CheckBox cbThird;
    private CheckBox cbForth;
    private CheckBox cbFifth;

    /**
     * 0 means no star is checked; this is the starting state until a tap or setScore changes it.
     */
    private int score = 0;

    /**
     * When false, taps on the stars leave the score unchanged.
     */
    private boolean enableClick = true;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated layout must contain all five rl_ and cb_ ids, because each view found here is
     * used without a null check.
     */
    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_star, this, true);
        rlFirst = findViewById(R.id.rl_first);
        rlSecond = findViewById(R.id.rl_second);
        rlThird = findViewById(R.id.rl_third);
        rlForth = findViewById(R.id.rl_forth);
        rlFifth = findViewById(R.id.rl_fifth);

        cbFirst = findViewById(R.id.cb_first);
        cbSecond = findViewById(R.id.cb_second);
        cbThird = findViewById(R.id.cb_third);
        cbForth = findViewById(R.id.cb_forth);
        cbFifth = findViewById(R.id.cb_fifth);

        rlFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This early return skips both the score change and the redraw, so a disabled view
                // keeps whatever it last showed.
                if (!enableClick) {
                    return;
                }
                score = 1;
                updateUI();
            }
        });
        rlSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enableClick) {
                    return;
                }
                score = 2;
                updateUI();
            }
        });
        rlThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enableClick) {
                    return;
                }
                score = 3;
                updateUI();
            }
        });
        rlForth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enableClick) {
                    return;
                }
                score = 4;
                updateUI();
            }
        });
        rlFifth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enableClick) {
                    return;
                }
                score = 5;
                updateUI();
            }
        });


    }


    /**
     * The checks are cumulative. Each box is checked when the score reaches its rank, so a score
     * of 3 checks the first, second and third boxes and clears the fourth and fifth.
     */
    private void updateUI() {
        cbFifth.setChecked(score >= 5);
        cbForth.setChecked(score >= 4);
        cbThird.setChecked(score >= 3);
        cbSecond.setChecked(score >= 2);
        cbFirst.setChecked(score >= 1);
    }

    /**
     * Changes only whether taps are accepted. The current score and checks stay as they are.
     */
    public StarView setClickEnabled(boolean clickEnabled) {
        this.enableClick = clickEnabled;
        return this;
    }

    /**
     * The score is not range-checked. A value of 0 or less clears every box, while 7 checks all
     * five and getScore still returns 7.
     */
    public StarView setScore(int score) {
        this.score = score;
        updateUI();
        return this;
    }

    public int getScore() {
        return score;
    }
}
