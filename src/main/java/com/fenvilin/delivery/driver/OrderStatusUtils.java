/*
 * Turns an order's status code, read as a string from OrderBean.getOrder_type(), into either a
 * display label or a jump to the screen that handles that stage. getStatusText and
 * handleOrderStatus switch over the same set of codes, so a code added to one needs a matching
 * case in the other. Each private helper builds an explicit Intent, puts the order under the extra
 * key its target screen reads, and passes it to pushActivity, which starts the screen and applies
 * a custom transition. The class keeps no state; everything comes from the bean passed in, and
 * unknown codes give an empty label or no navigation at all.
 */
package com.fenvilin.delivery.driver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvilin.delivery.driver.ui.orderlist.CompleteOrderActivity;
import com.fenvilin.delivery.driver.ui.orderlist.FinishedOrderActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderExceptionActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnTakeGoodsWayActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OrderOnWayActivity;
import com.fenvilin.delivery.driver.ui.orderlist.OwnerReceiveOrderActivity;
import com.fenvilin.delivery.driver.ui.orderlist.WaitValidBillActivity;
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderActivity;
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderInSiteActivity;
import com.fenvilin.delivery.driver.ui.takeorder.FinishOrderInSiteConfirmActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderInDoorTimeActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderPackageSendActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitCheckActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitCheckSecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitPayActivity;
import com.fenvilin.delivery.driver.ui.takeorder.OrderWaitPaySecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.PriceNotPassActivity;
import com.fenvilin.delivery.driver.ui.takeorder.PriceNotPassSecondActivity;
import com.fenvilin.delivery.driver.ui.takeorder.TakeOrderActivity;
import com.fenvilin.delivery.driver.ui.takeorder.indoor.PickGoodsActivity;
import com.fenvilin.strong.library.bean.order.OrderBean;
import com.fenvilin.strong.library.ui.order.OrderInfoActivity;
import com.fenvilin.strong.library.utils.OrderUtils;

/**
 * All members are static, so callers use the class without creating instances.
 */
public class OrderStatusUtils {

    /**
     * 获取状态文字
     * @param bean orderBean
     * @return status
     */
    public static String getStatusText(OrderBean bean) {
        // Starts as an empty string, so any code with no case below returns "" rather than null
        // and a caller shows a blank label.
        String statusStr = "";
        // Codes are matched as exact strings, so "01" or " 1" fall to default; a switch on a
        // String throws NullPointerException if getOrder_type() returns null.
        switch (bean.getOrder_type()) {
            case "1":
                statusStr = "待接单";
                break;
            // Codes 4 and 7 share one label, and handleOrderStatus also sends both to the same
            // wait-check screen.
            case "4":    //后台审核中
            case "7": //后台审核中
                statusStr = "审核中";
                break;
            case "10":
                statusStr = "审核不通过";
                break;
            // Codes 16 and 13 are separate cases with identical text, and both open
            // goOrderWaitPay.
            case "16":
                statusStr = "等待货主支付";
                break;
            case "13":
                statusStr = "等待货主支付";
                break;
            case "17":
                statusStr = "等待货站支付";
                break;
            case "19":
                statusStr = "货主拒绝支付报价";
                break;
            case "20":
                statusStr = "货站拒绝支付";
                break;
            case "21":
                statusStr = "货站同意支付";
                break;
            case "23":
                statusStr = "货站合并订单";
                break;
            // Codes 22 and 55 share a label but handleOrderStatus routes them apart: 22 to
            // OrderInDoorTimeActivity, 55 to OrderPackageSendActivity.
            case "22":
            case "55":
                statusStr = "待预约上门时间";
                break;
            case "25":
            case "28":
                statusStr = "前往装货地";
                break;
            case "34":
                statusStr = "货物不属实";
                break;
            case "31":
                statusStr = "已到达装货地";
                break;
            case "42":
                statusStr = "货站报价不合理";
                break;
            // Codes 46 and 49 give the same text and both open goOrderWaitPaySecond.
            case "46":
                statusStr = "等待货主支付加价";
                break;
            case "40":
                statusStr = "二次报价审核中";
                break;
            case "47":
                statusStr = "已拒绝平台二次报价";
                break;
            case "48":
                statusStr = "货站拒绝平台报价";
                break;
            case "49":
                statusStr = "等待货主支付加价";
                break;
            case "50":    //二次报价审核通过，等待货主支付
                statusStr = "二次报价审核通过";
                break;
            case "52":
                statusStr = "货主拒绝支付加价";
                break;
            case "56":
                statusStr = "货主同意支付";
                break;
            case "58":
            case "59":
                statusStr = "在途中";
                break;
            case "60":
                statusStr = "到达目的地";
                break;
            case "67":
                statusStr = "等待核验单";
                break;
            case "44":
                statusStr = "货站同意平台报价";
                break;
            case "43":
                statusStr = "二次报价审核不通过";
                break;
            case "41":
                statusStr = "货站报价审核中";
                break;
            case "62":
                statusStr = "货站已确认收货";
                break;
            case "61":
                statusStr = "配送完成";
                break;
            case "70":
                statusStr = "已完成";
                break;
            case "11":
                statusStr = "已拒绝平台报价";
                break;
            case "73":
                statusStr = "已取消";
                break;
            case "88":
                statusStr = "订单异常";
                break;
            // Unlisted codes leave statusStr at its initial "".
            default:
                break;
        }
        return statusStr;
    }

