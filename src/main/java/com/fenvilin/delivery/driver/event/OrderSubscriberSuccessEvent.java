/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.fenvilin.delivery.driver.event;

public class OrderSubscriberSuccessEvent {
}
