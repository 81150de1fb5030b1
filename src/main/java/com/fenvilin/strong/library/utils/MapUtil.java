/*
 * Each public method picks a latitude, longitude and address label from its bean and hands them to
 * goDestination. goDestination checks the coordinates, builds the link and starts the activity. A
 * null order, missing coordinates or the lack of a handling app each end in a toast.
 */
package com.fenvilin.strong.library.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvilin.strong.library.bean.login.LoginBean;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.utils.toast.MToast;

/**
 * Opens a map or navigation app at a place of an order or a station (a geo: link).
 */
public class MapUtil {

    /**
     * 取货地点
     */
    public static void goPackageDestination(Context context, OrderBean bean) {
        if (bean == null) {
            MToast.showText("无法获取位置");
            return;
        }
        goDestination(context, bean.getPackage_lat(), bean.getPackage_lon(), bean.getPackage_addr());
    }

    /**
     * 收货地点
     */
    public static void goReceiveDestination(Context context, OrderBean bean) {
        if (bean == null) {
            MToast.showText("无法获取位置");
            return;
        }
        goDestination(context, bean.getReceive_lat(), bean.getReceive_lon(), bean.getReceive_addr());
    }

    /**
     * 货站地点, from the station's profile.
     */
    public static void goStationDestination(Context context, LoginBean bean) {
        goDestination(context, bean.getStation_profile().getLatitude(),
                bean.getStation_profile().getLongitude(), bean.getStation_profile().getConsignee_addr());
    }

    private static void goDestination(Context context, String lat, String lon, String label) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            MToast.showText("无法获取位置");
            return;
        }
        String point = lat + "," + lon;
        // The label is URL-encoded so spaces or reserved characters in an address cannot break the
        // query; an empty label adds nothing.
        String name = TextUtils.isEmpty(label) ? "" : "(" + Uri.encode(label) + ")";
        // Example: lat 31.2, lon 121.4 and label "A B" give geo:31.2,121.4?q=31.2,121.4(A%20B);
        // the q part repeats the point with the label in parentheses.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + name));
        try {
            // When no installed app handles geo: links, startActivity throws and the user gets a
            // toast instead.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MToast.showText("未找到可用的地图应用");
        }
    }
}
