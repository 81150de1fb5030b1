package com.fenvilin.strong.library.utils;

import android.text.TextUtils;

import com.fenvilin.strong.library.bean.order.OrderBean;

/**
 * Order kinds and the station steps of an LTL order, read from OrderBean.
 * type: "1" 整车, "2" 零担, "3" 拼车. station_accept_id: the station that took the order.
 * deliver_station (送站): "3" the driver delivers the goods into the station, "2" they have been
 * delivered there (已送站).
 */
public class OrderUtils {

    /**
     * 整车
     */
    public static boolean isAll(OrderBean bean) {
        return TextUtils.equals("1", bean.getType());
    }

    /**
     * 零担
     */
    public static boolean isZero(OrderBean bean) {
        return TextUtils.equals("2", bean.getType());
    }

    /**
     * 货站已接单: a station has taken the order.
     */
    public static boolean stationHasTakeOrder(OrderBean bean) {
        return !TextUtils.isEmpty(bean.getStation_accept_id());
    }

    /**
     * 已送站: the goods have been delivered into the station.
     */
    public static boolean stationHasSend(OrderBean bean) {
        return TextUtils.equals("2", bean.getDeliver_station());
    }
}
