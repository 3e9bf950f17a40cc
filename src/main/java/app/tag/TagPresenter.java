/*
 * Drives the tag screen. On start it fetches the hot tag list; on demand it searches tags by
 * keyword or submits the chosen tags for a compliance check. Each request runs on the io
 * scheduler, delivers on the Android main thread and is registered with the base presenter through
 * addSubscription. Results reach TagView only while a view is attached. Errors from the list loads
 * are only printed, while examine errors are shown as a toast.
 */
package app.tag;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.NameIdBean;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.ToastHelper;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class TagPresenter extends SubscribePresenter<TagView>
    implements TagContract {

  @Override
  public void start() {
    super.start();
    if (isViewAttached()) {

    }
    // Runs after super.start() whether or not a view is attached; the result callback checks
    // attachment again before it touches the view.
    loadHotTags();
  }

  //加载热门标签
  public void loadHotTags() {
    // 热门标签列表
    addSubscription(RemoteRepository.getInstance()
        .getOptionList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<DataList<NameIdBean>>() {
          @Override
          public void onNext(DataList<NameIdBean> someList) {
            if (isViewAttached()) {
              getView().showHotTags(someList.DataList);
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            System.out.println("获取热门标签列表: error--" + e.getMessage());
          }
        }));
  }

  //提交内容审核，合规时回调onSuccess
  public void examine(String tags) {
    // In onNext the dialog is closed only if a view is still attached; onError always closes it.
    showDialog();
    addSubscription(RemoteRepository.getInstance()
        .examine(AppPrefs.getUserId(),AppPrefs.getUserPhone(),AppPrefs.getLoginCp(), ChannelHelper.INSTANCE.getChannel(AppContext.getInstance()),tags)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
          @Override
          public void onNext(HttpResult<ExamineBean> result) {
            if (isViewAttached()){
              dismissDialog();
              // A successful request is not enough: onSuccess fires only when the returned data is
              // marked compliant, and any other outcome toasts the server message.
              if (result.isSuccessful()){
                if (result.data.isCOMPLIANCE()){
                  getView().onSuccess();
                }else {
                  ToastHelper.INSTANCE.showText(result.message);
                }
              }else {
                ToastHelper.INSTANCE.showText(result.message);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            dismissDialog();
            ToastHelper.INSTANCE.showText(e.getMessage());
          }
        }));
  }

  //按关键字搜索标签
  public void searchTags(String keyword) {
    // Uses the same pipeline as loadHotTags, but the request is keyed by the search text and the
    // results go to showSearchTags.
    addSubscription(RemoteRepository.getInstance()
        .getOptionsByKey(keyword)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<DataList<NameIdBean>>() {
          @Override
          public void onNext(DataList<NameIdBean> someList) {
            if (isViewAttached()) {
              getView().showSearchTags(someList.DataList);
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            System.out.println("获取搜索标签列表: error--" + e.getMessage());
          }
        }));
  }
}
