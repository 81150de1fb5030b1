/*
 * Loads and shows the "about us" page for one kind of user. initView binds the views and title
 * bar, then starts loadData. loadData sends the subclass's getType() value as the "type" parameter
 * and puts the PageManager into its loading state. On success it stores the returned AboutUsBean
 * in mBean, fills the views through updateUI and shows the content. On failure it shows an error
 * page whose click calls loadData again.
 */
package com.fenvilin.strong.library.ui.mine;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.api.ARetrofitManager;
import com.fenvilin.strong.library.api.BaseModel;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.api.BaseSubscriber;
import com.fenvilin.strong.library.api.ExceptionHandle;
import com.fenvilin.strong.library.base.App;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.bean.aboutus.AboutUsBean;
import com.fenvilin.strong.library.constants.UrlConstants;
import com.fenvilin.strong.library.utils.AdaptScreenUtils;
import com.fenvilin.strong.library.utils.image.GlideImage;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;

public abstract class AAboutUsActivity extends BaseActivity {

    private TitleBar titleBar;
    private PageManager pm;
    private TextView tvDesc;
    private TextView tvHotLine;
    private TextView tvWx;
    private ImageView ivWx;
    private AboutUsBean mBean;
    private TextView tvRight;
    private TextView tvName;
    /**
     * Cached font, built once by getTypeFace and reused after that.
     */
    private Typeface typeface;

    /**
     * Lazy-loads fonts/name.ttf from the application assets on the first call and returns the same
     * Typeface object on every later call.
     */
    private Typeface getTypeFace() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/name.ttf");
        }
        return typeface;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_about_us;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvName = findViewById(R.id.tv_name);
        titleBar = findViewById(R.id.titleBar);
        pm = findViewById(R.id.pm);
        titleBar.setTitleText("关于我们")
                .setRightVisible(false)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                });
        // Only starts the request here. Its success callback runs updateUI, which uses the views
        // looked up below.
        loadData();

        tvDesc = findViewById(R.id.tv_desc);
        tvHotLine = findViewById(R.id.tv_hot_line);
        tvWx = findViewById(R.id.tv_wx);
        ivWx = findViewById(R.id.iv_wx);
        tvRight = findViewById(R.id.tv_right);

        tvName.setTypeface(getTypeFace());
    }

    private void loadData() {
        pm.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", getType());
        ARetrofitManager.getSingleton()
                .getApiService()
                .aboutUs(params)
                .compose(BaseSchedulers.<BaseModel<AboutUsBean>>flowableCompose())
                .compose(this.<BaseModel<AboutUsBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseModel<AboutUsBean>>() {
                    @Override
                    public void onSuccess(BaseModel<AboutUsBean> abnBean) {
                        mBean = abnBean.getData();
                        updateUI();
                        pm.showContent();
                    }

                    @Override
                    public void onFail(ExceptionHandle.ResponseThrowable responseThrowable) {
                        pm.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A retry runs the whole load again: loading state, a fresh params
                                // map and a new request.
                                loadData();
                            }
                        });
                    }
                });
    }

    private void updateUI() {
        tvDesc.setText(mBean.getDesc());
        tvHotLine.setText(mBean.getHot_link());
        tvWx.setText(mBean.getWechat());
        // The server returns the WeChat image as a relative path, so the base file URL is put in
        // front of it before loading.
        GlideImage.getInstance().displayImage(ivWx, UrlConstants.getBaseFileUrl() + mBean.getWechat_img());
        tvRight.setText(mBean.getCip());
    }

    /**
     * The value loadData sends as the "type" request parameter.
     */
    protected abstract String getType();

    /**
     * Values a subclass can return from getType.
     */
    public static final String TYPE_USER = "shipper";
    public static final String TYPE_DRIVER = "driver";
    public static final String TYPE_STATION = "station";

    @Override
    public Resources getResources() {
        // Every resource lookup is passed through AdaptScreenUtils.adaptHeight with 1294.
        // AFeedbackActivity uses the same value, so both screens scale alike.
        return AdaptScreenUtils.adaptHeight(super.getResources(), 1294);
    }
}
