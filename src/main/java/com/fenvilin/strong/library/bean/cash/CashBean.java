package com.fenvilin.strong.library.bean.cash;

import java.io.Serializable;

/**
 * The wallet (cash/canDraw): total profit and the amount that can be withdrawn, as decimal text.
 */
public class CashBean implements Serializable {

    private String profit;
    private String candraw;

    public String getProfit() {
        return profit;
    }

    public String getCandraw() {
        return candraw;
    }
}
