package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * desc   : 热门词 缓存
 */
public class HotWords implements Serializable {
}
