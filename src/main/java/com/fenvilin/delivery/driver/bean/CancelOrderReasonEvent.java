/*
 * Carries one cancellation reason, set once in the constructor and read-only afterwards.
 */
package com.fenvilin.delivery.driver.bean;

public class CancelOrderReasonEvent {
    private String reason;

    public CancelOrderReasonEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
