/*
 * Declares the callbacks through which the profession presenter shows the profession list and text
 * results.
 */
package user.profession;

import app.mvp.ContextView;

import com.welnovel.deer.data.bean.ProfessionBean;

import java.util.List;

public interface ProfessionView extends ContextView {

    void showProfessions(List<ProfessionBean> data);

    void showMessage(String result);
}
