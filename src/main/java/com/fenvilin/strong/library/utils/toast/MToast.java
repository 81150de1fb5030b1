/*
 * Shows a short custom toast: each call inflates lib_dialog_text, puts the text into its tv_text
 * view and hands it to ToastUtil's bottom-margin overload, so every method here ends in a
 * bottom-anchored, short toast.
 */
package com.fenvilin.strong.library.utils.toast;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.utils.UIUtils;

public class MToast {

    public static void showTextCenter(String text) {
        // A margin of 0.4 places the toast 40% of the screen height above the bottom edge, not at
        // the true center.
        showText(text, Toast.LENGTH_SHORT, 0.4f);
    }

    public static void showTextCenterNoAlpha(String text) {
        showText(text, Toast.LENGTH_SHORT, 0.4f, 1);
    }


    public static void showText(String text) {
        showText(text,Toast.LENGTH_SHORT,0.4f);
    }
    public static void showText(String text,int time){
        showText(text,time,0.1f);
    }

    public static void showText(String text,int time,float bottomMargin) {
        showText(text, time, bottomMargin, 1);
    }

    public static void showText(String text, int time,float bottomMargin,float alpha) {
        View view = UIUtils.inflate(R.layout.lib_dialog_text);
        view.setAlpha(alpha);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setText(text);
        ToastUtil.showToastView(view, time, bottomMargin);
    }

}
