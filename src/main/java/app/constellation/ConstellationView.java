/*
 * View contract, on top of ContextView, that receives the constellation list to display.
 */
package app.constellation;

import app.mvp.ContextView;

import com.welnovel.deer.data.bean.ConstellationBean;

import java.util.List;

public interface ConstellationView extends ContextView {
    void showConstellations(List<ConstellationBean> constellations);
}
