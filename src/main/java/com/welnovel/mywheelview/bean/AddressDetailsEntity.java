/*
 * Plain data holder for a province, city and area tree. Data wraps the province list, each
 * province lists its cities by Name, and each city lists its areas.
 */
package com.welnovel.mywheelview.bean;

import java.util.List;

/**
 * 省、市、区三级地址
 */
public class AddressDetailsEntity {

    public Data ProvinceItems;

    public static class Data {
        public List<ProvinceEntity> Province;
    }

    public static class ProvinceEntity {
        public String Name;
        public List<CityEntity> City;
    }

    public static class CityEntity {
        public String Name;
        public List<AreaEntity> Area;
    }

    public static class AreaEntity {
        public String Name;
    }
}
