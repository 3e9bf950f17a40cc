/*
 * Shows short toasts using the application context. On API level 25 each toast is patched so that
 * a BadTokenException thrown while its internal handler processes a message is caught and dropped.
 */
package app.util

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes
import com.welnovel.deer.AppContext

object ToastHelper {

    fun showText(sequence: CharSequence?): Toast {
        // The toast is patched before show is called, so the wrapping handler is already in place
        // when the toast is displayed.
        val toast = Toast.makeText(AppContext.getContext(), sequence, Toast.LENGTH_SHORT)
        fixBadTokenException(toast)
        toast.show()
        return toast
    }

    fun showToast(@StringRes id: Int): Toast {
        val toast = Toast.makeText(AppContext.getContext(), id, Toast.LENGTH_SHORT)
        fixBadTokenException(toast)
        toast.show()
        return toast
    }

    /**
     * Only SDK 25 is patched. On other levels, or if either field is missing or inaccessible, the
     * toast is returned unchanged.
     */
    fun fixBadTokenException(toast: Toast): Toast {
        //fix at api 25
        if (Build.VERSION.SDK_INT == 25) {
            try {
                val mTN = Toast::class.java.getDeclaredField("mTN")
                mTN.isAccessible = true
                val tn = mTN.get(toast)
                val mHandler = mTN.type.getDeclaredField("mHandler")
                mHandler.isAccessible = true
                val handler = mHandler.get(tn) as Handler
                // A thread without a Looper gets an IllegalStateException here. The catch blocks
                // below do not catch it.
                val looper = Looper.myLooper() ?: throw IllegalStateException("Can't toast on a thread that has not called Looper.prepare()")
                // Replaces the handler stored in the object held by mTN with a wrapper bound to
                // the calling thread's looper.
                mHandler.set(tn, SafeToastHandler(handler,
                    looper,
                    looper))
            } catch (e: IllegalAccessException) {

            } catch (e: NoSuchFieldException) {

            }
        }
        return toast
    }

    private class SafeToastHandler(private val target: Handler,
                                   looper: Looper,
                                   looper1: Looper)
        : Handler(looper1) {

        /**
         * Calls the original handler's handleMessage directly, so its message logic runs unchanged
         * and only BadTokenException is swallowed.
         */
        override fun handleMessage(msg: Message) {
            try {
                target.handleMessage(msg)
            } catch (e: WindowManager.BadTokenException) {

            }
        }
    }
}
