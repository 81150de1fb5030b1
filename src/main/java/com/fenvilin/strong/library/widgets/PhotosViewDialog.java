/*
 * Shows a list of image paths as a full-screen, swipeable banner inside a dialog, opening on a
 * chosen index. The constructor only stores the list and the start index. All view setup happens
 * in onCreate, once the layout has been inflated. Each page is loaded by prefixing the base file
 * URL to its path. Auto-play is turned off, and the indicator stays visible even when there is
 * only one image.
 */
package com.fenvilin.strong.library.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.constants.UrlConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotosViewDialog extends Dialog {

    private List<String> mList = new ArrayList<>();

    private Context mContext;

    private BGABanner bgaBanner;

    private int defaultPosition;

    /**
     * The list reference is stored as given, not copied, so any entries the caller changes before
     * the dialog is created are what the banner shows.
     */
    public PhotosViewDialog(@NonNull Context context, List<String> list, int defaultPosition) {
        super(context, R.style.blackDialog);
        mContext = context;
        this.mList = list;
        this.defaultPosition = defaultPosition;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("oNCreate");
        setContentView(R.layout.lib_dialog_photos_view);
        setCancelable(true);
        // The back key closes the dialog, but a tap outside does not; with a full-screen window
        // there is no outside area to tap anyway.
        setCanceledOnTouchOutside(false);

        //设置窗口布局的参数
        Window window = this.getWindow();
        //设置Dialog的出现的位置的参数
        window.setGravity(Gravity.CENTER);
        // Width and height are set to MATCH_PARENT so the dialog fills the screen, and
        // setAttributes then applies the changed params to the window.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置Dialog布局背景的宽高的参数
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);


        // The banner gets the same list for its data and for its tips; each entry is a path
        // relative to the base file URL.
        bgaBanner = findViewById(R.id.banner);
        // 2、设置数据源
        bgaBanner.setData(mList, mList);
// 3、设置适配器
        bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            // An entry such as "a.jpg" is loaded from getBaseFileUrl() + "a.jpg".
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                //　item 的布局采用简单的ImageView的来显示
                Glide.with(mContext).load(UrlConstants.getBaseFileUrl() + model).into(itemView);
            }
        });
        // 4、设置监听
        bgaBanner.setDelegate(new BGABanner.Delegate() {
            // Tapping a page deliberately does nothing.
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {

            }
        });
        KLog.e("defaultPosition->" + defaultPosition);
        bgaBanner.removePlaceholder();
        bgaBanner.setAutoPlayAble(false);
        // The jump to defaultPosition comes after setData, so that the index refers to the list
        // that was just supplied.
        bgaBanner.setCurrentItem(defaultPosition);
        bgaBanner.setIsNeedShowIndicatorOnOnlyOnePage(true);
    }

}
