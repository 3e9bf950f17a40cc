/*
 * Outer wrapper whose Result field holds the address tree.
 */
package com.welnovel.mywheelview.bean;

/**
 * 地址数据文件（assets/myjson.json）的最外层：{"Result": {"ProvinceItems": {"Province": [...]}}}
 */
public class AddressModel {

    public AddressDetailsEntity Result;
}
