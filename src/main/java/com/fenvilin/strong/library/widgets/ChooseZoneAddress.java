/*
 * A clickable field that lets the user pick a province, city and district from a three-column
 * picker and shows the pick as text. init() starts reading the citys.json asset when the view is
 * built, parses it with fastjson, and chooseAddress flattens it into three nested name lists
 * indexed by province, then city, then district. A click on the view or its text opens the picker,
 * first loading the asset if provinceBeans is still null. The picker's callback turns the three
 * chosen indices back into names. One Subscription field holds the pending load so that init,
 * showDialog and onDestroy can cancel it.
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

/**
 * @class_name: ChooseZoneAddress
 * @decribe :  地址选择
 */

public class ChooseZoneAddress extends RelativeLayout {


    /**
     * Shows getFromSite() after each pick, and a click on it also opens the picker.
     */
    private TextView tvStart;
    /**
     * Index last chosen in each picker column. startProvinceId of -1 means no pick yet, and
     * showStartDialog then skips restoring a selection; only reset() sets these back to -1.
     */
    private int startProvinceId = -1,
            startCityId = -1, startCountryId = -1;

    /**
     * Kept in step with options3Items, with one entry per province and one inner list per city;
     * chooseAddress creates each inner list empty.
     */
    private List<List<List<String>>> options3Ids = new ArrayList<>();
    /**
     * Picker columns share the indices the picker returns: options1Items[p] is a province name,
     * options2Items[p][c] one of its cities, and options3Items[p][c][d] a district of that city.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * Built once in the constructor and reused on every open; showStartDialog hands it the lists
     * again each time.
     */
    private OptionsPickerView areaPickerView;

    /**
     * Names from the last confirmed pick; fromProvince stays "" until then, which makes
     * getFromSite return "".
     */
    private String fromProvince = "", fromCity = "", fromDistrict = "";
    /**
     * When false, getFromSite leaves the district out of the displayed text.
     */
    private boolean showDistrict = true;
    /**
     * Non-null only after a read and parse succeed, and showDialog uses it as the "already loaded"
     * flag.
     */
    private List<ProvinceBean> provinceBeans;
    /**
     * Subscription of the latest asset load; it is replaced by each new load and cancelled before
     * another one starts.
     */
    private Subscription subscription;
    private Context mContext;

    public ChooseZoneAddress(Context context) {
        this(context, null);
    }

