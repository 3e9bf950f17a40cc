/*
 * Gives a ConstellationView a fixed list built in code, with no network or storage access. When
 * start runs, loadConstellations builds twelve ConstellationBean entries and passes them to the
 * view through showConstellations. Each entry holds a display name, a drawable resource and a true
 * flag.
 */
package app.constellation;

import app.paging.SubscribePresenter;

import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.ConstellationBean;

import java.util.ArrayList;
import java.util.List;

public class ConstellationPresenterImpl extends SubscribePresenter<ConstellationView> implements ConstellationPresenter  {

    public ConstellationPresenterImpl(String userId){
    }

    /**
     * The list is rebuilt on every call, in the order of the drawables from aquarius through
     * capricorn, so the view gets a new list each time.
     */
    public void loadConstellations(){
        List<ConstellationBean> constellationList = new ArrayList<>();

        constellationList.add(new ConstellationBean("水瓶座", R.drawable.icon_constellation_aquarius, true));
        constellationList.add(new ConstellationBean("双鱼座", R.drawable.icon_constellation_pisces, true));
        constellationList.add(new ConstellationBean("白羊座", R.drawable.icon_constellation_aries, true));
        constellationList.add(new ConstellationBean("金牛座", R.drawable.icon_constellation_taurus, true));
        constellationList.add(new ConstellationBean("双子座", R.drawable.icon_constellation_gemini, true));
        constellationList.add(new ConstellationBean("巨蟹座", R.drawable.icon_constellation_cancer, true));

        constellationList.add(new ConstellationBean("狮子座", R.drawable.icon_constellation_leo, true));
        constellationList.add(new ConstellationBean("处女座", R.drawable.icon_constellation_virgo, true));
        constellationList.add(new ConstellationBean("天秤座", R.drawable.icon_constellation_libra, true));
        constellationList.add(new ConstellationBean("天蝎座", R.drawable.icon_constellation_scorpio, true));
        constellationList.add(new ConstellationBean("射手座", R.drawable.icon_constellation_sagittarius, true));
        constellationList.add(new ConstellationBean("摩羯座", R.drawable.icon_constellation_capricorn, true));

        // If no view is attached, the list is simply discarded; nothing is kept for a later
        // attach.
        if (isViewAttached()) {
            getView().showConstellations(constellationList);
        }
    }

    @Override
    public void start() {
        // super.start runs first, so the base presenter's own start work comes before the load.
        // Every call to start reloads the list.
        super.start();
        loadConstellations();
    }
}
