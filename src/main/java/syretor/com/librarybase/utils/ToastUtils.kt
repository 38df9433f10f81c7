/*
 * Shows short toasts on the main thread for callers on any thread. It uses the Activity's
 * runOnUiThread when the context is an Activity, and otherwise posts to a Handler bound to the
 * main Looper.
 */
package syretor.com.librarybase.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

class ToastUtils private constructor() {

    companion object {
        private val HANDLER = Handler(Looper.getMainLooper())
        fun showString(context: Context?, text: String?) {
            try {
                // Skips null or empty text, any text containing "System", and a null context.
                if (!TextUtils.isEmpty(text) && !text!!.contains("System") && context != null) {
                    if (context is Activity) {
                        context!!.runOnUiThread(Runnable { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() })
                    } else {
                        HANDLER.post(Runnable { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() })
                    }
                }
            } catch (e: Exception) {
                LogUtils.ex(e);
            }
        }
    }


}
