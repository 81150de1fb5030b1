package com.fenvilin.strong.library.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvilin.strong.library.bean.login.LoginBean;

/**
 * Chat identities of the platform's users: the chat user name is a fixed prefix plus the phone
 * number, the same in every app built on this library, so a driver and a shipper or station find
 * each other.
 */
public class IMUserNameUtils {
    private static final String PREFIX = "fv_";

    /**
     * Chat user name of the logged-in user; it is also the chat password.
     */
    public static String getName() {
        return getName(LoginManager.getInstance().getLoginInfo());
    }

    /**
     * The logged-in user's name, or the phone while there is none.
     */
    public static String getNickName() {
        return getNickName(LoginManager.getInstance().getLoginInfo());
    }

    /**
     * Puts the extras ChatActivity reads for a single chat with peer.
     */
    public static void fillChatsIntent(Intent intent, LoginBean self, LoginBean peer) {
        intent.putExtra("targetId", getName(peer));
        intent.putExtra("conv_title", getNickName(peer));
        intent.putExtra("fromGroup", false);
    }

    private static String getName(LoginBean bean) {
        return PREFIX + bean.getPhone();
    }

    private static String getNickName(LoginBean bean) {
        return TextUtils.isEmpty(bean.getName()) ? bean.getPhone() : bean.getName();
    }
}
