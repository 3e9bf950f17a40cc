/*
 * Receives the three names that pick has just stored as the picker's selection.
 */
package app.core.wheel.picker.city;

/**
 * 选好地址后回调；没有区县数据时 district 为空串
 */
public interface OnCityPickListener {
    void onCityPicked(String province, String city, String district);
}
