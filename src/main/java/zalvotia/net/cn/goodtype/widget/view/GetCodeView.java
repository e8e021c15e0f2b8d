/*
 * Combines a phone field, a code field, a delete button and a get-code button inflated from
 * get_code_view. Tapping get-code checks the phone number and passes it to the registered
 * GetCodeClickListener. The caller then uses startCountdown, and a Handler relabels the button
 * once per second until the countdown ends and the button is re-enabled. getPhone and getCode
 * return the entered values or null, setting the matching error text when a value is missing.
 */
package zalvotia.net.cn.goodtype.widget.view;

import zalvotia.net.cn.goodtype.R;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * 获取验证码view
 */

public class GetCodeView extends LinearLayoutCompat implements View.OnClickListener{

    private PhoneEditText mEditPhone;
    private AppCompatEditText mInputCode;
    private Button mGetCode;
    private ImageButton mDeleteBtn;
    private final int UP_TIME = 1;
    /**
     * Seconds left in the countdown, where 60 means idle; the value fits in a byte.
     */
    private byte delayer = 60;
    private TextInputLayout mPhoneLayout,mCodeLayout;

    public GetCodeView(Context context) {
        this(context, null);
    }

    public GetCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.get_code_view, this, true);
        mPhoneLayout = findViewById(R.id.phone_num_layout);
        mCodeLayout = findViewById(R.id.input_code_layout);
        mEditPhone = findViewById(R.id.edit_phone_num);
        mInputCode = findViewById(R.id.input_code);
        mGetCode = findViewById(R.id.get_code);
        mDeleteBtn = findViewById(R.id.delete);
        mGetCode.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        initEvent();
    }

    private void initEvent(){
        mDeleteBtn.setVisibility(GONE);
        // Shows the delete button only while the phone text is non-empty, and clears the phone
        // error once PhoneEditText reports a number.
        mEditPhone.setPhoneTextChangedListener(s -> {
            if (s.isEmpty()){
                if (mDeleteBtn.getVisibility() == VISIBLE)
                    mDeleteBtn.setVisibility(GONE);
            }else {
                if (mDeleteBtn.getVisibility() == GONE)
                    mDeleteBtn.setVisibility(VISIBLE);
                if (mEditPhone.getPhoneNumber() != null) {
                    mPhoneLayout.setErrorEnabled(false);
                }
            }
        });
        mInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty code turns the error display on, and typing anything turns it off.
                if (s.toString().isEmpty()){
                    mCodeLayout.setErrorEnabled(true);
                }else {
                    mCodeLayout.setErrorEnabled(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_code:
                String phone = mEditPhone.getPhoneNumber();
                // Without a number the error is shown and the listener is not called.
                if ( phone == null) {
                    mPhoneLayout.setError(getContext().getString(R.string.input_phone_hint));
                    return;
                }
                if (getCodeClickListener != null) {
                    getCodeClickListener.getCode(phone);
                }
                break;
            case R.id.delete:
                mEditPhone.setText("");
                break;
        }
    }

    public String getPhone() {
        String phone = mEditPhone.getPhoneNumber();
        if (phone == null) {
            mPhoneLayout.setError(getContext().getString(R.string.input_phone_hint));
        }
        return phone;
    }

    public String getCode() {
        // Whitespace is trimmed, so a blank code counts as empty and returns null.
        String code = mInputCode.getText().toString().trim();
        if (code.isEmpty()){
            mCodeLayout.setError(getContext().getString(R.string.place_input_code));
            return null;
        }
        return code;
    }

    public void startCountdown(){
        // Only starts the ticks; disabling the button is left to setGetCodeEnabled.
        mHandler.sendEmptyMessage(UP_TIME);
    }

    public boolean isEndCountdown(){
        // True while no countdown is running, since the handler resets delayer to 60 when it
        // finishes.
        return delayer == 60;
    }

    public boolean isEnabledGetCode(){
        return mGetCode.isEnabled();
    }

    public void setGetCodeEnabled(boolean enabled){
        mGetCode.setEnabled(enabled);
    }

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the view. Each tick shows delayer, schedules the next tick one second later and then
     * decrements. Starting at 60, the label shows 60 down to 1, and the tick after 1 resets the
     * count to 60, restores the label and re-enables the button.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UP_TIME) {
                if (delayer > 0) {
                    mGetCode.setText(getContext().getString(R.string.again_send, delayer));
                    sendEmptyMessageDelayed(UP_TIME, 1000);
                    delayer--;
                } else {
                    delayer = 60;
                    mGetCode.setText(getContext().getString(R.string.get_code));
                    mGetCode.setEnabled(true);
                }
            }
        }
    };

    private GetCodeClickListener getCodeClickListener;

    public void setGetCodeClickListener(GetCodeClickListener getCodeClickListener) {
        this.getCodeClickListener = getCodeClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping pending ticks keeps the handler from touching the button after detach, and the
        // reset lets a reattached view start idle.
        mHandler.removeMessages(UP_TIME);
        delayer = 60;
        mGetCode.setText(getContext().getString(R.string.get_code));
        mGetCode.setEnabled(true);
        getCodeClickListener = null;
        super.onDetachedFromWindow();
    }

    public interface GetCodeClickListener{

        void getCode(String phoneNumber);

    }
}
