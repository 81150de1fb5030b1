/*
 * Wraps Android toasts around two shared static instances on the application context: toast
 * carries plain text for the show methods, and toast2 carries custom views for the showToastView
 * overloads. Reusing an instance means a new call replaces the text or view of a toast already on
 * screen instead of queuing another. Calls need a Looper thread, usually the main one, as Toast
 * does.
 */
package com.fenvilin.strong.library.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvilin.strong.library.base.App;

public class ToastUtil {

    private static Toast toast;
    private static Toast toast2;

    /**
     * 判断Toast是不是null ，如果不是null则直接修改内容，如果是null则新创建
     * @param text
     * @param duration
     */
    private static Toast initToast(CharSequence text, int duration){
        // Created once with makeText so the instance has the standard text view that setText needs
        // later; further calls only swap text and duration.
        if(toast==null){
            toast=Toast.makeText(App.getAppContext(),text,duration);
        }else{
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    /**
     * 安全显示短时间的Toast
     * @param text
     */
    public static void showShort(CharSequence text){
        ToastUtil.initToast(text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 安全显示短时间的Toast
     * @param resId
     */
    public static void showShort(int resId){
        ToastUtil.initToast(App.getAppContext().getResources().getText(resId),Toast.LENGTH_SHORT).show();
    }

    /**
     * 安全显示长时间的Toast
     * @param text
     */
    public static void showLong(CharSequence text){
        ToastUtil.initToast(text, Toast.LENGTH_LONG).show();
    }

    /**
     * 安全显示长时间的Toast
     * @param resId
     */
    public static void showLong(int resId){
        ToastUtil.initToast(App.getAppContext().getResources().getText(resId),Toast.LENGTH_LONG).show();
    }

    /**
     * 安全显示预设时间的Toast
     * @param text
     */
    public static void show(CharSequence text, int duration){
        ToastUtil.initToast(text,duration).show();
    }

    /**
     * 安全显示预设时间的Toast
     * @param resId
     */
    public static void show(Context mContext, int resId, int duration){
        // mContext is used only to resolve resId; the toast itself stays on the application
        // context.
        ToastUtil.initToast(mContext.getResources().getText(resId),duration).show();
    }


    public static Toast showToastView(View view, int length) {
        if (toast2 == null) {
            toast2 = new Toast(App.getAppContext());
        }
        // Setting the view on the shared toast2 also replaces the content of a toast2 still
        // showing from the other overload.
        toast2.setView(view);
        toast2.setGravity(Gravity.CENTER, 0, 0);
        // Clears a margin left by the bottom-margin overload on the shared toast.
        toast2.setMargin(0f, 0f);
        toast2.setDuration(length);
        toast2.show();
        return toast2;
    }

    public static Toast showToastView(View view, int length, float bottomMargin) {
        if (toast2 == null) {
            toast2 = new Toast(App.getAppContext());
        }
        toast2.setView(view);
        // The margin is a fraction of the screen height, so 0.1 lifts the toast 10% above the
        // bottom edge.
        toast2.setGravity(Gravity.BOTTOM, 0, 0);
        // This overload always shows briefly, whatever length is passed in.
        toast2.setDuration(Toast.LENGTH_SHORT);
        toast2.setMargin(0f, bottomMargin);
        toast2.show();
        return toast2;
    }


}
