package com.fenvilin.strong.library.bean;

/**
 * A bank card of the driver (driver/bankList). showPass is kept on the device only: whether the
 * whole card number is shown.
 */
public class BankBean {

    private String bank;
    private String cardType;
    private String accountNo;
    private boolean showPass;

    public String getBank() {
        return bank;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public boolean isShowPass() {
        return showPass;
    }
}
