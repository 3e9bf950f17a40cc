/*
 * Pairs a HomeBean with an int index in two public mutable fields.
 */
package app.model;

import com.welnovel.deer.data.bean.HomeBean;

public class HomeData {
    public HomeBean bean;
    public int index;

    public HomeData(int index, HomeBean bean) {
        this.bean = bean;
        this.index = index;
    }
}
