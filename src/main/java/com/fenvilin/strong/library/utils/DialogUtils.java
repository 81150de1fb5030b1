package com.fenvilin.strong.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvilin.strong.library.R;

/**
 * Dialogs shared by the screens. They are returned unshown; callers keep and show them.
 */
public class DialogUtils {

    /**
     * A progress circle over the text in R.id.tv.
     */
    public static Dialog getLoadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context, R.style.LibUtilsDialog);
        dialog.setContentView(R.layout.lib_dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv)).setText(text);
        return dialog;
    }

    /**
     * A sheet at the bottom with 拍照 (R.id.rl_photo), 从相册选择 (R.id.rl_gallery) and 取消
     * (R.id.rl_cancel). The caller sets their click listeners.
     */
    public static Dialog getChoosePhotoDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.LibUtilsDialog);
        dialog.setContentView(R.layout.lib_dialog_choose_photo);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Title, subtitle and a 确定 button (R.id.tv_dialog_ok) that calls onOk.
     */
    public static Dialog getOrderSuccessDialog(Context context, String title, String subTitle,
                                               View.OnClickListener onOk) {
        Dialog dialog = new Dialog(context, R.style.LibUtilsDialog);
        dialog.setContentView(R.layout.lib_dialog_order_success);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_sub_title)).setText(subTitle);
        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(onOk);
        return dialog;
    }
}
