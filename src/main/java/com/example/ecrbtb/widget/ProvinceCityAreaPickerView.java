/*
 * Region picker that loads a nested province, city and area list from a bundled JSON asset into
 * three index-aligned lists and hands them to a three-column options picker. The constructor
 * parses the asset and configures the picker once. Indices coming back from the picker are clamped
 * into those lists and turned into beans for the listener, while setDefaultSelectOptions goes the
 * other way, from names to indices. Entry i of the city list holds the cities of province i, and
 * entry [i][j] of the district list holds the areas of city j of that province.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.utils.AssetsReader;
import com.example.ecrbtb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区选择器
 */
public class ProvinceCityAreaPickerView extends OptionsPickerView {

    /**
     * These lists stay index-aligned because parseProvinceJson appends to all three for each
     * province. It adds an empty inner list when a province has no cities or a city has no areas,
     * so positions still match.
     */
    private ArrayList<ProvinceBean> provinceList = new ArrayList<>();     //省
    private ArrayList<List<ProvinceBean>> cityList = new ArrayList<>();     //市
    private ArrayList<List<List<ProvinceBean>>> districtList = new ArrayList<>();     //区

    private OnProvinceCityAreaSelectListener mListener;

    public ProvinceCityAreaPickerView(Context context, ViewGroup container) {
        super(context, container);

        initOptions(context);
    }

    public void setProvinceCityAreaSelectListener(OnProvinceCityAreaSelectListener listener) {
        mListener = listener;
    }

