package com.fenvilin.strong.library.bean;

/**
 * A withdrawal record (cash/record). type: alipay, weixin or bank; status: 1 未提现, 2 提现中,
 * 3 提现成功, 4 提现失败.
 */
public class CashHistoryBean {

    private String type;
    private int status;
    private String price;
    private String created_at;

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getCreated_at() {
        return created_at;
    }
}
