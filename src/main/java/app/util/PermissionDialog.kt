/*
 * Shows a two-button prompt with the given message. Only when the user confirms does it request
 * the listed permissions through PermissionHelper.
 */
package app.util

import android.content.Context
import app.callback.ConfirmCallback
import app.permission.PermissionHelper

object PermissionDialog {
    fun showPermissionDialog(context: Context, permissions: List<String>, msg: String) {
        DialogUtils.getInstance().showTwoButtonDialog(context, PermissionDialogCallback(context,permissions),
                "温馨提示",
                msg,
                "取消",
                "去打开")
    }

    /**
     * Holds the context and permission list so the request can be made from the confirm button.
     * Cancelling does nothing.
     */
    class PermissionDialogCallback(private val context: Context,private val permissions: List<String>) : ConfirmCallback {
        override fun onCancel() {}
        override fun onConfirm() {
                PermissionHelper.requestPermissions(context, permissions)
        }
    }
}
