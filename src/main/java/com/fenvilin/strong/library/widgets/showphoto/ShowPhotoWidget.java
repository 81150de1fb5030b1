/*
 * A titled three-column photo grid that takes a JSON array of photo paths as a string and parses
 * it into a list shared with ShowPhotoAdapter. Tapping a photo opens a full-screen preview of all
 * of them. setActivity must be called before any tap, because the preview is started from that
 * Activity. The list is only ever cleared and refilled, because the adapter, the preview and
 * getList all read this same instance.
 */
package com.fenvilin.strong.library.widgets.showphoto;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.ui.ImageLoader;
import com.fenvilin.strong.library.ui.ImageLookActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoWidget extends LinearLayout {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ShowPhotoAdapter showPhotoAdapter;

    private List<String> mList = new ArrayList<>();

    private Activity mActivity;

    private TextView tvTitle;


    public ShowPhotoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_show_photo, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tv_title);
        showPhotoAdapter = new ShowPhotoAdapter(R.layout.lib_item_add_photo, mList);

        // A tap opens the preview at the tapped item's position, which is also its index in mList.
        showPhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showPhotosViewDialog(position);
            }
        });

        gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(showPhotoAdapter);
    }

    public ShowPhotoWidget(Context context) {
        this(context, null);
    }

    public ShowPhotoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPhotoWidget setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public void showPhotosViewDialog(int position) {

        // The preview works from a snapshot of the paths. Each path gets the base file URL
        // prefixed, the same way ShowPhotoAdapter builds the URLs it displays.
        List<String> urls = new ArrayList<>(mList);

        // The preview library's image loader is set again on every call, just before the preview
        // starts.
        ZoomMediaLoader.getInstance().init(new ImageLoader());

        ArrayList<ThumbViewInfo> list = new ArrayList<>();

        for (int i = 0; i < urls.size(); i++) {
            ThumbViewInfo info = new ThumbViewInfo(UrlConstants.getBaseFileUrl() + urls.get(i));
            list.add(info);
        }

        GPreviewBuilder.from(mActivity)
                .to(ImageLookActivity.class)
                .setData(list)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Dot)
                .start();
    }

    public ShowPhotoWidget setData(String photos) {

        // Example: a value of "[\"a.jpg\"]" that includes its outer quotes loses those quotes
        // here. The backslashes are then removed below, leaving ["a.jpg"], which parses to the
        // single path a.jpg.
        KLog.e("phone1->" + photos);
        if (photos.startsWith("\"") && photos.endsWith("\"")) {
            photos = photos.substring(1, photos.length() - 1);
        }
        KLog.e("phone2->" + photos);

        // This removes every backslash, not only the ones escaping quotes.
        String json = photos.replace("\\", "");

        try {
            // Copied before the clear, so no list (null for "" or "null") throws here.
            List<String> list = new ArrayList<>(JSON.parseArray(json, String.class));
            mList.clear();
            mList.addAll(list);
            showPhotoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // malformed JSON, or none, leaves the current list unchanged
        }

        return this;
    }

    public ShowPhotoWidget setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Returns the live list, not a copy. Changes to it affect both the grid and the preview, but
     * the grid redraws only after the adapter is notified.
     */
    public List<String> getList() {
        return mList;
    }
}
