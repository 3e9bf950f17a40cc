/*
 * View contract that receives the profession list loaded by the presenter.
 */
package app.filter;

import app.mvp.ContextView;

import com.welnovel.deer.data.bean.ProfessionBean;

import java.util.List;

public interface ProfessionView extends ContextView {
    void showProfessions(List<ProfessionBean> professions);
}
