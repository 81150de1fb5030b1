package com.fenvilin.strong.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvilin.strong.library.R;

/**
 * A confirm dialog: the message, a 取消 button on the left and the given text on the right.
 */
public class PermissionDialogUtil {

    public interface OnPermsClickListener {
        void onLeftClicked();

        void onRightClicked();
    }

    /**
     * The buttons (R.id.tv_dialog_left, R.id.tv_dialog_right) only call the listener; the listener
     * dismisses the dialog.
     */
    public static Dialog getInfoUserOpenPermsDialog(Context context, String message, String rightText,
                                                    final OnPermsClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.LibUtilsDialog);
        dialog.setContentView(R.layout.lib_dialog_perms);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
        TextView tvRight = dialog.findViewById(R.id.tv_dialog_right);
        tvRight.setText(rightText);
        dialog.findViewById(R.id.tv_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClicked();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClicked();
            }
        });
        return dialog;
    }
}
