/*
 * Shows modal dialogs and reports the user's choice through callbacks. One method wraps the custom
 * ActionDialog and maps its three buttons to the three ActionCallback methods. The other two build
 * AppCompat AlertDialogs with cancel and confirm buttons. Every button handler dismisses the
 * dialog before calling back, so the callback can open another dialog. The instance is a lazily
 * created singleton, reached through the nested holder class.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.callback.ActionCallback;
import app.callback.ConfirmCallback;
import widget.ActionDialog;

public class DialogUtils {

    public DialogUtils() {
    }

    public static class DialogUtilsHolder {
        public static final DialogUtils instance = new DialogUtils();

        public static DialogUtils getInstance() {
            return instance;
        }
    }

    public static DialogUtils getInstance() {
        return DialogUtilsHolder.getInstance();
    }

    /**
     * The callback must not be null, because each click calls it without a check. The first button
     * maps to onComplete, the second to onStart and the third to onError.
     */
    public void showConfirmDialog(Context context, String message, String content, final ActionCallback callback) {
        final ActionDialog dialog = new ActionDialog(context, message, content, "", false);
        dialog.setListener(new ActionDialog.ActionListener() {
            @Override
            public void onFirstClick() {
                dialog.dismiss();
                callback.onComplete();
            }

            @Override
            public void onSecondClick() {
                dialog.dismiss();
                callback.onStart();
            }

            @Override
            public void onThirdClick() {
                dialog.dismiss();
                callback.onError();
            }
        });

        dialog.show();
    }

    /**
     * The title is empty and the button labels are the fixed Chinese cancel and confirm texts. A
     * null callback is allowed and just dismisses the dialog.
     */
    public void showAlertDialog(Context context, final ConfirmCallback callback, String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage(msg);

        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // With cancelable set to false, the back key and outside taps do not close the dialog. It
        // ends through one of the two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * Same flow as showAlertDialog, but the caller supplies the title, the message and both button
     * labels.
     */
    public void showTwoButtonDialog(Context context, final ConfirmCallback callback, String title, String msg, String negBut, String posBut) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);

        dialogBuilder.setNegativeButton(negBut, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        dialogBuilder.setPositiveButton(posBut, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
}
