/*
 * A Dialog using the app's Dialog style that shows the progress layout. The back key or a tap
 * outside the dialog dismisses it.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welnovel.deer.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
