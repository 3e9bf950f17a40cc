/*
 * Plain Serializable goods record whose only constructor takes id, name, time, price and average
 * price in that order and sets each public field.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {
    public String goodsId, goodsName;
    public int goodsTime;
    public double goodsPrice, avePrice;

    public GoodsBean(String goodsId, String goodsName, int goodsTime, double goodsPrice, double avePrice) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsTime = goodsTime;
        this.goodsPrice = goodsPrice;
        this.avePrice = avePrice;
    }
}
