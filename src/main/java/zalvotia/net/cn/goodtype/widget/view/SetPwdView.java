/*
 * Password entry with a confirmation field, each wrapped in a TextInputLayout that shows inline
 * errors. Text watchers validate while the user types: the first field needs 6 to 16 characters
 * and the second must not be empty. getPwd repeats those checks, adds a match check and sets the
 * matching error. It returns the password only when all checks pass, otherwise null.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

/**
 * 文件描述：设置密码<br>
 */
public class SetPwdView extends LinearLayoutCompat {

    private TextInputLayout mPwdLayout;
    private TextInputLayout mConfirmPwdLayout;

    private EditText mPwd;
    private EditText mConfirmPwd;

    public SetPwdView(Context context) {
        this(context, null);
    }

    public SetPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.set_pwd_view, this, true);
        mPwdLayout = findViewById(R.id.pwd_layout);
        mConfirmPwdLayout = findViewById(R.id.confirm_pwd_layout);
        mPwd = findViewById(R.id.edit_pwd);
        mConfirmPwd = findViewById(R.id.edit_confirm_pwd);
        initEvent();
    }

    private void initEvent() {
        mPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts chars: 'abc12' (5) shows the tip, 'abc123' (6) clears it, and any
                // 17-char entry shows it again.
                if (s.toString().length() < 6 || s.toString().length() > 16) {
                    mPwdLayout.setErrorEnabled(true);
                    mPwdLayout.setError(getContext().getString(R.string.pwd_tip));
                } else {
                    // Turning the error off also hides the message set in the branch above.
                    mPwdLayout.setErrorEnabled(false);
                }
            }
        });
        mConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here. Whether the two fields match is left to getPwd.
                if (s.toString().isEmpty()) {
                    mConfirmPwdLayout.setErrorEnabled(true);
                    mConfirmPwdLayout.setError(getContext().getString(R.string.confirm_pwd_tip));
                } else {
                    mConfirmPwdLayout.setErrorEnabled(false);
                }
            }
        });
    }

    public String getPwd() {
        String pwd = mPwd.getText().toString();
        // An empty string already fails the length < 6 test, so the isEmpty check adds nothing.
        if (pwd.isEmpty() || pwd.length() < 6 || pwd.length() > 16) {
            mPwdLayout.setErrorEnabled(true);
            mPwdLayout.setError(getContext().getString(R.string.pwd_tip));
            return null;
        } else {
            // The confirmation is only examined once the first password passes, so each call sets
            // at most one new error.
            String confirmPwd = mConfirmPwd.getText().toString();
            if (confirmPwd.isEmpty()) {
                mConfirmPwdLayout.setErrorEnabled(true);
                mConfirmPwdLayout.setError(getContext().getString(R.string.confirm_pwd_tip));
                return null;
            } else if (!confirmPwd.equals(pwd)) {
                mConfirmPwdLayout.setErrorEnabled(true);
                mConfirmPwdLayout.setError(getContext().getString(R.string.confirm_pwd_error));
                return null;
            } else {
                // confirmPwd equals pwd at this point, so either could be returned.
                return confirmPwd;
            }
        }
    }
}
