package com.fenvilin.strong.library;

/**
 * 项目控制信息
 */

public class ControlConstants {

    /**
     * 是否显示订单编辑状态入口
     */
    public static final boolean showEditOrderStatus = false;
}