    /**
     * 根据订单状态跳转到不同页面
     *
     */
    public static void handleOrderStatus(Activity activity, OrderBean bean) {
        // Covers the same codes as getStatusText; an unlisted code hits default and no screen
        // opens, with no error or message.
        switch (bean.getOrder_type()) {
            // Code 1 is the only one routed through takeOrder, which also passes the order id
            // separately.
            case "1":
                takeOrder(bean, activity);
                break;
            case "4":    //后台审核中
            case "7":
                goWaitCheck(bean, activity);
                break;
            case "10":
                goPriceNotPass(bean, activity);
                break;
            case "13":
                goOrderWaitPay(bean, activity);
                break;
            case "16":
                goOrderWaitPay(bean, activity);
                break;
            case "17":
                goOrderWaitStationPay(bean, activity);
                break;
            // Codes 21 and 22 both open OrderInDoorTimeActivity even though their labels differ.
            case "21":
                goOrderLongWayTime(bean, activity);
                break;
            // The exception screen serves codes 11, 19, 20, 47, 52 and 88.
            case "19":
            case "20":
                goException(bean, activity);
                break;
            case "22":
                goOrderLongWayTime(bean, activity);
                break;
            case "55":
                sendPackage(bean, activity);
                break;
            // Codes 23, 48 and 56 open the titled order-info screen through lookOrderInfo, while
            // 42 and 73 open the same activity untitled through detail.
            case "23":
                lookOrderInfo(bean, activity);
                break;
            // Code 34 reuses the wait-check screen of codes 4 and 7 although its label differs.
            case "34":
                goWaitCheck(bean, activity);
                break;
            case "25":
            case "28":
                goOrderWaitForDoor(bean, activity);
                break;
            case "31":
                arrivePackageSite(bean, activity);
                break;
            case "42":
                detail(bean, activity);
                break;
            case "46":
                goOrderWaitPaySecond(bean, activity);
                break;
            case "40":
                goWaitCheckSecond(bean, activity);
                break;
            case "47":
                goException(bean, activity);
                break;
            case "48":
                lookOrderInfo(bean, activity);
                break;
            case "49":
                goOrderWaitPaySecond(bean, activity);
                break;
            // Codes 13, 16, 44 and 50 all share goOrderWaitPay with no title; only 17 gets the
            // station-pay title.
            case "50":    //二次报价审核通过，等待货主支付
                goOrderWaitPay(bean, activity);
                break;
            case "52":
                goException(bean, activity);
                break;
            case "56":
                lookOrderInfo(bean, activity);
                break;
            case "58":
            case "59":
                onWay(bean, activity);
                break;
            case "67":
                waitValidBill(bean, activity);
                break;
            case "44":
                goOrderWaitPay(bean, activity);
                break;
            case "43":
                goPriceNotPassSecond(bean, activity);
                break;
            case "41":
                goWaitCheckSecond(bean, activity);
                break;
            // isAll is tested before isZero, so an order matching both goes straight to arrive.
            // Example: isAll false, isZero true, stationHasSend false, deliver_station "3" opens
            // FinishOrderInSiteActivity; the same order with deliver_station "2" opens the titled
            // order-info screen instead. Orders matching neither test also go to arrive.
            case "60":
                if (OrderUtils.isAll(bean)) {
                    arrive(bean, activity);
                } else if (OrderUtils.isZero(bean)) {
                    if (OrderUtils.stationHasSend(bean)) {
                        arrive(bean, activity);
                    } else if (TextUtils.equals("3", bean.getDeliver_station())) {
                        arriveGoodsSite(bean, activity);
                    } else {
                        lookOrderInfo(bean, activity);
                    }
                } else {
                    arrive(bean, activity);
                }
                break;
            // Code 62 is the only route to FinishOrderInSiteConfirmActivity.
            case "62":
                siteConfirm(bean, activity);
                break;
            case "61":
                // An order that is neither isAll nor isZero takes the isAll path, as in 60. isAll is
                // tested first, so an order matching both gets the titled screen.
                if (OrderUtils.isAll(bean)) {
                    finishedEvaluate2(bean, activity);
                } else if (OrderUtils.isZero(bean)) {
                    finishedEvaluate(bean, activity);
                } else {
                    finishedEvaluate2(bean, activity);
                }
                break;
            case "70":
                complete(bean, activity);
                break;
            case "11":
                goException(bean, activity);
                break;
            case "73":
                detail(bean, activity);
                break;
            case "88":
                goException(bean, activity);
                break;
            default:
                break;
        }
    }