    /**
     * options1为（获得当前选项所在第一个列表中的位置 int）
     * options2为（获得当前选项所在第二个列表中的位置 int）
     * options3为（获得当前选项所在第三个列表中的位置 int）
     */
    protected void initOptions(Context mContext) {
        // Parsing has to finish before setPicker, since the picker is given these lists as they
        // stand after this call.
        parseProvinceJson(mContext);

        setPicker(provinceList, cityList, districtList, true);
        setTitle("选择地区");
        setCyclic(false, false, false);
        // Starts on the first province, its first city and that city's first area.
        setSelectOptions(0, 0, 0);
        setOnoptionsSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                ProvinceBean province = null;
                ProvinceBean city = null;
                ProvinceBean town = null;

                // Each index is clamped to the last valid position of the list it reads, so with 5
                // provinces an options1 of 7 becomes 4. The clamped options1 carries into the city
                // and district lookups, and any level whose list is empty stays null in the
                // callback.
                if (!provinceList.isEmpty()) {
                    options1 = options1 >= provinceList.size() ? provinceList.size() - 1 : options1;
                    province = provinceList.get(options1);
                }
                if (!cityList.isEmpty()) {
                    options1 = options1 >= cityList.size() ? cityList.size() - 1 : options1;
                    List<ProvinceBean> cityData = cityList.get(options1);
                    if (!cityData.isEmpty()) {
                        options2 = options2 >= cityData.size() ? cityData.size() - 1 : options2;
                        city = cityData.get(options2);
                    }
                }
                if (!districtList.isEmpty()) {
                    options1 = options1 >= districtList.size() ? districtList.size() - 1 : options1;
                    List<List<ProvinceBean>> districts = districtList.get(options1);
                    if (!districts.isEmpty()) {
                        // options2 is clamped again against this province's district groups, whose
                        // count can differ from its city count.
                        options2 = options2 >= districts.size() ? districts.size() - 1 : options2;
                        List<ProvinceBean> townData = districts.get(options2);

                        if (!townData.isEmpty()) {

                            options3 = options3 >= townData.size() ? townData.size() - 1 : options3;
                            town = townData.get(options3);
                        }
                    }
                }

                if (mListener != null) {
                    mListener.onProvinceCityAreaSelect(province, city, town);
                }
            }
        });
    }


    /**
     * Converts names to picker positions: each argument is compared with getName of the entries at
     * its level, and the first equal entry wins. A level with no match or an empty argument stays
     * at index 0. For example, a match at province 2 with no city match leaves options2 at 0, so
     * the area search runs in the first city of province 2.
     */
    public void setDefaultSelectOptions(String provinceCode, String cityCode, String districtCode) {
        int options1 = 0;
        int options2 = 0;
        int options3 = 0;

        if (provinceList != null && !provinceList.isEmpty() && !StringUtils.isEmpty(provinceCode)) {
            for (int i = 0; i < provinceList.size(); i++) {
                ProvinceBean bean = provinceList.get(i);
                if (!StringUtils.isEmpty(bean.getName()) && bean.getName().equals(provinceCode)) {
                    options1 = i;
                    break;
                }
            }
        }

        if (cityList != null && options1 < cityList.size() && !StringUtils.isEmpty(cityCode)) {
            // The city search only looks at the cities of the province selected above.
            List<ProvinceBean> entry = cityList.get(options1);
            if (entry != null && !entry.isEmpty()) {
                for (int i = 0; i < entry.size(); i++) {
                    ProvinceBean bean = entry.get(i);
                    if (!StringUtils.isEmpty(bean.getName()) && bean.getName().equals(cityCode)) {
                        options2 = i;
                        break;
                    }
                }
            }
        }

        if (districtList != null && options1 < districtList.size() && !StringUtils.isEmpty(districtCode)) {
            // The district search only looks at the areas of the province and city selected above.
            List<List<ProvinceBean>> lists = districtList.get(options1);
            if (lists != null && options2 < lists.size()) {
                List<ProvinceBean> list3 = lists.get(options2);
                if (list3 != null && !list3.isEmpty()) {
                    for (int i = 0; i < list3.size(); i++) {
                        ProvinceBean bean = list3.get(i);
                        if (!StringUtils.isEmpty(bean.getName()) && bean.getName().equals(districtCode)) {
                            options3 = i;
                            break;
                        }
                    }
                }
            }
        }
        setSelectOptions(options1, options2, options3);
    }

    /**
     * 解析城市json并配置到pickerView中
     */
    public void parseProvinceJson(Context mContext) {
        try {
            String jsonDataString = AssetsReader.getAssetsJson(mContext, "province_data.json");

            JSONArray jsonArray = new JSONArray(jsonDataString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    // getString throws when a province has no name, which ends parsing here.
                    // Provinces read before that stay in the lists, while a missing city name
                    // becomes an empty string through optString.
                    String provinceName = jsonObject.getString("name");
                    ProvinceBean province = new ProvinceBean(provinceName);
                    provinceList.add(province);
                    JSONArray jsonArray2 = jsonObject.optJSONArray("cityList");
                    ArrayList<ProvinceBean> list = new ArrayList<>();
                    ArrayList<List<ProvinceBean>> cityListTemp = new ArrayList<>();
                    if (jsonArray2 != null && jsonArray2.length() > 0) {
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
                            String cityName = jsonObject2.optString("name");
                            ProvinceBean city = new ProvinceBean(cityName);
                            list.add(city);
                            ArrayList<ProvinceBean> list2 = new ArrayList<>();
                            JSONArray jsonArray3 = jsonObject2.optJSONArray("areaList");
                            if (jsonArray3 != null && jsonArray3.length() > 0) {
                                for (int k = 0; k < jsonArray3.length(); k++) {
                                    // Area entries are read as plain strings, not as objects with
                                    // a name.
                                    String areaName = jsonArray3.getString(k);
                                    ProvinceBean area = new ProvinceBean(areaName);
                                    list2.add(area);
                                }
                            }
                            cityListTemp.add(list2);
                        }
                    }
                    districtList.add(cityListTemp);
                    cityList.add(list);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed, so the picker still opens with whatever was parsed so
            // far.
            e.printStackTrace();
        }
    }


    /**
     * Any argument is null when its level's list was empty at the chosen position.
     */
    public interface OnProvinceCityAreaSelectListener {
        void onProvinceCityAreaSelect(ProvinceBean province, ProvinceBean city, ProvinceBean area);
    }
}
