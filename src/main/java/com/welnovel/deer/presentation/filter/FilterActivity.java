/*
 * Lets the user edit a match filter covering gender, age range, constellation, media type, region,
 * industry with profession, and tags, then saves every value to FilterPreferences when the
 * toolbar's navigation button is pressed. onCreate fills each control from FilterPreferences,
 * creates the city picker, and only then loads region data into it. Current choices live in the
 * public fields; listeners and child-screen results update them, and submitFilter reads them. The
 * industry and profession spinners are linked, so picking an industry rebuilds the profession
 * list. Constellation and tags are edited on other screens, whose results come back through
 * onActivityResult under request codes 103 and 106.
 */
package com.welnovel.deer.presentation.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.ProfessionBean;
import com.welnovel.deer.mvp.MvpLoaderActivity;
import com.welnovel.deer.ui.widget.BidirectionalSeekBar;
import com.welnovel.deer.ui.widget.TagGroup;
import com.welnovel.mywheelview.bean.AddressDetailsEntity;
import com.welnovel.mywheelview.bean.AddressModel;

import app.Navigator;
import app.prefs.AppPrefs;
import app.filter.FilterPreferences;
import app.filter.ProfessionPresenter;
import app.filter.ProfessionPresenterImpl;
import app.filter.ProfessionView;
import app.util.JsonUtils;
import app.util.LocationHelper;
import app.util.Logger;
import app.core.wheel.picker.city.CityPicker;
import app.core.wheel.picker.city.OnCityPickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class FilterActivity extends MvpLoaderActivity<ProfessionPresenter> implements ProfessionView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.rg_sex)
    public RadioGroup rg_sex;
    @BindView(R.id.rbt_sex_all)
    public RadioButton rbt_sex_all;
    @BindView(R.id.rbt_sex_men)
    public RadioButton rbt_sex_men;
    @BindView(R.id.rbt_sex_women)
    public RadioButton rbt_sex_women;
    @BindView(R.id.seekBar)
    public BidirectionalSeekBar seekBar;
    @BindView(R.id.tv_choose_age)
    public TextView tv_choose_age;
    @BindView(R.id.rg_type)
    public RadioGroup rg_type;
    @BindView(R.id.rbt_type_all)
    public RadioButton rbt_type_all;
    @BindView(R.id.rbt_type_img)
    public RadioButton rbt_type_img;
    @BindView(R.id.rbt_type_audio)
    public RadioButton rbt_type_audio;
    @BindView(R.id.tv_my_loc)
    public TextView tv_my_loc;
    @BindView(R.id.tv_choose_constellation)
    public TextView tv_choose_constellation;
    @BindView(R.id.sp_industry)
    public Spinner sp_industry;
    @BindView(R.id.sp_post)
    public Spinner sp_post;
    @BindView(R.id.mTagGroup)
    public TagGroup mTagGroup;
    @BindView(R.id.tv_click_add_tag)
    public TextView tv_click_add_tag;
    /**
     * Gender codes are "0" women, "1" men and "2" all; type codes are "0" all, "1" images and "2"
     * audio. locationText stays null until the city picker returns, and while it is null
     * submitFilter keeps the saved region.
     */
    public String sex = "0", type = "", locationText;
    public List<String> constellations = new ArrayList<>();
    /**
     * Defaults only; initSeekBar overwrites them from FilterPreferences, and updateAgeText keeps
     * them in step with the seek bar.
     */
    public int minAge = 16, maxAge = 35;
    /**
     * Fallback region for preselecting the city picker when FilterPreferences holds none.
     */
    public String province = "广东省", city = "深圳市";
    public ProfessionPresenterImpl presenter;
    public ArrayAdapter<ProfessionBean> industryAdapter;
    public ArrayAdapter<NameIdBean> postAdapter;
    public CityPicker cityPicker;
    /**
     * Set from the constellation screen's "isAll" extra, so submitFilter can tell an explicit
     * all-signs choice from a label that was never changed.
     */
    public boolean isAllConstellation = false;
    public String savedTags;
    /**
     * Rotation offset for showTags; it is never reset, so it carries over between calls.
     */
    public int tagIndex = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, FilterActivity.class
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    @NonNull
    @Override
    public ProfessionPresenter createPresenter() {
        // Keeps a typed reference; onPresenterLoaded overwrites it with whatever instance it
        // receives.
        presenter = new ProfessionPresenterImpl();
        return presenter;
    }

    /**
     * Seek bar callback that formats the label and stores the range for submitFilter: (20, 30)
     * shows "20—30", (25, 25) shows "25", and (50, 50) shows "50+".
     */
    private void updateAgeText(int min, int max) {
        if (min == max) {
            if (min == 50) {
                tv_choose_age.setText("50+");
            } else
                tv_choose_age.setText(min + "");
        } else {
            tv_choose_age.setText(min + "—" + max);
        }
        minAge = min;
        maxAge = max;
    }

    private void submitFilter(View v) {
        //性别，年龄最小值，年龄最大值，星座，类型（0全部 1图片 2音频），省，市，行业id，职业id，tag标签
        String constellationText = tv_choose_constellation.getText().toString();
        // An untouched "不限" label is saved as an empty string, while the same label chosen as all
        // signs is saved as it is.
        if ("不限".equals(constellationText) && !isAllConstellation) {
            constellationText = "";
        }
        // Every tag is followed by a comma, and a lone comma stands in when there are no tags, so
        // trimming the last character always works: [a, b] gives "a,b," and is saved as "a,b",
        // while no tags gives "," and is saved as "".
        StringBuffer tagBuffer = new StringBuffer();
        if (mTagGroup.getTags().length > 0) {
            String[] tagStr = mTagGroup.getTags();
            for (String s : tagStr) {
                tagBuffer.append(s).append(",");
            }
        } else {
            tagBuffer.append(",");
        }

        // Region comes from the picker only if the user picked one this session; an empty spinner
        // saves -1 for industry or profession.
        FilterPreferences.saveFilter(sex, minAge, maxAge, constellationText, type,
                locationText == null ? FilterPreferences.getProvinceList() : province, locationText == null ? FilterPreferences.getCityList() : city, sp_industry.getSelectedItem() == null ? -1L : ((ProfessionBean) sp_industry.getSelectedItem()).pid
                , sp_post.getSelectedItem() == null ? -1L : ((NameIdBean) sp_post.getSelectedItem()).id, tagBuffer.substring(0, tagBuffer.length() - 1));
        // Result code 102 reports to the caller that new filter values were saved.
        setResult(102);
        finish();
    }


    /**
     * Shows the saved range with the same formatting as updateAgeText, then registers that method
     * so later drags keep the label and fields in step.
     */
    public final void initSeekBar() {
        minAge = FilterPreferences.getMinAge();
        maxAge = FilterPreferences.getMaxAge();
        if (minAge == maxAge) {
            if (minAge == 50) {
                tv_choose_age.setText("50+");
            } else
                tv_choose_age.setText(minAge + "");
        } else {
            tv_choose_age.setText(minAge + "—" + maxAge);
        }
        seekBar.setValues(minAge, maxAge);
        seekBar.setOnSeekBarChangeListener(this::updateAgeText);
    }

    public final void initConstellation() {
        // Appends the sign names from resources, so a second call would add them twice.
        constellations.addAll(Arrays.asList(getResources().getStringArray(R.array.sign_array)));
        // The label keeps its layout text unless a constellation was saved.
        if (!TextUtils.isEmpty(FilterPreferences.getConstellation())) {
            tv_choose_constellation.setText(FilterPreferences.getConstellation());
        }
    }

    public final void initCityPicker() {
        // Must exist before loadAddress and before any tap on tv_my_loc, both of which use
        // cityPicker.
        cityPicker = new CityPicker(this);
        //监听方法，获取选择结果
        cityPicker.setOnCityPickListener(new OnCityPickListener() {

            @Override
            public void onCityPicked(String province, String city, String district) {
                //返回结果
                locationText = "" + province + " " + city;
                FilterActivity.this.province = province;
                FilterActivity.this.city = city;
                tv_my_loc.setText(locationText);

            }
        });
    }

    /**
     * 加载地址数据
     */
    public final void loadAddress() {
        // Region data is parsed from a bundled asset; missing JSON or any missing level leaves the
        // picker without data.
        AddressModel model = JsonUtils.fromJson(JsonUtils.readAssetFile(this, "myjson.json"), AddressModel.class);
        if (model == null || model.Result == null)
            return;
        AddressDetailsEntity.Data data = model.Result.ProvinceItems;
        if (data == null || data.Province == null)
            return;
        cityPicker.setData(data.Province);
        // Saved province and city replace the default fields, and the picker is preselected with
        // them and no district.
        if (!TextUtils.isEmpty(FilterPreferences.getProvinceList())) {
            province = FilterPreferences.getProvinceList();
        }
        if (!TextUtils.isEmpty(FilterPreferences.getCityList())) {
            city = FilterPreferences.getCityList();
        }
        cityPicker.setSelected(province, city, "");
    }

    public final void initTypeRadio() {
        // An empty StateListDrawable removes the radio circle, so only the button's own background
        // shows the state.
        rbt_type_all.setButtonDrawable(new StateListDrawable());
        rbt_type_img.setButtonDrawable(new StateListDrawable());
        rbt_type_audio.setButtonDrawable(new StateListDrawable());
        // The listener is attached before the initial check, so that check can set type through
        // onCheckedChanged.
        rg_type.setOnCheckedChangeListener(this);
        type = FilterPreferences.getDataType();
        // Any saved value other than "1" or "2", including an empty one, checks the all button.
        if ("1".equals(type)) {
            rbt_type_img.setChecked(true);
        } else if ("2".equals(type)) {
            rbt_type_audio.setChecked(true);
        } else
            rbt_type_all.setChecked(true);
    }

    public final void initSexRadio() {
        rbt_sex_all.setButtonDrawable(new StateListDrawable());
        rbt_sex_men.setButtonDrawable(new StateListDrawable());
        rbt_sex_women.setButtonDrawable(new StateListDrawable());
        rg_sex.setOnCheckedChangeListener(this);
        // With no saved gender, the default is the opposite of the user's own: a user with "0"
        // gets "1".
        if (TextUtils.isEmpty(FilterPreferences.getGender())) {
            if (AppPrefs.getUserSex().equals("0")) {
                sex = "1";
            } else {
                sex = "0";
            }
        } else {
            sex = FilterPreferences.getGender();
        }
        Logger.i("性别:" + sex);
        // Same codes as onCheckedChanged: "0" women, "1" men, anything else all.
        if ("0".equals(sex)) {
            rbt_sex_women.setChecked(true);
        } else if ("1".equals(sex)) {
            rbt_sex_men.setChecked(true);
        } else
            rbt_sex_all.setChecked(true);
    }

    public final void initViews() {
        // Initial guess at the wanted gender; initSexRadio then replaces it with the saved value
        // when one exists.
        if (AppPrefs.getUserSex().equals("0")) {
            sex = "1";
        } else {
            sex = "0";
        }
        // Leaving through the navigation button saves the filter; no other path here calls
        // submitFilter.
        tb.setNavigationOnClickListener(v -> submitFilter(v));

        initSeekBar();
        initSexRadio();
        initTypeRadio();
        initConstellation();
        bindOnClickLister(this, R.id.tv_choose_constellation, R.id.tv_my_loc, R.id.tv_click_add_tag, R.id.mTagGroup);

        // A saved region is shown as "中国.province.city"; otherwise a location fix is requested
        // only for display.
        if (!TextUtils.isEmpty(FilterPreferences.getProvinceList())) {
            province = FilterPreferences.getProvinceList();
            city = FilterPreferences.getCityList();
            tv_my_loc.setText("中国." + province + "." + city);
        } else {
            LocationHelper locationHelper = LocationHelper.getInstance();
            locationHelper.startLocation();
            locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
                @Override
                public void onLocated(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            // The fix is shown as province-city-district but is not copied into
                            // province, city or locationText, so submitFilter still falls back to
                            // the saved region.
                            tv_my_loc.setText(aMapLocation.getProvince() + "-" + aMapLocation.getCity() + "-" + aMapLocation.getDistrict());
                        } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                            Logger.i("位置信息:" + aMapLocation.getErrorCode() + "1:" + aMapLocation.getErrorInfo());

                        }
                    }
                }
            });
        }
        //Tag标签
        savedTags = FilterPreferences.getTags();
        if (TextUtils.isEmpty(savedTags)) {
            tv_click_add_tag.setVisibility(View.VISIBLE);
        } else {
            tv_click_add_tag.setVisibility(View.GONE);
            // Saved tags are one comma-joined string, the form submitFilter writes.
            showTags(Arrays.asList(savedTags.split(",")));
        }

        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // 跳转到编辑Tag页面
                Navigator.openTag(FilterActivity.this, mTagGroup.getTags(), 1, 106);
            }
        });
    }

    /**
     * Order matters: initCityPicker must run before loadAddress, which feeds region data into the
     * picker.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initCityPicker();
        loadAddress();
    }

    @Override
    public void onDestroy() {
        // LocationHelper is a shared instance, so location updates are stopped when this screen
        // goes away.
        super.onDestroy();
        // 销毁定位客户端
        LocationHelper.getInstance().stopLocation();
    }

    @Override
    public void showProfessions(List<ProfessionBean> data) {
        // Saved ids, with -1 meaning no choice; professionId is also captured by the industry
        // listener below.
        long industryId = FilterPreferences.getIndustry();
        long professionId = FilterPreferences.getProfession();
        // Prepends a "不限" industry with id -1 whose only profession is a "不限" entry with id -1, so
        // the spinners start on no choice. The caller's list is changed in place.
        ProfessionBean bean = new ProfessionBean(-1, "不限");
        List<NameIdBean> posts = new ArrayList<>();
        posts.add(new NameIdBean(-1, "不限"));
        bean.list = posts;
        data.add(0, bean);
        industryAdapter = new ArrayAdapter<ProfessionBean>(this, android.R.layout.simple_spinner_item, data);
        industryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //  为了使spinner和item中元素大小一致
        sp_industry.setAdapter(industryAdapter);

        //职位下拉框
        List<NameIdBean> list = data.get(0).list;
        // The profession spinner starts with the placeholder industry's one-item list.
        postAdapter = new ArrayAdapter<NameIdBean>(this, android.R.layout.simple_spinner_item, list);
        postAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_post.setAdapter(postAdapter);
        sp_industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each industry's profession list gets a "不限" head inserted at most once, because
                // later selections find it already there.
                List<NameIdBean> list = data.get(position).list;
                if (!list.get(0).name.equals("不限"))
                    list.add(0, new NameIdBean(-1, "不限"));
                postAdapter = new ArrayAdapter<NameIdBean>(FilterActivity.this, android.R.layout.simple_spinner_item, list);
                postAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_post.setAdapter(postAdapter);
                // The saved profession is restored here: this listener runs after the restored industry is laid out.
                for (int i = 0; i < list.size(); i++) {
                    // Selects every match in turn, so the last item with professionId ends up
                    // selected.
                    if (list.get(i).id == professionId) sp_post.setSelection(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The loop matches the saved industry against pid values and stops at the first match.
        if (industryId != -1) {
            for (int i = 0; i < industryAdapter.getCount(); i++) {
                //找到当前行业的位置
                if (industryId == industryAdapter.getItem(i).pid) {
                    // Restoring the industry replaces postAdapter in the listener, which runs later
                    // and restores the saved profession; the search below still sees the placeholder.
                    sp_industry.setSelection(i, true);
                    break;
                }
            }
        }
        if (professionId != -1) {
            for (int i = 0; i < postAdapter.getCount(); i++) {
                //找到当前职业的位置
                if (professionId == postAdapter.getItem(i).id) {
                    sp_post.setSelection(i, true);
                    break;
                }
            }
        }
    }

    @Override
    public void onPresenterLoaded(ProfessionPresenter presenter) {
        // Runs start on the presenter instance it receives.
        this.presenter = (ProfessionPresenterImpl) presenter;
        this.presenter.start();
    }

    /**
     * Fills the array in rotation starting at tagIndex: with [a, b, c] and tagIndex 0 it shows a,
     * b, c and leaves tagIndex at 3, while with [a, b] and tagIndex 3 it shows b, a.
     */
    public void showTags(List<String> tags) {
        String[] tagStrArray = new String[tags.size()];
        for (int i = 0; i < tagStrArray.length && i < tags.size(); i++) {
            tagStrArray[i] = tags.get(tagIndex % tags.size());
            tagIndex++;
        }
        mTagGroup.setTags(tagStrArray);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no intent changes nothing.
        if (data == null)
            return;
        // Request 103 with result 104 is the constellation screen, whose label text is saved
        // verbatim by submitFilter.
        if (requestCode == 103 && resultCode == 104) {
            String result = data.getStringExtra("result");
            tv_choose_constellation.setText(result);
            isAllConstellation = data.getBooleanExtra("isAll", false);
        } else if (requestCode == 106 && resultCode == 107) {
            mTagGroup.setTags(data.getStringArrayListExtra("result"));
            if (mTagGroup.getTags().length == 0) {
                tv_click_add_tag.setVisibility(View.VISIBLE);
            } else
                tv_click_add_tag.setVisibility(View.GONE);
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, so the group id picks which field the checked
        // button updates.
        switch (group.getId()) {
            case R.id.rg_sex:
                switch (checkedId) {
                    case R.id.rbt_sex_all:
                        sex = "2";
                        break;
                    case R.id.rbt_sex_women:
                        sex = "0";
                        break;
                    case R.id.rbt_sex_men:
                        sex = "1";
                        break;
                }
                break;
            case R.id.rg_type:
                switch (checkedId) {
                    case R.id.rbt_type_all:
                        type = "0";
                        break;
                    case R.id.rbt_type_img:
                        type = "1";
                        break;
                    case R.id.rbt_type_audio:
                        type = "2";
                        break;
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The constellation and tag screens return through onActivityResult; the city picker
        // returns through its own listener.
        switch (v.getId()) {
            case R.id.tv_choose_constellation:
                Navigator.openConstellation(this, 103);
                break;
            case R.id.tv_my_loc:
                cityPicker.show(this.tv_my_loc);
                break;
            case R.id.tv_click_add_tag:
                //跳转到添加的页面
                Navigator.openTag(this, null, 2, 106);
                break;
            case R.id.mTagGroup:
                Navigator.openTag(FilterActivity.this, mTagGroup.getTags(), 1, 106);
                break;
        }
    }
}
