/*
 * Template for a titled page that fetches HTML text and shows it in a scrolling TextView. initView
 * sets the title from getTitleText, shows the loading state and calls getData. The subclass
 * reports back through onGetDataSuccess or onGetDataFailure. On failure the PageManager shows an
 * error view whose retry click returns to loading and calls getData again, so getData can run more
 * than once.
 */
package com.fenvilin.strong.library.ui.delegate;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.base.BaseActivity;
import com.fenvilin.strong.library.utils.toast.MToast;
import com.fenvilin.strong.library.widgets.PageManager;
import com.fenvilin.strong.library.widgets.TitleBar;

public abstract class ADelegateActivity extends BaseActivity {
    private TitleBar titleBar;
    private PageManager pm;
    private TextView tv;

    @Override
    public int getLayoutId() {
        return R.layout.lib_activity_delegate;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        pm = (PageManager) findViewById(R.id.pm);
        tv = (TextView) findViewById(R.id.tv);

        titleBar.setTitleText(getTitleText()).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popActivity();
            }
        });
        pm.showLoading();
        getData();
    }

    protected void onGetDataSuccess(String html) {
        pm.showContent();
        // ScrollingMovementMethod lets the TextView scroll its own content when the rendered HTML
        // is taller than the view.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setText(Html.fromHtml(html));
    }

    protected void onGetDataFailure(String error) {
        pm.showError(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pm.showLoading();
                getData();
            }
        });
        MToast.showText(error);
    }

    protected abstract void getData();

    protected abstract String getTitleText();
}