    /**
     * overridePendingTransition must come right after startActivity to apply to that launch;
     * called before it, or later, the animation is not tied to this transition. R.anim.right_in is
     * the entering animation and R.anim.origin the exiting one.
     */
    protected static void pushActivity(Intent intent, Activity activity) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.origin);
    }

    /**
     * 订单默认页面
     */
    private static void lookOrderInfo(OrderBean bean, Activity activity) {
        // The extra key args_id carries the whole OrderBean here, not an id; detail uses the same
        // key, so a key change must be made in both helpers and in OrderInfoActivity together.
        Intent intent = new Intent(activity, OrderInfoActivity.class);
        // This title extra is the only difference from detail, which opens the same activity
        // without it.
        intent.putExtra("args_title", "订单处理中");
        intent.putExtra("args_id", bean);
        pushActivity(intent, activity);
    }

    private static void siteConfirm(OrderBean bean, Activity activity) {
        // Reached only from code 62.
        Intent intent = new Intent(activity, FinishOrderInSiteConfirmActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void arriveGoodsSite(OrderBean bean, Activity activity) {
        // Reached only from case 60 when the order is isZero but not isAll, stationHasSend is
        // false and deliver_station equals "3".
        Intent intent = new Intent(activity, FinishOrderInSiteActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    /**
     * 到达装货地点
     */
    private static void arrivePackageSite(OrderBean bean, Activity activity) {
        // PickGoodsActivity takes the order under args_bean, unlike most screens here that read
        // args_order; reached from code 31.
        Intent intent = new Intent(activity, PickGoodsActivity.class);
        intent.putExtra("args_bean", bean);
        pushActivity(intent, activity);
    }

    /**
     * 立即送货
     */
    private static void arrive(OrderBean bean, Activity activity) {
        // Case 60 lands here on three of its four branches: isAll, isZero with stationHasSend, and
        // neither.
        Intent intent = new Intent(activity, FinishOrderActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void detail(OrderBean bean, Activity activity) {
        // Untitled counterpart of lookOrderInfo, used by codes 42 and 73.
        Intent intent = new Intent(activity, OrderInfoActivity.class);
        intent.putExtra("args_id", bean);
        pushActivity(intent, activity);
    }

    private static void goException(OrderBean bean, Activity activity) {
        // Shared by six codes, so changes to what this passes affect every exception status at
        // once.
        Intent intent = new Intent(activity, OrderExceptionActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void goPriceNotPass(OrderBean bean, Activity activity) {
        // Reached from code 10; code 43 uses the separate second-quote screen below.
        Intent intent = new Intent(activity, PriceNotPassActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    /**
     * 二次报价审核未通过
     *
     */
    private static void goPriceNotPassSecond(OrderBean bean, Activity activity) {
        // Reached only from code 43.
        Intent intent = new Intent(activity, PriceNotPassSecondActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void goWaitCheck(OrderBean bean, Activity activity) {
        // Reached from codes 4, 7 and 34.
        Intent intent = new Intent(activity, OrderWaitCheckActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    /**
     * 二次报价审核
     *
     */
    private static void goWaitCheckSecond(OrderBean bean, Activity activity) {
        // Reached from codes 40 and 41.
        Intent intent = new Intent(activity, OrderWaitCheckSecondActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void takeOrder(OrderBean bean, Activity activity) {
        // Puts getId() under args_id and the bean under args_bean, so here args_id holds an id,
        // unlike lookOrderInfo and detail where the same key holds the bean.
        Intent intent = new Intent(activity, TakeOrderActivity.class);
        intent.putExtra("args_id", bean.getId());
        intent.putExtra("args_bean", bean);
        pushActivity(intent, activity);
    }

    private static void complete(OrderBean bean, Activity activity) {
        // Reached only from code 70.
        Intent intent = new Intent(activity, CompleteOrderActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void finishedEvaluate2(OrderBean bean, Activity activity) {
        Intent intent = new Intent(activity, FinishedOrderActivity.class);
        intent.putExtra("args_order", bean);
        // Only the title extra separates this from finishedEvaluate. Code 61 lands here unless
        // the order is isZero, which lands on the untitled variant.
        intent.putExtra("args_title", "订单已完成");
        pushActivity(intent, activity);
    }

    private static void finishedEvaluate(OrderBean bean, Activity activity) {
        // Reached only from case 61 when isAll is false and isZero is true; no title extra is set.
        Intent intent = new Intent(activity, FinishedOrderActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    //等待核验单
    private static void waitValidBill(OrderBean bean, Activity activity) {
        // Reached only from code 67.
        Intent intent = new Intent(activity, WaitValidBillActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void ownerReceive(OrderBean bean, Activity activity) {
        Intent intent = new Intent(activity, OwnerReceiveOrderActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void goOrderWaitPay(OrderBean bean, Activity activity) {
        // Shared by codes 13, 16, 44 and 50; no title is set, unlike goOrderWaitStationPay.
        Intent intent = new Intent(activity, OrderWaitPayActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    private static void goOrderWaitStationPay(OrderBean bean, Activity activity) {
        // Opens the same activity as goOrderWaitPay; the args_title extra is what makes it the
        // station-pay variant, used only for code 17.
        Intent intent = new Intent(activity, OrderWaitPayActivity.class);
        intent.putExtra("args_order", bean);
        intent.putExtra("args_title", "等待货站支付");
        pushActivity(intent, activity);
    }

    //等待加价

    private static void goOrderWaitPaySecond(OrderBean bean, Activity activity) {
        // Reached from codes 46 and 49.
        Intent intent = new Intent(activity, OrderWaitPaySecondActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }


    /**
     * 已在途时间
     */

    private static void goOrderLongWayTime(OrderBean bean, Activity activity) {
        // Reached from codes 21 and 22.
        Intent intent = new Intent(activity, OrderInDoorTimeActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    /**
     * 取件
     */
    private static void sendPackage(OrderBean bean, Activity activity) {
        // Reached only from code 55, while code 22, which shares its label, goes to
        // goOrderLongWayTime.
        Intent intent = new Intent(activity, OrderPackageSendActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    /**
     * 去装货
     */
    private static void goOrderWaitForDoor(OrderBean bean, Activity activity) {
        // Reached from codes 25 and 28.
        Intent intent = new Intent(activity, OrderOnTakeGoodsWayActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }

    /**
     * 前往目的地
     */
    private static void onWay(OrderBean bean, Activity activity) {
        // Reached from codes 58 and 59.
        Intent intent = new Intent(activity, OrderOnWayActivity.class);
        intent.putExtra("args_order", bean);
        pushActivity(intent, activity);
    }


}
