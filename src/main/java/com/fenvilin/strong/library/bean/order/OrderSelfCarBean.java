package com.fenvilin.strong.library.bean.order;

import java.io.Serializable;

/**
 * An entry of an order's orderSelfCar list; no field of it is read.
 */
public class OrderSelfCarBean implements Serializable {

}
