/*
 * Sends user feedback with images in stages, each started from the previous stage's callback.
 * submitFeedback shows a progress dialog and compresses the chosen images with Luban on an IO
 * thread. It then uploads them with the text to examineWithFiles. Only when that answer is
 * successful and marks the content compliant does postFeedback send the final submission, whose
 * outcome reaches FeedbackView as a string. feedbackContent and imagePaths are instance state
 * written by submitFeedback and read later by postFeedback, so a second submit before the first
 * finishes changes what the first one posts.
 */
package app.feedback;

import android.content.Context;

import app.data.remote.RemoteRepository;
import app.data.remote.UserRegParams;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.Logger;
import app.util.ToastHelper;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.FeedbackResult;
import com.welnovel.deer.data.bean.HttpResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public class FeedbackPresenterImpl extends SubscribePresenter<FeedbackView> implements FeedbackPresenter {

    /**
     * Context handed to Luban for compression; held for the presenter's lifetime.
     */
    private Context context;

    /**
     * Text of the current submission, kept so postFeedback can send it after the examine call
     * returns.
     */
    private String feedbackContent;

    /**
     * Absolute paths of the compressed images for the current submission. They are cleared at each
     * submit and filled in onNext. postFeedback then uses them both as its upload list and to pick
     * dataType.
     */
    private List<String> imagePaths = new ArrayList<>();


    public FeedbackPresenterImpl(Context context){
        this.context = context;
    }

    /**
     * 提交反馈信息
     */
    public void submitFeedback(final String feedbackContent, final List<String> selectedImagePathList){
        showDialog();

        // Clearing here keeps paths from an earlier submission out of this one's upload and post.
        imagePaths.clear();

        this.feedbackContent = feedbackContent;

        // The last list entry is never sent: subList(0, size - 1) drops it, so three paths give
        // two images. The list must hold at least one entry, or subList throws here, after the
        // dialog is already shown.
        Observable.just(selectedImagePathList.subList(0, selectedImagePathList.size() - 1))
                .observeOn(Schedulers.io())
                .map(new Func1<List<String>, List<File>>() {
                    @Override
                    public List<File> call(List<String> filesPath) {
                        // Luban skips compressing files at or below 200, the value passed to
                        // ignoreBy. If an IOException occurs, null is emitted, and onNext then
                        // fails on files.size(), which ends in onError.
                        try {
                            //压缩图片
                            Luban.Builder builder = Luban.with(context);
                            // observeOn(Schedulers.io()) above moves this map onto an IO thread,
                            // where the blocking get call below does the compression.
                            builder.load(filesPath);
                            builder.ignoreBy(200);
                            return builder.get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<File>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure from the compression stage or from onNext ends here: the
                        // dialog is closed and a toast asks the user to upload again.
                        dismissDialog();
                        ToastHelper.INSTANCE.showText("图片上传失败,请重新上传");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final List<File> files) {
                        // Turns each compressed File into its absolute path; with one image left
                        // after subList, imagePaths ends up with one entry.
                        for (int i = 0; i < files.size(); i++) {
                            imagePaths.add(files.get(i).getAbsolutePath());
                        }

                        ChannelHelper channelHelper = ChannelHelper.INSTANCE;

                        Logger.i("渠道号:" + channelHelper.getChannel(AppContext.getContext()));

                        // Each text field goes as its own RequestBody part under a fixed key;
                        // getUserId() + "" turns the id into its string form.
                        Map<String,RequestBody> params = new HashMap<>();
                        params.put("userId", UserRegParams.toRequestBody(AppPrefs.INSTANCE.getUserId() + ""));
                        params.put("userPhone", UserRegParams.toRequestBody(AppPrefs.INSTANCE.getUserPhone()));
                        params.put("userIp", UserRegParams.toRequestBody(AppPrefs.INSTANCE.getLoginCp()));
                        params.put("userPlatform", UserRegParams.toRequestBody(channelHelper.getChannel(AppContext.getContext())));
                        params.put("content", UserRegParams.toRequestBody(feedbackContent));
                        // This request always sends dataType 1; postFeedback works out its own
                        // dataType from imagePaths instead.
                        params.put("dataType", UserRegParams.toRequestBody("1")); //0：文本；1：图片

                        // One multipart part per compressed image, all under the form name files
                        // with the file's own name; count indexes the array in step with
                        // imagePaths.
                        MultipartBody.Part[] filesPart = new MultipartBody.Part[imagePaths.size()];
                        int count = 0;
                        for (String imagePath : imagePaths) {
                            File file = new File(imagePath);
                            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            filesPart[count] = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
                            count++;
                        }

                        // The examine call is registered through addSubscription and observed on
                        // the main thread, so its callbacks may touch the dialog and the view.
                        addSubscription(
                                RemoteRepository.getInstance()
                                        .examineWithFiles(params, filesPart)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                                            @Override
                                            public void onNext(HttpResult<ExamineBean> result) {
                                                if (isViewAttached()) {
                                                    // Only a successful result whose data is marked
                                                    // compliant moves on to postFeedback, which leaves
                                                    // the dialog open until the final post answers. A
                                                    // failed or non-compliant result closes the dialog
                                                    // and shows the server's message. Nothing happens
                                                    // when the view has detached.
                                                    if (result.isSuccessful()) {
                                                        if(result.data.isCOMPLIANCE()){
                                                            postFeedback();
                                                        }else{
                                                            dismissDialog();
                                                            ToastHelper.INSTANCE.showText(result.message);
                                                        }
                                                    } else {
                                                        dismissDialog();
                                                        ToastHelper.INSTANCE.showText(result.message);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // super.onError runs first; then the dialog is
                                                // closed and the exception message is shown as a
                                                // toast.
                                                super.onError(e);
                                                dismissDialog();
                                                e.printStackTrace();
                                                ToastHelper.INSTANCE.showText(e.getMessage());
                                            }
                                        })
                        );
                    }
                });
    }

    /**
     * Second stage of a submission: posts the stored text and image paths, then reports the
     * outcome to the view as success, fail or an error message.
     */
    private void postFeedback(){

        // dataType is 0 with no images and 1 otherwise; with no images, the path list is passed as
        // null rather than as an empty list.
        String dataType = "0";//0:纯文本   1:有图片
        if(imagePaths.size() > 0){
            dataType = "1";
        }

        addSubscription(
                RemoteRepository.getInstance()
                        .submitFeedback(AppPrefs.INSTANCE.getUserId(), dataType, feedbackContent, imagePaths.size() > 0 ? imagePaths : null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<FeedbackResult>() {
                            @Override
                            public void onNext(FeedbackResult result) {
                                // The dialog is closed before the attach check, so it closes even
                                // when no view is attached to get the result.
                                dismissDialog();
                                if (isViewAttached()) {

                                    // Constant-first equals maps a null feedback field to fail
                                    // instead of throwing; any value other than OK counts as
                                    // failure.
                                    if("OK".equals(result.feedback)){
                                        getView().showFeedbackResult("success");
                                    }else{
                                        getView().showFeedbackResult("fail");
                                    }

                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dismissDialog();

                                // On error, the exception message itself is passed as the result
                                // string, so the view may get text other than success or fail,
                                // including null.
                                getView().showFeedbackResult(e.getMessage());
                            }
                        })
        );

    }


}
