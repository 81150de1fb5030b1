/*
 * Maps an order's type code to the Chinese status label shown for it. One static method switches
 * on the code string and returns a fixed label. It consults the logged-in user's contract status
 * only for code "1", and unknown codes give an empty string.
 */
package com.fenvilin.strong.library.utils;

import android.text.TextUtils;

import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.manager.LoginManager;

public class BaseOrderStatusUtils {

    /**
     * Matching is exact string equality, so "04" or " 4" do not match "4" and fall through to the
     * empty default. The order and its order_type must be non-null, because switching on a null
     * String throws NullPointerException.
     */
    public static String getStatusText(OrderBean orderBean) {
        // Stays empty for any code without a case, so callers receive "" rather than null.
        String tips = "";
        switch (orderBean.getOrder_type()) {
            case "1":
                // Depends on the current user in the LoginManager singleton: a contract client
                // whose third_offer equals "2" sees "待支付", while any other user or third_offer
                // sees "订单发布". TextUtils.equals accepts a null third_offer and then picks the
                // second label.
                if (LoginManager.getInstance().isContractClient() && TextUtils.equals("2", orderBean.getThird_offer())) {
                    tips = "待支付";
                } else {
                    tips = "订单发布";
                }
                break;
            // Codes are not contiguous; values such as 2, 3, 5 or 66 have no case and yield an
            // empty label.
            case "4":
                tips = "订单已被接单";
                break;
            case "7":
                tips = "报价审核中";
                break;
            case "9":
                tips = "货站报价不合理";
                break;
            case "10":
                tips = "司机报价不合理";
                break;
            case "11":
                tips = "司机拒绝平台报价";
                break;
            case "12":
                tips = "货站拒绝平台报价";
                break;
            case "13":
                tips = "司机同意平台报价";
                break;
            case "15":
                tips = "货站同意平台报价";
                break;
            case "16":
                tips = "报价审核通过";
                break;
            case "17":
                tips = "等待货站支付";
                break;
            // Codes 19 and 52 return the same text, as do 12 and 48, so a label alone cannot
            // recover its code.
            case "19":
                tips = "货主拒绝支付";
                break;
            case "20":
                tips = "货站拒绝支付";
                break;
            case "21":
                tips = "货站已支付";
                break;
            case "22":
                tips = "货主已支付";
                break;
            case "23":
                tips = "货站合并订单";
                break;
            case "24":
                tips = "已上传车辆信息";
                break;
            case "25":
                tips = "预约时间";
                break;
            case "28":
                tips = "取货途中";
                break;
            case "31":
                tips = "司机已到达取货地点";
                break;
            case "34":
                tips = "货物不属实";
                break;
            case "37":
                tips = "司机二次报价";
                break;
            case "40":
                tips = "平台二次审核报价审核中";
                break;
            case "41":
                tips = "货站二次审核报价审核中";
                break;
            case "42":
                tips = "货站二次报价不合理";
                break;
            case "43":
                tips = "司机二次报价不合理";
                break;
            case "44":
                tips = "货站二次报价同意平台报价";
                break;
            case "46":
                tips = "司机二次报价同意平台报价";
                break;
            case "47":
                tips = "司机拒绝二次平台报价";
                break;
            case "48":
                tips = "货站拒绝平台报价";
                break;
            case "49":
                tips = "司机二次报价审核通过";
                break;
            case "50":
                tips = "货站二次报价审核通过";
                break;
            case "52":
                tips = "货主拒绝支付";
                break;
            case "55":
                tips = "货主已二次支付司机";
                break;
            case "56":
                tips = "货主已二次支付货站";
                break;
            case "58":
                tips = "司机确认发货";
                break;
            case "59":
                tips = "货主确定发货";
                break;
            case "60":
                tips = "司机到达目的地";
                break;
            case "61":
                tips = "配送完成";
                break;
            case "62":
                tips = "货站确认收货";
                break;
            case "63":
                tips = "货站选择自己车未中转";
                break;
            case "64":
                tips = "货站选择自己车中转中";
                break;
            case "65":
                tips = "货站选择自己车中转完成";
                break;
            case "67":
                tips = "货主确认收货";
                break;
            case "70":
                tips = "货主确认收到回执单";
                break;
            case "73":
                tips = "司机拒绝接单";
                break;
            // Code 88 is the highest value handled; larger codes have no case and fall through to
            // the empty label.
            case "88":
                tips = "订单异常";
                break;
        }
        return tips;
    }
}
