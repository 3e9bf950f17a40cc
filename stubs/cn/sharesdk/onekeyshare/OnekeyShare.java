/*
 * Stand-in for ShareSDK's OnekeyShare (MobTech share sheet, not served): show() opens a sheet listing the share
 * platforms; picking one hands the title, text and link to the device's own share chooser and reports onComplete
 * (action Platform.SHARE) to the PlatformActionListener given with setCallback. Dismissing the sheet reports nothing.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

    private static final Platform[] PLATFORMS = {
            new Platform("Wechat", 1), new Platform("WechatMoments", 2), new Platform("QQ", 3),
            new Platform("QZone", 4), new Platform("SinaWeibo", 5)};
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private PlatformActionListener callback;

    /** Authorization by the platforms' own apps is not used here: nothing to switch off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(LABELS, (dialog, which) -> share(context, PLATFORMS[which]))
                .show();
    }

    private void share(Context context, Platform platform) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + "\n" + (url != null ? url : titleUrl));
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, Platform.SHARE, e);
            }
            return;
        }
        if (callback != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("title", title);
            result.put("text", text);
            result.put("imageUrl", imageUrl);
            result.put("url", url);
            callback.onComplete(platform, Platform.SHARE, result);
        }
    }
}
