/*
 * First sign-in step: reads the phone number and asks the shared login manager to send a code to
 * it. On success it opens GetCodeActivity with the number, the form_source extra and the intent's
 * data, then finishes. On failure it shows an error toast and the screen stays open.
 */
package cn.sybetro.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.shuizhuxjandroid.cameraaccts.R;

import accountkit.sdk.core.api.login.FilterItem;
import accountkit.sdk.core.api.login.LoginCallback;
import accountkit.sdk.core.api.model.UserInfo;
import appkit.common.core.ui.ToastUtil;

/**
 * Sign-in by phone, first step: the number. The login manager sends the code to it, then
 * GetCodeActivity (which takes the same manager and the login link) asks for the code.
 */
public class PhoneLoginActivity extends AppCompatActivity {
    /**
     * Static so the code step can reach the same instance; one is created only when none exists
     * yet, so an instance set earlier is reused.
     */
    public static FilterItem loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        if (loginManager == null) {
            loginManager = new FilterItem();
        }
        final EditText phoneInput = findViewById(R.id.input_phone);
        findViewById(R.id.get_code_btn).setOnClickListener(v -> {
            // Only trimmed; no format check happens here before sendCode.
            final String num = phoneInput.getText().toString().trim();
            loginManager.sendCode(num, new LoginCallback() {
                @Override
                public void onLoginFailed(int errorCode, String message) {
                    ToastUtil.show(PhoneLoginActivity.this, getString(R.string.error_phone), Toast.LENGTH_SHORT);
                }

                // Only failure and onPrepareFinish act at this step; the other callbacks are left
                // empty.
                @Override
                public void onLoginSuccess(UserInfo info) {
                }

                @Override
                public void onPreLogin(int code) {
                }

                @Override
                public void onPrePrepare(int code) {
                }

                @Override
                public void onPrepareFinish() {
                    Intent intent = new Intent(PhoneLoginActivity.this, GetCodeActivity.class);
                    intent.putExtra("num", num);
                    intent.putExtra("form_source", getIntent().getStringExtra("form_source"));
                    // Passes the data URI through, so the login link reaches the code step.
                    intent.setData(getIntent().getData());
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so back from the code
                    // step does not return here.
                    finish();
                }
            });
        });
    }
}
