/*
 * A labelled row that opens a three-level province, city and district picker and shows the chosen
 * city and district as text. Options come from the citys.json asset: init starts loading it from
 * the constructor, and chooseAddress turns the parsed beans into nested name lists indexed by
 * province, city and district. A tap calls showDialog, which opens the picker at once if the data
 * is ready or else reloads and opens it when loading ends. A selection stores indices and names;
 * setStartSite stores only names, so showUI must follow it.
 */
package com.fenvilin.strong.library.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fenvilin.strong.library.R;
import com.fenvilin.strong.library.api.BaseSchedulers;
import com.fenvilin.strong.library.bean.address.AreaBean;
import com.fenvilin.strong.library.bean.address.CityBean;
import com.fenvilin.strong.library.bean.address.ProvinceBean;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ChooseCity extends RelativeLayout {

    /**
     * Indices of the last picker selection; -1 means none yet, so showStartDialog opens without
     * preselecting. setStartSite leaves them unchanged.
     */
    private int startProvinceId=-1;
    private int startCityId=-1;
    private int startCountryId=-1;

    private List<List<List<String>>> options3Ids = new ArrayList<>();
    /**
     * Parallel picker data: options1Items[p] names province p, options2Items[p][c] its cities and
     * options3Items[p][c][d] their districts; chooseAddress keeps each city and district list
     * non-empty so index 0 exists.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();

    private RelativeLayout rlStart;

    private TextView tvStart,tvTitle;

    private Context mContext;

    /**
     * Names behind the displayed text; getFromSite reads fromCity and fromDistrict but never
     * fromProvince.
     */
    private String fromProvince = "", fromCity = "", fromDistrict = "";

    private OptionsPickerView areaPickerView;

    /**
     * Set only at the end of chooseAddress, so non-null means the option lists are complete;
     * showDialog checks it to skip reloading.
     */
    private List<ProvinceBean> provinceBeans;
    /**
     * The current load's subscription, kept so a new load or onDestroy can cancel it.
     */
    private Subscription subscription;


    public ChooseCity(Context context) {
        this(context,null);
    }

    public ChooseCity(final Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChooseCity(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lib_widget_choose_city, this, true);
        tvTitle=findViewById(R.id.tv_title);
        rlStart = findViewById(R.id.rl_start);
        tvStart = findViewById(R.id.tv_start);
        // Starts the asset load early; the picker receives the lists only when showStartDialog
        // runs.
        init();
        // 条件选择器
        areaPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    // The indices match the lists given to the picker, so e.g. province 0, city 2,
                    // district 1 reads options3Items.get(0).get(2).get(1).
                    startProvinceId = options1;
                    startCityId = option2;
                    startCountryId = options3;
                    fromProvince = options1Items.get(options1);
                    fromCity =  options2Items.get(options1).get(option2);
                    fromDistrict = options3Items.get(options1).get(option2).get(options3);
                    tvStart.setText(getFromSite());
            }
        }).setTitleText("选择地址").setSubmitText("确定").setCancelText("取消")
                .setSubCalSize(13)
                .setTitleSize(14)
                .setTitleColor(getResources().getColor(R.color.orange))
                .setSubmitColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();
        rlStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(true);
            }
        });
    }

    public void setBgColor(int color){
        rlStart.setBackgroundColor(color);
    }


    /**
     * The loading happens inside map, so chooseAddress fills the lists before anything is emitted;
     * onNext here ignores the value because the lists and provinceBeans are the real output.
     */
    public void init() {
        // Cancels any earlier load so only the newest one is tracked and can be cancelled later.
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        InputStream is = null;
                        try {
                            is = mContext.getAssets().open("citys.json");
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            int len;
                            byte[] buf = new byte[1024];
                            while ((len = is.read(buf)) != -1) {
                                bos.write(buf, 0, len);
                            }
                            // new String uses the platform default charset, UTF-8 on Android. A
                            // parse error is not an IOException, so it escapes the catch and ends
                            // in the empty onError, leaving provinceBeans null.
                            List<ProvinceBean> list = JSON.parseArray(new String(bos.toByteArray()), ProvinceBean.class);
                            chooseAddress(list);

                        } catch (IOException e) {
                            // 读取失败时选项保持为空
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return 1;
                    }
                })
                .compose(BaseSchedulers.flowableCompose(1))
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Reactive Streams emits nothing until requested, so this asks for
                        // everything; keeping s lets later calls cancel the load.
                        s.request(Long.MAX_VALUE);
                        subscription = s;
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The lists are passed on every opening, so the picker shows the latest parsed data, and a
     * previous selection is restored from the stored indices.
     */
    private void showStartDialog() {
        areaPickerView.setPicker(options1Items, options2Items, options3Items);
        if (startProvinceId != -1) {
            areaPickerView.setSelectOptions(startProvinceId, startCityId, startCountryId);
        }
        areaPickerView.show();
    }

    private void showDialog(final boolean isStart) {
        // Non-null provinceBeans means chooseAddress finished, so the picker opens without reading
        // the asset again; otherwise any pending load, including the one from init, is cancelled
        // and replaced by one that opens the picker.
        if (provinceBeans != null) {
            onDataReady(isStart);
        } else {
            if (subscription != null) {
                subscription.cancel();
                subscription = null;
            }
            Flowable.just(1)
                    .map(new Function<Integer, Integer>() {
                        @Override
                        public Integer apply(Integer integer) {
                            InputStream is = null;
                            try {
                                is = mContext.getAssets().open("citys.json");
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                int len;
                                byte[] buf = new byte[1024];
                                while ((len = is.read(buf)) != -1) {
                                    bos.write(buf, 0, len);
                                }
                                List<ProvinceBean> list = JSON.parseArray(new String(bos.toByteArray()), ProvinceBean.class);
                                chooseAddress(list);

                            } catch (IOException e) {
                                // 读取失败时选项保持为空
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Returned even when reading failed, so onNext still opens the picker;
                            // after an IOException chooseAddress did not run and the picker gets
                            // whatever the lists hold.
                            return 1;
                        }
                    })
                    .compose(BaseSchedulers.flowableCompose(1))
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            s.request(Long.MAX_VALUE);
                            subscription = s;
                        }

                        @Override
                        public void onNext(Integer integer) {
                            // Runs only after map has called chooseAddress, so the lists are
                            // filled before setPicker reads them.
                            onDataReady(isStart);
                        }

                        @Override
                        public void onError(Throwable t) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    private void onDataReady(boolean isStart) {
        showStartDialog();
    }

    /**
     * Clears and rebuilds every option list so a repeated load does not append duplicates.
     */
    private void chooseAddress(List<ProvinceBean> provinceBeanList) {
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        options3Ids.clear();
        for (ProvinceBean bean1 : provinceBeanList) {
            options1Items.add(bean1.getName());
            List<String> list2 = new ArrayList<>();
            List<List<String>> list3 = new ArrayList<>();
            List<List<String>> ids = new ArrayList<>();
            for (CityBean bean2 : bean1.getCityList()) {
                list2.add(bean2.getName());
                List<String> list_3 = new ArrayList<>();
                List<String> ids_3 = new ArrayList<>();
                for (AreaBean bean3 : bean2.getArealist()) {
                    list_3.add(bean3.getName());
                }
                // A city without areas gets one empty district so it still has index 0; picking it
                // makes the text the city name plus a trailing space, e.g. "X ".
                if (list_3.isEmpty()) {
                    list_3.add("");
                }
                list3.add(list_3);
                ids.add(ids_3);
            }
            // A province with no cities gets a single "" city with a "" district, so the picker's
            // index 0 is valid there too and yields an empty city.
            if (list2.isEmpty()) {
                list2.add("");
                list3.add(Collections.singletonList(""));
                ids.add(new ArrayList<String>());
            }
            options2Items.add(list2);
            options3Items.add(list3);
            options3Ids.add(ids);
        }
        // Assigned last so provinceBeans becomes non-null only once every list is built.
        provinceBeans = provinceBeanList;
    }

    /**
     * 设置出发地
     */
    public ChooseCity setStartSite(String site) {
        // Splits on single spaces: "A B C" sets province A, city B, district C; "B C" sets city B
        // and district C; any other count clears all three. Two spaces in a row add an empty part,
        // so "A  B" gives city "" and getFromSite returns "". A null site throws.
        String[] split = site.split(" ");
        if (split.length == 3) {
            fromProvince = split[0];
            fromCity = split[1];
            fromDistrict = split[2];
        } else if (split.length == 2) {
            fromProvince = "";
            fromCity = split[0];
            fromDistrict = split[1];
        } else {
            fromProvince = "";
            fromCity = "";
            fromDistrict = "";
        }
        return this;
    }

    /**
     * 清空数据
     */
    public ChooseCity clearContent() {
        // Clearing fromCity alone makes getFromSite return ""; province, district and the picker
        // indices keep their values, so the picker reopens on the old selection.
        fromCity = "";
        tvStart.setText("");
        return this;
    }

    public void showUI() {
        tvStart.setText(getFromSite());
    }

    /**
     * Only its initializer assigns it, so getFromSite always appends the district.
     */
    private boolean showDistrict=true;


    /**
     * Builds "city district" from the stored names, e.g. city B and district C give "B C"; an
     * empty city yields "" whatever the district holds.
     */
    public String getFromSite() {
        if(TextUtils.isEmpty(fromCity)){
            return "";
        }
        String result=fromCity;
        if(showDistrict){
            result+=" "+fromDistrict;
        }
        return result;
    }

    public ChooseCity setHintText(String text) {
        tvStart.setHint(text);
        return this;
    }

    public ChooseCity setTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    /**
     * Cancels a load still tied to this view so it no longer reaches its subscriber; call it when
     * the host is destroyed.
     */
    public void onDestroy() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }

}
