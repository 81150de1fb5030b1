/*
 * A vertical widget with a title, an indicator view and a photo grid that can be added to,
 * previewed and trimmed. Tapping the add tile calls OnAddListener, and the caller is expected to
 * respond with addData(path). Tapping a photo opens a zoomable preview activity at that index.
 * Long-pressing a photo asks for confirmation and then removes it. The adapter and this widget
 * share one ArrayList, so each mutation here is followed by notifyDataSetChanged to redraw the
 * grid. setActivity must be called before any photo is tapped, because the preview starts from
 * that activity.
 */
package com.fenvilin.strong.library.widgets.addphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.socks.library.KLog;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.ui.ImageLoader;
import com.fenvilin.strong.library.ui.ImageLookActivity;
import com.fenvilin.strong.library.utils.PermissionDialogUtil;
import com.fenvilin.strong.library.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column photo grid. mList holds at most 9 photos, with new photos inserted at the front. A
 * trailing empty entry is the add tile; it always stays last and is hidden once 9 photos fill the
 * grid.
 */
public class AddPhotoWidget extends LinearLayout {
    private RecyclerView recyclerView;
    private View view;
    private TextView tvTitle;
    private AddPhotoAdapter addPhotoAdapter;
    /**
     * This same list object is passed to the adapter in the constructor, so the grid reads these
     * entries directly.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private OnAddListener mListener;
    private Activity mActivity;
    private Context mContext;
    private GridLayoutManager gridLayoutManager;
    private Dialog deletePhotoDialog;
    // position of the photo the reused delete dialog refers to
    private int deletePosition;

    public AddPhotoWidget(Context context) {
        this(context, null);
    }

    public AddPhotoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPhotoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_widget_show_photo, this, true);

        recyclerView = findViewById(R.id.recyclerView);
        tvTitle = findViewById(R.id.tv_title);
        view = findViewById(R.id.view);
        // The grid starts with only the add tile.
        mList.add("");
        addPhotoAdapter = new AddPhotoAdapter(R.layout.lib_item_add_photo, mList) {
            @Override
            public int getItemCount() {
                // The displayed count is capped at 9. With 4 photos plus the tile, all 5 entries
                // show. With 9 photos plus the tile, 10 entries exist but only the 9 photos are
                // rendered.
                return Math.min(super.getItemCount(), 9);
            }
        };
        addPhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position indexes mList directly, and an empty entry marks the add
                // tile.
                if (TextUtils.isEmpty(mList.get(position))) {
                    if (mListener != null) {
                        mListener.onAdd();
                    }
                } else {
                    showPhotosViewDialog(position);
                }

            }
        });
        addPhotoAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on the add tile is ignored. Returning true consumes the event in
                // both cases.
                if (!TextUtils.isEmpty(mList.get(position))) {
                    deleteDialog(position);
                }

                return true;
            }
        });
        gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(addPhotoAdapter);


    }

    /**
     * The dialog is built once and reused. Its listener reads the deletePosition field, not the
     * captured position, so a later long press deletes the photo that was actually chosen.
     */
    private void deleteDialog(final int position) {
        deletePosition = position;
        if (deletePhotoDialog == null) {
            deletePhotoDialog = PermissionDialogUtil.getInfoUserOpenPermsDialog(mContext, "确定删除当前图片?",
                    "确定", new PermissionDialogUtil.OnPermsClickListener() {
                        @Override
                        public void onLeftClicked() {
                            deletePhotoDialog.dismiss();
                        }

                        @Override
                        public void onRightClicked() {
                            deletePhotoDialog.dismiss();
                            // Only photo positions reach this point, and they are always below the
                            // last index, so the add tile stays at the end.
                            mList.remove(deletePosition);
                            addPhotoAdapter.notifyDataSetChanged();

                        }
                    });
        }
        // This check keeps a second long press from showing the dialog again while it is already
        // open.
        if (!deletePhotoDialog.isShowing()) {
            deletePhotoDialog.show();
        }
    }

    /**
     * position is valid for the preview list because it is only called for non-empty entries,
     * which sit before the trailing tile.
     */
    public void showPhotosViewDialog(final int position) {
        ArrayList<String> bannerList = new ArrayList<>();
        // This drops the final entry, the add tile. A tapped tile's position then matches the same
        // index in the preview list.
        bannerList.addAll(mList.subList(0, mList.size() - 1));
        // The preview library's loader is set up again on every call, before the preview is built.
        ZoomMediaLoader.getInstance().init(new ImageLoader());
        ArrayList<ThumbViewInfo> thumbViewInfoList = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            thumbViewInfoList.add(new ThumbViewInfo(UrlConstants.getBaseFileUrl() + bannerList.get(i)));
        }
        // mActivity comes from setActivity. The preview opens ImageLookActivity with dot
        // indicators, starting at the tapped index.
        GPreviewBuilder.from(mActivity).to(ImageLookActivity.class).setData(thumbViewInfoList)
                .setCurrentIndex(position).setSingleFling(true).setType(GPreviewBuilder.IndicatorType.Dot).start();
    }

    public AddPhotoWidget setText(String text) {
        tvTitle.setText(text);
        return this;
    }

    public AddPhotoWidget setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public AddPhotoWidget setIndicatorVisible(boolean visible) {
        UIUtils.setVisible(view, visible);
        return this;
    }

    public AddPhotoWidget addData(String url) {
        // Newest first: the photo goes to index 0, which pushes the others and the tile one slot
        // along.
        mList.add(0, url);
        // 9 photos plus the add tile make 10 entries. Past that, index 9, the oldest photo, is
        // removed.
        if (mList.size() > 10) {
            mList.remove(9);
        }
        KLog.e("mList.size->" + mList.size());
        addPhotoAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Returns the live list, including the empty add-tile entry at its end. Changes made
     * through it do not notify the adapter.
     */
    public List<String> getList() {
        return mList;
    }

    public AddPhotoWidget setOnAddListener(OnAddListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Resets to the single add-tile entry, the same state the constructor creates.
     */
    public void clear() {
        mList.clear();
        mList.add("");
        addPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Called when the add tile is tapped. If no listener is set, those taps do nothing.
     */
    public interface OnAddListener {
        void onAdd();
    }


}
