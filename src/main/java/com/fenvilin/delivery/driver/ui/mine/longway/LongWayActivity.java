/*
 * Shows the driver's long-distance routes in a list, with a title bar whose left button closes the
 * screen and whose right button opens LongWayAddActivity. requestData builds ten LongWayBean rows
 * inside a Flowable after a one-second pause, and the result goes through onGetDataSuccess or
 * onGetDataFailure to the list handling of BaseListActivity. The request is bound to DESTROY, so
 * no callback reaches the screen after it is destroyed.
 */
package com.fenvilin.delivery.driver.ui.mine.longway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvilin.delivery.driver.R;
import com.fenvilin.delivery.driver.bean.longway.LongWayBean;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.base.BaseListActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 长途线路
 */

public class LongWayActivity extends BaseListActivity {


    @Override
    public void initView2(Bundle savedInstanceState) {
        // setRightVisible(true) shows the add button; the setters chain, so the title, button text
        // and both listeners are set in one expression.
        titleBar.setTitleText("长途线路")
                .setRightVisible(true)
                .setRightText("添加")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popActivity();
                    }
                })
                .setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LongWayAddActivity.class);
                        pushActivity(intent);
                    }
                });
    }

    @Override
    public void initAdapter() {
        adapter = new LongWayAdapter(R.layout.driver_item_long_way, mList);
    }

    @Override
    public void requestData() {
        // The activity itself is the single emitted item; map ignores it and returns the rows, so
        // anything thrown in map, including an interrupted sleep, arrives in onError.
        Flowable.just(this)
                .map(new Function<LongWayActivity, List<LongWayBean>>() {
                    @Override
                    public List<LongWayBean> apply(LongWayActivity longWayActivity) throws Exception {
                        Thread.sleep(1000);
                        List<LongWayBean> longWayBeans = new ArrayList<>();
                        // Row i gets the start, end and name texts with i appended, so the ten
                        // rows are numbered 0 through 9, for example 线路3 for i = 3.
                        for (int i = 0; i < 10; i++) {
                            LongWayBean bean = new LongWayBean();
                            bean.setStart("北京顺义" + i);
                            bean.setEnd("河北承德" + i);
                            bean.setName("线路" + i);
                            longWayBeans.add(bean);
                        }
                        return longWayBeans;
                    }
                })
                .compose(BaseSchedulers.<List<LongWayBean>>flowableCompose())
                .compose(this.<List<LongWayBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<List<LongWayBean>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Only one list is emitted, so the unbounded request simply lets it
                        // through.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(List<LongWayBean> longWayBeans) {
                        onGetDataSuccess(longWayBeans);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A throwable's message can be null, and that value is passed on
                        // unchanged.
                        onGetDataFailure(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void onGetDataSuccess(List<LongWayBean> list) {
        // The counters are fixed at 1, as in the other single-request lists, before the base class
        // receives the rows.
        totalCount = 1;
        currentPage = 1;
        super.onGetListSuccess2(list);
    }

    private void onGetDataFailure(String message) {
        super.onGetListFailure2(message);
    }
}
