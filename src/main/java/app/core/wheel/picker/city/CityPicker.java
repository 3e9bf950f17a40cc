/*
 * Builds its bottom popup in code on the first show and reuses it afterwards: a cancel and confirm
 * bar sits above three equally weighted wheels. Each show rebuilds the wheel lists from the
 * province data and moves the wheels to the remembered names. Moving the province wheel refills
 * the cities and districts, and moving the city wheel refills the districts. Confirm closes the
 * popup, reads the three wheel positions back into names, stores them as the new selection and
 * passes them to the listener. The name lists are built fresh from provinces on every call, so new
 * data from setData appears on the next show.
 */
package app.core.wheel.picker.city;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovel.mydatepicker.LoopView;
import com.welnovel.mywheelview.bean.AddressDetailsEntity;

import java.util.ArrayList;
import java.util.List;

import app.ui.datepicker.LoopListener;

/**
 * 省、市、区三级地址选择：从屏幕底部弹出三个滚轮，确定后回调所选的名称。
 * 数据由 setData 给出（见 assets/myjson.json），没有区县数据的城市不显示区县滚轮。
 */
public class CityPicker {

    private final Activity activity;
    /**
     * Never null: it starts empty and setData replaces null with an empty list, so the name
     * builders can loop without null checks.
     */
    private List<AddressDetailsEntity.ProvinceEntity> provinces = new ArrayList<>();
    private OnCityPickListener onCityPickListener;
    /**
     * Also overwritten by each confirmed pick, so reopening the picker starts from the last
     * choice.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    /**
     * Created on the first show and then reused; the three wheel fields are assigned only inside
     * createPopup, so they are null until that first show.
     */
    private PopupWindow popupWindow;
    private LoopView provinceView;
    private LoopView cityView;
    private LoopView districtView;

    public CityPicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnCityPickListener(OnCityPickListener listener) {
        this.onCityPickListener = listener;
    }

    public void setData(List<AddressDetailsEntity.ProvinceEntity> provinces) {
        this.provinces = provinces == null ? new ArrayList<AddressDetailsEntity.ProvinceEntity>() : provinces;
    }

    /**
     * 下次弹出时滚轮停在这几个名称上；找不到的名称取第一项
     */
    public void setSelected(String province, String city, String district) {
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedDistrict = district;
    }

    public void show(View anchor) {
        if (popupWindow == null) {
            popupWindow = createPopup();
        }
        // Order matters: the city wheel is filled for the chosen province before the city name is
        // looked up in that province's list, and districts follow the same pattern.
        int provinceIndex = indexOf(provinceNames(), selectedProvince);
        provinceView.setArrayList(provinceNames());
        provinceView.setCurrentItem(provinceIndex);
        fillCities(provinceIndex);
        // If selectedCity is not among this province's cities, for instance after setData replaced
        // the data, indexOf returns 0 and the first city is shown.
        int cityIndex = indexOf(cityNames(provinceIndex), selectedCity);
        cityView.setCurrentItem(cityIndex);
        fillDistricts(provinceIndex, cityIndex);
        districtView.setCurrentItem(indexOf(districtNames(provinceIndex, cityIndex), selectedDistrict));
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow createPopup() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton("取消", 0xFF999999, padding);
        TextView confirm = createButton("确定", 0xFFFF7A8A, padding);
        View space = new View(activity);
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes the leftover width, which pushes cancel to the
        // left edge and confirm to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setPadding(0, 0, 0, padding);
        provinceView = createWheel(wheels);
        cityView = createWheel(wheels);
        districtView = createWheel(wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A new province makes the city and district lists stale, so districts are refilled for
        // that province's first city.
        provinceView.setListener(new LoopListener() {
            @Override
            public void onItemSelected(int index) {
                fillCities(index);
                fillDistricts(index, 0);
            }
        });
        cityView.setListener(new LoopListener() {
            @Override
            public void onItemSelected(int index) {
                // Only the district list depends on the city; the province is read from its wheel
                // as it stands.
                fillDistricts(provinceView.getCurrentItem(), index);
            }
        });

        // The popup is focusable; with a background set and outside touches enabled, a tap outside
        // the panel closes it.
        final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels keep their positions after dismiss, so pick can still read the
                // choice.
                popup.dismiss();
                pick();
            }
        });
        return popup;
    }

    /**
     * Rebuilds the name lists from the current positions and checks each list with isEmpty first,
     * so an empty level gives "" instead of an index error; for example, a city with no Area list
     * gives a district of "".
     */
    private void pick() {
        int provinceIndex = provinceView.getCurrentItem();
        int cityIndex = cityView.getCurrentItem();
        List<String> provinceNames = provinceNames();
        List<String> cityNames = cityNames(provinceIndex);
        List<String> districtNames = districtNames(provinceIndex, cityIndex);
        selectedProvince = provinceNames.isEmpty() ? "" : provinceNames.get(provinceIndex);
        selectedCity = cityNames.isEmpty() ? "" : cityNames.get(cityIndex);
        selectedDistrict = districtNames.isEmpty() ? "" : districtNames.get(districtView.getCurrentItem());
        if (onCityPickListener != null) {
            onCityPickListener.onCityPicked(selectedProvince, selectedCity, selectedDistrict);
        }
    }

    private void fillCities(int provinceIndex) {
        cityView.setArrayList(cityNames(provinceIndex));
    }

    private void fillDistricts(int provinceIndex, int cityIndex) {
        List<String> names = districtNames(provinceIndex, cityIndex);
        districtView.setArrayList(names);
        // GONE removes the third column from the layout, so the two remaining weight-1 wheels
        // share the width in halves.
        districtView.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (AddressDetailsEntity.ProvinceEntity province : provinces) {
            names.add(province.Name);
        }
        return names;
    }

    private List<String> cityNames(int provinceIndex) {
        List<String> names = new ArrayList<>();
        // An index past the end, or a province whose City list is null, gives an empty list
        // instead of throwing.
        if (provinceIndex < provinces.size() && provinces.get(provinceIndex).City != null) {
            for (AddressDetailsEntity.CityEntity city : provinces.get(provinceIndex).City) {
                names.add(city.Name);
            }
        }
        return names;
    }

    private List<String> districtNames(int provinceIndex, int cityIndex) {
        List<String> names = new ArrayList<>();
        if (provinceIndex < provinces.size()) {
            List<AddressDetailsEntity.CityEntity> cities = provinces.get(provinceIndex).City;
            // The same guard applies one level down: a missing city or a null Area list gives no
            // districts, which hides the district wheel.
            if (cities != null && cityIndex < cities.size() && cities.get(cityIndex).Area != null) {
                for (AddressDetailsEntity.AreaEntity area : cities.get(cityIndex).Area) {
                    names.add(area.Name);
                }
            }
        }
        return names;
    }

    /**
     * Turns null or a missing name into 0, so a wheel never receives -1: with names [A, B], "B"
     * gives 1, while "C" gives -1 and is raised to 0.
     */
    private static int indexOf(List<String> names, String name) {
        int index = name == null ? -1 : names.indexOf(name);
        return Math.max(index, 0);
    }

    private LoopView createWheel(LinearLayout parent) {
        LoopView view = new LoopView(activity);
        view.disableLoop();
        // Width 0 with weight 1 gives each wheel an equal share of the row.
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    private TextView createButton(String text, int color, int padding) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private int dp(float value) {
        // Converts density-independent units to pixels for this screen: dp(16) is 16 px at density
        // 1.0 and 48 px at density 3.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
