/*
 * Screen that displays the profession list ProfessionPresenter delivers after loading it.
 */
package app.ui.mvp.profession;

import com.welnovel.deer.data.bean.ProfessionBean;

import java.util.List;

import app.mvp.ContextView;

public interface ProfessionView extends ContextView {

    void showProfessions(List<ProfessionBean> professions);

}
