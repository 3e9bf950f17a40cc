/*
 * Keeps an EditText's trimmed text within a weighted length limit. After each edit it cuts the
 * text with StringUtils.truncate, where wide characters count as 2, and writes the shorter text
 * back with the cursor at the end.
 */
package app.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthTextWatcher implements TextWatcher {

    public EditText editText;
    public int maxLength;

    public MaxLengthTextWatcher(EditText editText, int maxLength){
        this.editText=editText;
        this.maxLength=maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String txt = s.toString().trim();
        if (!TextUtils.isEmpty(txt)) {
            String subTxt = app.util.StringUtils.truncate(txt, maxLength);
            // If truncate returns empty, the text is left unchanged. For example, limit 1 with a
            // first character weighing 2.
            if (!TextUtils.isEmpty(subTxt) && !subTxt.equals(txt)) {
                // setText runs afterTextChanged again, but that pass finds text already within the
                // limit, so it stops.
                editText.setText(subTxt);
                editText.setSelection(subTxt.length());
            }
        }
    }

}