    public ChooseZoneAddress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Inflating comes before findViewById so tvStart exists, and init() starts the load early so
     * the lists are usually filled before the first click.
     */
    public ChooseZoneAddress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lib_widget_choose_zone_address, this, true);
        tvStart = findViewById(R.id.tv_receive_zone);
        init();
        //选项选择器
        areaPickerView = new OptionsPickerBuilder(context,
                new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        startProvinceId = options1;
                        startCityId = options2;
                        startCountryId = options3;
                        fromProvince = options1Items.get(options1);
                        fromCity = options2Items.get(options1).get(options2);
                        fromDistrict = options3Items.get(options1).get(options2).get(options3);
                        tvStart.setText(getFromSite());
                        tvStart.setSelected(true);
                    }
                })
                .setTitleText("选择地址")
                .setSubmitText("确定")
                .setCancelText("取消")

                .setSubCalSize(13)
                .setTitleSize(14)
                .setTitleColor(getResources().getColor(R.color.orange))
                .setSubmitColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();
        // Both the whole view and the text view get a listener, because a click on the TextView
        // goes to its own listener rather than to this layout's.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(true);
            }
        });
        tvStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(true);
            }
        });
    }

    /**
     * Cancels any load still pending, then reads and parses the asset inside the map step and
     * appends the result to the option lists. The subscriber ignores what is emitted; the filled
     * lists and provinceBeans are what the load produces.
     */
    public void init() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer t) throws Exception {
                        InputStream is = null;
                        try {
                            is = mContext.getAssets().open("citys.json");
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Copies the asset in 1024-byte chunks until read returns -1, then
                            // decodes the bytes with the platform default charset.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                            }
                            String json = new String(bos.toByteArray());
                            List<ProvinceBean> list = JSON.parseArray(json, ProvinceBean.class);
                            // chooseAddress runs before provinceBeans is set, so a non-null
                            // provinceBeans implies the lists are already filled.
                            chooseAddress(list);
                            provinceBeans = list;
                        } catch (IOException e) {
                            // unreadable asset: the lists stay as they are
                        } finally {
                            if (is != null)
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                        }
                        return 1;
                    }
                })
                .compose(BaseSchedulers.<Integer>flowableCompose(1))
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Asks for every item and keeps the Subscription so that a later init,
                        // showDialog or onDestroy can cancel this load.
                        s.request(Integer.MAX_VALUE);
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
     * Hands the lists over on every open so that data loaded after construction is shown. It
     * restores the previous selection unless startProvinceId is -1, meaning no pick yet or reset()
     * was called.
     */
    private void showStartDialog() {
        //三级联动效果
        areaPickerView.setPicker(options1Items, options2Items, options3Items);
        //设置默认选中的三级项目
        if (startProvinceId != -1)
            areaPickerView.setSelectOptions(startProvinceId, startCityId, startCountryId);
        //显示
        areaPickerView.show();
    }

    /**
     * The start flag is only passed on to onDataReady.
     */
    private void showDialog(final boolean start) {
        // A non-null provinceBeans means citys.json was already read, so later opens reuse the
        // lists without reading it again.
        if (provinceBeans != null) {
            onDataReady(start);
        } else {
            // Cancels a load started by init or an earlier click, so only the newest subscription
            // is kept.
            if (subscription != null) {
                subscription.cancel();
                subscription = null;
            }
            Flowable.just(1)
                    .map(new Function<Integer, Integer>() {
                        @Override
                        public Integer apply(Integer t) throws Exception {
                            InputStream is = null;
                            try {
                                is = mContext.getAssets().open("citys.json");
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = is.read(buffer)) != -1) {
                                    bos.write(buffer, 0, len);
                                }
                                String json = new String(bos.toByteArray());
                                List<ProvinceBean> list = JSON.parseArray(json, ProvinceBean.class);
                                chooseAddress(list);
                                provinceBeans = list;
                            } catch (IOException e) {
                                // unreadable asset: the lists stay as they are
                            } finally {
                                if (is != null)
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }
                            return 1;
                        }
                    })
                    .compose(BaseSchedulers.<Integer>flowableCompose(1))
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            s.request(Integer.MAX_VALUE);
                            subscription = s;
                        }

                        @Override
                        public void onNext(Integer integer) {
                            // The picker opens only once the load emits. An IOException still
                            // returns 1, so the picker opens with whatever the lists hold. Any
                            // other exception in the map step goes to onError, which does nothing,
                            // so the picker stays closed.
                            onDataReady(start);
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

    /**
     * Both the cached path and the freshly loaded path in showDialog end here.
     */
    private void onDataReady(boolean start) {
        showStartDialog();
    }

    /**
     * Appends to the option lists and never clears them, so each call adds entries after those
     * already there. A city with no areas gets a single "" district, so the third column is never
     * empty. A province with no cities gets a single "" city the same way.
     */
    private void chooseAddress(List<ProvinceBean> provinceBeanList) {
        for (ProvinceBean pro : provinceBeanList) {
            options1Items.add(pro.getName());
            List<String> cityNameList = new ArrayList<>();

            List<List<String>> districtListPer = new ArrayList<>();
            List<List<String>> districtIdsListPer = new ArrayList<>();
            // Cities are added in getCityList order, so the picker's city index c matches position
            // c in that list.
            for (CityBean cityBean : pro.getCityList()) {
                cityNameList.add(cityBean.getName());
                List<String> districtList = new ArrayList<>();
                List<String> districtIdsList = new ArrayList<>();


                for (AreaBean districtBean : cityBean.getArealist()) {
                    districtList.add(districtBean.getName());
                }
                if (districtList.isEmpty())
                    districtList.add("");
                districtListPer.add(districtList);
                districtIdsListPer.add(districtIdsList);
            }
            // A province with no cities gets a single "" city with a "" district, so the picker's
            // index 0 is valid there too and yields an empty city.
            if (cityNameList.isEmpty()) {
                cityNameList.add("");
                districtListPer.add(Collections.singletonList(""));
                districtIdsListPer.add(new ArrayList<String>());
            }
            options2Items.add(cityNameList);
            options3Items.add(districtListPer);
            options3Ids.add(districtIdsListPer);
        }
    }

    /**
     * Returns this for chaining. It only affects later getFromSite calls, not text already shown
     * in tvStart.
     */
    public ChooseZoneAddress setShowDistrict(boolean showDistrict) {
        this.showDistrict = showDistrict;
        return this;
    }

    /**
     * Joins the names with single spaces. For example, province "A", city "B" and district "C"
     * give "A B C", or "A B" when showDistrict is false; if fromProvince is empty, it returns ""
     * whatever the other fields hold.
     */
    public String getFromSite() {
        if (TextUtils.isEmpty(fromProvince))
            return "";
        String addressSite = fromProvince + " " + fromCity;
        if (showDistrict)
            addressSite = addressSite + " " + fromDistrict;
        return addressSite;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromDistrict() {
        return fromDistrict;
    }

    /**
     * Clears only the saved indices and the shown text. fromProvince, fromCity and fromDistrict
     * keep the last pick, so the getters and getFromSite still return it until the next pick.
     */
    public void reset() {
        startProvinceId = -1;
        startCityId = -1;
        startCountryId = -1;
        tvStart.setText("");
    }

    /**
     * Cancels a pending load so that its onNext no longer runs and the picker does not open after
     * this call.
     */
    public void onDestroy() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }
}
