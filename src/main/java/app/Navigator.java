/*
 * Opens the app's screens: each method gets an Intent from the target activity's factory method,
 * which receives the passed arguments, and starts it. Methods taking a Context use plain
 * startActivity. Methods taking an Activity or a Fragment use startActivityForResult, so that
 * caller's onActivityResult later gets the reply. createLoadingDialog builds a blocking spinner
 * dialog for callers to show during slow work.
 */
package app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.WebViewActivity;
import com.welnovel.deer.presentation.black.BlackActivity;
import com.welnovel.deer.presentation.comment.CommentActivity;
import com.welnovel.deer.presentation.common.ImageSelectActivity;
import com.welnovel.deer.presentation.constellation.ChooseConstellationActivity;
import com.welnovel.deer.presentation.feedback.FeedBackActivity;
import com.welnovel.deer.presentation.filter.FilterActivity;
import com.welnovel.deer.presentation.home.HomeActivity;
import com.welnovel.deer.presentation.home.look.LookFragment;
import com.welnovel.deer.presentation.home.me.MeFragment;
import com.welnovel.deer.presentation.home.mian.HomeFragment;
import com.welnovel.deer.presentation.interactive.InteractiveActivity;
import com.welnovel.deer.presentation.lookdetail.LookDetailActivity;
import com.welnovel.deer.presentation.notify.NotifyActivity;
import com.welnovel.deer.presentation.person.PersonActivity;
import com.welnovel.deer.presentation.person.info.PersonInfoActivity;
import com.welnovel.deer.presentation.person.update.UpdateActivity;
import com.welnovel.deer.presentation.phoneauth.PhoneAuthActivity;
import com.welnovel.deer.presentation.recharge.RechargeActivity;
import com.welnovel.deer.presentation.register.age.AgeActivity;
import com.welnovel.deer.presentation.register.hobby.HobbyActivity;
import com.welnovel.deer.presentation.register.job.JobActivity;
import com.welnovel.deer.presentation.register.nickname.NicknameActivity;
import com.welnovel.deer.presentation.register.publish.PublishActivity;
import com.welnovel.deer.presentation.register.sex.SexActivity;
import com.welnovel.deer.presentation.register.wechatnum.WeNumActivity;
import com.welnovel.deer.presentation.release.ReleaseActivity;
import com.welnovel.deer.presentation.setting.SettingActivity;
import com.welnovel.deer.presentation.tag.TagActivity;
import com.welnovel.deer.presentation.topic.TopicActivity;
import com.welnovel.deer.presentation.topic.result.TopicResultActivity;

/**
 * 页面跳转及加载对话框的工具方法
 */
public class Navigator {

    /**
     * The reply reaches the passed Activity's onActivityResult under requestCode; topicName and
     * tagIndex go to TopicActivity's intent factory.
     */
    public static void openTopic(Activity activity, String topicName, int tagIndex, int requestCode) {
        activity.startActivityForResult(TopicActivity.newIntent(activity,topicName,tagIndex), requestCode);
    }

    public static void openPersonInfo(Context context) {
        context.startActivity(PersonInfoActivity.newIntent(context));
    }

    /**
     * Returns the dialog unshown; the caller must call show() and later dismiss it, because
     * neither the back key nor a touch outside can cancel it.
     */
    public static ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中，请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * title and url are handed to WebViewActivity's intent factory.
     */
    public static void openWebView(Context context, String title, String url) {
        context.startActivity(WebViewActivity.newIntent(context, title, url));
    }

    /**
     * tags and leaseType go into the intent, and the reply comes back to the passed Activity under
     * requestCode.
     */
    public static void openTag(Activity activity, String[] tags, int leaseType, int requestCode) {
        activity.startActivityForResult(TagActivity.newIntent(activity, tags, leaseType), requestCode);
    }

    /**
     * Starting from the fragment sends the reply to the fragment's own onActivityResult. The
     * fragment must be attached, because its host activity is used to build the intent.
     */
    public static void openTagFromFragment(MeFragment fragment, String[] tags, int leaseType, int requestCode) {
        fragment.startActivityForResult(TagActivity.newIntent(fragment.getActivity(), tags, leaseType), requestCode);
    }


    public static void openHome(Context context) {
        context.startActivity(HomeActivity.createIntent(context));
    }

