/*
 * Compound view that lets the user pick a start and an end place, each as province, city and
 * district, from a three-level picker fed by the citys.json asset. The asset is read and parsed
 * inside an RxJava Flowable, flattened by chooseAddress into three parallel name lists indexed by
 * picker position, and cached in provinceBeans. Tapping either row sets chooseStart and opens the
 * one shared picker, loading the data first if it is not cached yet. The picker callback writes
 * the chosen names and positions into the start or end fields depending on chooseStart. Callers
 * can also preset sites with the setters and then call showUI to render them.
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

public class ChooseStartEnd extends RelativeLayout {
    /**
     * Picker positions of the last start choice, used to preselect the wheels; -1 means nothing
     * chosen yet, and only startProvinceId is checked for it.
     */
    private int startProvinceId = -1;
    private int startCityId = -1;
    private int startCountryId = -1;

    /**
     * Same as the start positions, for the end row.
     */
    private int endProvinceId = -1;
    private int endCityId = -1;
    private int endCountryId = -1;

    private Context mContext;
    private RelativeLayout rlEnd;
    private RelativeLayout rlStart;
    private TextView tvEnd;
    private TextView tvStart;
    private OptionsPickerView areaPickerView;
    /**
     * Handle of the pending asset load, kept so init, showDialog and onDestroy can cancel it
     * before starting another load or when the host is done.
     */
    private Subscription subscription;
    /**
     * Set only after chooseAddress has filled the option lists, so non-null means the lists are
     * ready and must not be rebuilt, since chooseAddress only appends.
     */
    private List<ProvinceBean> provinceBeans;

    private List<List<List<String>>> options3Ids = new ArrayList<>();
    /**
     * The three picker levels: options1Items[p] is a province, options2Items[p][c] its cities and
     * options3Items[p][c][d] that city's districts, so one (p, c, d) triple from the picker
     * indexes all three.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();
    /**
     * Which row opened the picker; the shared picker callback reads it to decide whether the
     * selection belongs to the start or the end.
     */
    private boolean chooseStart = false;

    /**
     * Start names from a selection or a setter; empty until one of those fills them.
     */
    private String fromProvince = "";
    private String fromCity = "";
    private String fromDistrict = "";

    private String toProvince = "";
    private String toCity = "";
    private String toDistrict = "";
    /**
     * When false, the site strings drop the district and the string setters leave the district
     * fields untouched.
     */
    private boolean showDistrict = true;
    public ChooseStartEnd(Context context) {
        this(context, null);
    }

    public ChooseStartEnd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseStartEnd(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lib_widget_choose_start_end, this, true);
        rlEnd = (RelativeLayout) findViewById(R.id.rl_end);
        rlStart = (RelativeLayout) findViewById(R.id.rl_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvStart = (TextView) findViewById(R.id.tv_start);
        init();
        // One picker serves both rows; the callback routes the result by chooseStart.
        areaPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (chooseStart) {
                    // Positions are stored so the next showStartDialog can put the wheels back on
                    // this choice.
                    startProvinceId = options1;
                    startCityId = options2;
                    startCountryId = options3;
                    // Names come from the same lists passed to setPicker, so the three positions
                    // index them directly.
                    fromProvince = options1Items.get(options1);
                    fromCity = options2Items.get(options1).get(options2);
                    fromDistrict = options3Items.get(options1).get(options2).get(options3);
                    // The label shows only city and district (see getFromSite); the province stays
                    // in fromProvince.
                    tvStart.setText(getFromSite());
                    tvStart.setSelected(true);
                } else {
                    endProvinceId = options1;
                    endCityId = options2;
                    endCountryId = options3;
                    toProvince = options1Items.get(options1);
                    toCity = options2Items.get(options1).get(options2);
                    toDistrict = options3Items.get(options1).get(options2).get(options3);
                    tvEnd.setText(getToSite());
                    tvEnd.setSelected(true);
                }
            }
        })
                .setTitleText("选择地址")
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setSubCalSize(13)//确定和取消文字大小
                .setTitleSize(14)//标题文字大小
                .setTitleColor(getResources().getColor(R.color.orange))//标题文字颜色
                .setSubmitColor(Color.parseColor("#333333"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#333333"))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .build();
        rlStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showDialog because the callback may run only after an asynchronous
                // load and still needs to know which row was tapped.
                chooseStart = true;
                showDialog(true);
            }
        });

        rlEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStart = false;
                showDialog(false);
            }
        });
    }

    /**
     * Starts parsing the asset into the option lists, cancelling any earlier load first; when it
     * finishes before the first tap, showDialog finds provinceBeans set and skips its own load.
     */
    public void init() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        // just(1) only carries the work: the map step does the reading, and the emitted 1 just
        // signals that it has finished.
        Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        InputStream inputStream = null;
                        try {
                            inputStream = mContext.getAssets().open("citys.json");
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            // Reads the asset in 1024-byte chunks until read returns -1, then
                            // decodes the bytes with the platform default charset.
                            byte[] b = new byte[1024];
                            int n;
                            while ((n = inputStream.read(b)) != -1) {
                                bytes.write(b, 0, n);
                            }
                            String json = new String(bytes.toByteArray());
                            List<ProvinceBean> provinceList = JSON.parseArray(json, ProvinceBean.class);
                            // chooseAddress runs before provinceBeans is assigned, so a non-null
                            // provinceBeans implies the lists are already filled.
                            chooseAddress(provinceList);
                            provinceBeans = provinceList;
                        } catch (IOException e) {
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Reached even when the asset could not be read, because IOException is
                        // swallowed above; provinceBeans then stays null and the next tap loads
                        // again.
                        return 1;
                    }
                }).compose(BaseSchedulers.<Integer>flowableCompose(1L))
                .subscribe(new Subscriber<Integer>() {


                    @Override
                    public void onSubscribe(Subscription s) {
                        // The stream carries exactly one item, so this request lets it through
                        // with no further requests needed.
                        s.request(Integer.MAX_VALUE);
                        subscription = s;
                    }

                    @Override
                    public void onNext(Integer integer) {
                    }

                    // Errors other than IOException, such as a JSON parse failure, end up here and
                    // are dropped.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reloads the wheels with the full lists on every open, because the end row shares this
     * picker, then restores the last start choice if there is one.
     */
    private void showStartDialog() {
        areaPickerView.setPicker(options1Items, options2Items, options3Items);//三级选择器
        if (startProvinceId != -1) {
            areaPickerView.setSelectOptions(startProvinceId, startCityId, startCountryId);
        }
        areaPickerView.show();
    }

    /**
     * Mirror of showStartDialog for the end row.
     */
    private void showEndDialog() {
        areaPickerView.setPicker(options1Items, options2Items, options3Items);//三级选择器
        if (endProvinceId != -1) {
            areaPickerView.setSelectOptions(endProvinceId, endCityId, endCountryId);
        }
        areaPickerView.show();
    }

    /**
     * Opens the picker at once when the data is cached; otherwise cancels any pending load,
     * including the one from init, and runs its own, opening the picker from onNext.
     */
    private void showDialog(final boolean start) {
        if (provinceBeans != null) {
            onDataReady(start);
            return;
        }

        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        InputStream inputStream = null;
                        try {
                            inputStream = mContext.getAssets().open("citys.json");
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            byte[] b = new byte[1024];
                            int n;
                            while ((n = inputStream.read(b)) != -1) {
                                bytes.write(b, 0, n);
                            }
                            String json = new String(bytes.toByteArray());
                            List<ProvinceBean> provinceList = JSON.parseArray(json, ProvinceBean.class);
                            chooseAddress(provinceList);
                            // cache so later dialogs don't append the same data again
                            provinceBeans = provinceList;
                        } catch (IOException e) {
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return 1;
                    }
                }).compose(BaseSchedulers.<Integer>flowableCompose(1L))
                .subscribe(new Subscriber<Integer>() {


                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                        subscription = s;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Opens the picker only once loading has finished, using the row captured
                        // from the tap.
                        onDataReady(start);
                    }

                    // A parse error means onNext never runs, so the tap opens no picker.
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onDataReady(boolean start) {
        if (start) {
            showStartDialog();
        } else {
            showEndDialog();
        }
    }

    /**
     * Walks provinces, cities and districts in order, appending one entry per level so list
     * indices match picker positions, and appends without clearing, so a second call would
     * duplicate every province. Example: province P with city C1 (districts D1, D2) and city C2
     * (none) gives [P], [[C1, C2]] and [[[D1, D2], [""]]].
     */
    private void chooseAddress(List<ProvinceBean> provinceBeans) {
        for (int i = 0; i < provinceBeans.size(); i++) {//遍历省份
            String provinceName = provinceBeans.get(i).getName();
            options1Items.add(provinceName);


            List<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            List<List<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
            List<List<String>> cityIds = new ArrayList<>();

            for (int c = 0; c < provinceBeans.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = provinceBeans.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市

                List<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                List<String> areaIds = new ArrayList<>();
                for (int d = 0; d < provinceBeans.get(i).getCityList().get(c).getArealist().size(); d++) {//该城市对应地区所有数据
                    String areaName = provinceBeans.get(i).getCityList().get(c).getArealist().get(d).getName();
                    city_AreaList.add(areaName);//添加该城市所有地区数据
                }


                //如果无地区数据，添加空字符串，防止三个选项长度不匹配造成崩溃
                if (city_AreaList.isEmpty()) {
                    city_AreaList.add("");
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
                cityIds.add(areaIds);
            }
            // A province with no cities gets a single "" city with a "" district, so the picker's
            // index 0 is valid there too and yields an empty city.
            if (cityList.isEmpty()) {
                cityList.add("");
                province_AreaList.add(Collections.singletonList(""));
                cityIds.add(new ArrayList<String>());
            }

            options2Items.add(cityList);
            options3Items.add(province_AreaList);
            options3Ids.add(cityIds);
        }
    }

    /**
     * Affects later string setters and getFromSite/getToSite only; labels already shown change
     * only after showUI.
     */
    public ChooseStartEnd setShowDistrict(boolean showDistrict) {
        this.showDistrict = showDistrict;
        return this;
    }

    /**
     * Stores the names as given without touching picker positions or labels; showUI renders them.
     */
    public ChooseStartEnd setStartSite(String fromProvince, String fromCity, String fromDistrict) {
        this.fromProvince = fromProvince;
        this.fromCity = fromCity;
        this.fromDistrict = fromDistrict;
        return this;
    }

    public ChooseStartEnd setEndSite(String toProvince, String toCity, String toDistrict) {
        this.toProvince = toProvince;
        this.toCity = toCity;
        this.toDistrict = toDistrict;
        return this;
    }

    /**
     * Splits on single spaces: "P C D" fills all three, "C D" clears the province and fills city
     * and district, and any other count clears province and city. District fields are written only
     * while showDistrict is true. An empty string splits into one part and clears, and a null site
     * throws NullPointerException.
     */
    public ChooseStartEnd setStartSite(String site) {
        String[] sites = site.split(" ");
        if (sites.length == 3) {
            this.fromProvince = sites[0];
            this.fromCity = sites[1];
            if (showDistrict) {
                this.fromDistrict = sites[2];
            }
        } else if (sites.length == 2) {
            this.fromProvince = "";
            this.fromCity = sites[0];
            if (showDistrict) {
                this.fromDistrict = sites[1];
            }
        } else {
            this.fromProvince = "";
            this.fromCity = "";
            if (showDistrict) {
                this.fromDistrict = "";
            }
        }
        return this;
    }

    /**
     * Same parsing as setStartSite(String), applied to the end fields.
     */
    public ChooseStartEnd setEndSite(String site) {
        String[] sites = site.split(" ");
        if (sites.length == 3) {
            this.toProvince = sites[0];
            this.toCity = sites[1];
            if (showDistrict) {
                this.toDistrict = sites[2];
            }
        } else if (sites.length == 2) {
            this.toProvince = "";
            this.toCity = sites[0];
            if (showDistrict) {
                this.toDistrict = sites[1];
            }
        } else {
            this.toProvince = "";
            this.toCity = "";
            if (showDistrict) {
                this.toDistrict = "";
            }
        }
        return this;
    }

    /**
     * Pushes the stored names into both labels, for example after the setters; an empty city gives
     * an empty label.
     */
    public void showUI() {
        tvStart.setText(getFromSite());
        tvEnd.setText(getToSite());
        tvStart.setSelected(true);
        tvEnd.setSelected(true);
    }

    /**
     * Returns the city plus a space and the district when showDistrict is on; the province is
     * never included. Example: city B, district C gives "B C", a padded "" district gives "B ",
     * and an empty city gives "".
     */
    public String getFromSite() {
        if (TextUtils.isEmpty(fromCity)) {
            return "";
        }

        String site = fromCity;
        if (showDistrict) {
            site += " " + fromDistrict;
        }
        return site;
    }

    /**
     * Same rule as getFromSite, applied to the end names.
     */
    public String getToSite() {
        if (TextUtils.isEmpty(toCity)) {
            return "";
        }

        String site = toCity;
        if (showDistrict) {
            site += " " + toDistrict;
        }
        return site;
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

    public String getToProvince() {
        return toProvince;
    }

    public String getToCity() {
        return toCity;
    }

    public String getToDistrict() {
        return toDistrict;
    }

    /**
     * Clears the preselected positions and the labels but keeps the stored names, so the getters
     * still return the previous choice until a selection or setter overwrites them.
     */
    public void reset() {
        startProvinceId = -1;
        startCityId = -1;
        startCountryId = -1;

        endProvinceId = -1;
        endCityId = -1;
        endCountryId = -1;
        tvStart.setText("");
        tvEnd.setText("");

    }

    /**
     * Cancels any pending asset load, so a load that finishes later no longer reaches this view.
     */
    public void onDestroy() {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }
}
