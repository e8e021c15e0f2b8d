/*
 * A phone number field that inserts spaces as digits are typed, giving 3-4-4 groups such as 138
 * 1234 5678. An input filter limits the length and the shape of each insertion. A TextWatcher adds
 * or removes the two spaces when the edit is at the end of the text, and forwards every change to
 * the listener. getPhoneNumber and setPhone convert between the spaced text and a plain
 * eleven-digit number.
 */
package zalvotia.net.cn.goodtype.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * @说明: 手机号输入框，输入时按 3-4-4 位以空格分隔
 */

public class PhoneEditText extends AppCompatEditText {
    /**
     * Checked against each inserted chunk, not the whole text. The first branch allows empty text
     * for deletions and the space-plus-digit the watcher inserts; the second allows set text such
     * as 138 1234 5678.
     */
    private final String INPUT_REGEX = " ?\\d?|(\\d* ?\\d* ?\\d*)";
    public static final String PHONE_REGEX = "^(1)\\d{10}$";

    private PhoneTextChangedListener phoneTextChangedListener;
    private TextWatcher textWatcher;

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 13 characters means eleven digits plus two spaces; returning an empty string rejects the
        // insertion, and null keeps it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), (source, start, end, dest, dstart, dend) -> {
            String mySource = source.toString();
            if (!mySource.matches(INPUT_REGEX)) {
                return "";
            }
            return null;
        }});
        setLongClickable(false);
        setTextIsSelectable(false);
        setInputType(InputType.TYPE_CLASS_PHONE);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits at the end of the text are reformatted; edits in the middle are left
                // as they are.
                if (start < s.length() - 1) {
                    return;
                }
                if (count == 1) {
                    if (start == 3) {
                        // Typing a fourth digit, e.g. 1381, makes the text 138 1. The replace
                        // re-enters this method with count 2, which matches neither branch, so the
                        // call does not repeat.
                        getEditableText().replace(3, 4, " " + s.subSequence(3, 4));
                    }
                    if (start == 8) {
                        getEditableText().replace(8, 9, " " + s.subSequence(8, 9));
                    }
                }
                if (count == 0) {
                    // Deleting the digit after a space, e.g. 138 1 to 138 plus a trailing space,
                    // also removes that space, leaving 138.
                    if (start == 4) {
                        getEditableText().delete(3, 4);
                    }
                    if (start == 9) {
                        getEditableText().delete(8, 9);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneTextChangedListener != null) {
                    String string = s.toString();
                    phoneTextChangedListener.textChange(string);
                }
            }
        };
        this.addTextChangedListener(textWatcher);
    }

    /**
     * 得到手机号
     *
     * @return 手机号，或者null
     */
    public String getPhoneNumber() {
        String string = getText().toString();
        String temp = string.replace(" ", "");
        boolean matches = temp.matches(PHONE_REGEX);
        String result = null;
        if (matches) {
            result = temp.replace(" ", "");
        }
        return result;
    }

    /**
     * 设置手机号
     */
    public void setPhone(String phoneNumber) {
        boolean matches = phoneNumber.matches(PHONE_REGEX);
        String temp;
        if (matches) {
            temp = phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7);
            setText(temp);
        }
    }

    public void setPhoneTextChangedListener(PhoneTextChangedListener phoneTextChangedListener) {
        this.phoneTextChangedListener = phoneTextChangedListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the watcher from being registered twice, since init already added
        // it.
        removeTextChangedListener(textWatcher);
        addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(textWatcher);
    }

    public interface PhoneTextChangedListener {
        void textChange(String string);
    }

}