    public static void openWeNum(Context context,UserRegInfo userRegInfo){
        context.startActivity(WeNumActivity.newIntent(context,userRegInfo));

    }


    public static void openRecharge(Context context) {
        context.startActivity(RechargeActivity.newIntent(context));
    }

    /**
     * Same fragment routing as openTagFromFragment: the reply for userId's detail screen returns
     * to lookFragment, which must be attached.
     */
    public static void openLookDetail(LookFragment lookFragment, long userId, int requestCode) {
        lookFragment.startActivityForResult(LookDetailActivity.newIntent(lookFragment.getActivity(), userId), requestCode);
    }

    public static void openSetting(Context context) {
        context.startActivity(SettingActivity.createIntent(context));
    }

    public static void openPerson(Context context, long userId, int requestCode) {
        context.startActivity(PersonActivity.createIntent(context, userId, requestCode));
    }

    public static void openNotify(Context context) {
        context.startActivity(NotifyActivity.createIntent(context));
    }

    /**
     * The registration screens opened by openAge through openPublish, and by openWeNum, each
     * receive the caller's UserRegInfo through their own intent factory.
     */
    public static void openAge(Context context, UserRegInfo info) {
        context.startActivity(AgeActivity.newIntent(context, info));
    }

    public static void openSex(Context context, UserRegInfo info) {
        context.startActivity(SexActivity.newIntent(context, info));
    }

    public static void openJob(Context context, UserRegInfo info) {
        context.startActivity(JobActivity.createIntent(context, info));
    }

    public static void openNickname(Context context, UserRegInfo info) {
        context.startActivity(NicknameActivity.createIntent(context, info));
    }

    public static void openHobby(Context context, UserRegInfo info) {
        context.startActivity(HobbyActivity.newIntent(context, info));
    }

    public static void openPublish(Context context, UserRegInfo info) {
        context.startActivity(PublishActivity.createIntent(context, info));
    }


    /**
     * The reply goes to the fragment under requestCode; the fragment must be attached for
     * getActivity to supply the context.
     */
    public static void openFilter(HomeFragment fragment, int requestCode) {
        fragment.startActivityForResult(FilterActivity.newIntent(fragment.getActivity()), requestCode);
    }

    /**
     * maxSelect goes to the picker's intent, and the reply returns to the passed Activity under
     * requestCode.
     */
    public static void openImageSelect(Activity fragment, int maxSelect, int requestCode) {
        fragment.startActivityForResult(ImageSelectActivity.createIntent(fragment, maxSelect), requestCode);
    }

    public static void openInteractive(Context context) {
        context.startActivity(InteractiveActivity.createIntent(context));
    }

    /**
     * The reply returns to the passed Activity under requestCode.
     */
    public static void openConstellation(Activity fragment, int requestCode) {
        fragment.startActivityForResult(ChooseConstellationActivity.createIntent(fragment), requestCode);
    }

    /**
     * voicePath is handed to ReleaseActivity's intent factory.
     */
    public static void openRelease(Context context, String voicePath) {
        context.startActivity(ReleaseActivity.newIntent(context, voicePath));
    }

    /**
     * replyType and resourceId are passed to the comment screen's intent factory.
     */
    public static void openComment(Context context, int replyType, long resourceId) {
        context.startActivity(CommentActivity.createIntent(context, replyType, resourceId));
    }

    public static void openBlack(Context context) {
        context.startActivity(BlackActivity.newIntent(context));
    }

    public static void openFeedBack(Context context) {
        context.startActivity(FeedBackActivity.newIntent(context));
    }

    public static void openUpdateFromFragment(MeFragment fragment, int requestCode, String version, int forceUpdate) {
        fragment.startActivityForResult(UpdateActivity.newIntent(fragment.getActivity(), requestCode, version),forceUpdate);
    }

    public static void openUpdateForResult(Activity activity, int requestCode, String version, int forceUpdate) {
        activity.startActivityForResult(UpdateActivity.newIntent(activity, requestCode, version),forceUpdate);
    }

    public static void openPhoneAuth(Context context) {
        // Unlike the other methods, this one builds its Intent directly and adds no extras.
        context.startActivity(new Intent(context, PhoneAuthActivity.class));
    }

    /**
     * topicName is passed through TopicResultActivity's static intent builder.
     */
    public static void openTopicResult(Context context, String topicName) {
        context.startActivity(TopicResultActivity.getStartIntent(context, topicName));
    }
}
