/*
 * Runs the second step of phone sign-in, where the user types the code sent to a number. onCreate
 * starts a 60-second countdown on the send button and watches the input. Once six characters are
 * typed, the button changes from a countdown into a login button. A click passes the text to
 * verifyCode, which calls the login manager taken from PhoneLoginActivity. On success it stores
 * and reports the user, opens any "next" deep link from the launching intent's data, and closes.
 */
package cn.sybetro.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import accountkit.sdk.core.api.login.FilterItem;
import accountkit.sdk.core.api.login.LoginCallback;
import accountkit.sdk.core.api.model.UserInfo;
import accountkit.sdk.core.api.store.AccountStore;
import app.camera.core.feature.router.link.DeepLinkRouter;

import appkit.common.core.res.AdSettings;
import appkit.common.core.res.EventTracker;
import appkit.common.core.res.FilterLoadCallback;
import appkit.common.core.res.Layouts;
import appkit.common.core.res.ViewIds;
import appkit.common.core.stats.report.EventReporter;
import appkit.common.core.ui.ToastUtil;

public class GetCodeActivity extends AppCompatActivity {

  public CodeCountDownTimer codeTimer;
  public FilterItem loginManager;
  public Button sendCodeButton;
  public EditText codeInput;
  public ImageView backView;
  public TextView codeNumView;
  public String formSource = "";


  /**
   * Reads PhoneLoginActivity's static loginManager when the activity is created, so it must be set
   * first. If it is null, verifyCode does nothing after the length check.
   */
  public GetCodeActivity() {
    loginManager = PhoneLoginActivity.loginManager;
  }

  public final void bindViews() {
    sendCodeButton = findViewById(ViewIds.count_btn);
    codeInput = findViewById(ViewIds.input_code);
    backView = findViewById(ViewIds.back_iv);
    codeNumView = findViewById(ViewIds.show_code_num);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activity_getcode);
    bindViews();
    // Sixty seconds, ticking once a second, starting as soon as the screen opens.
    codeTimer = new CodeCountDownTimer(60000, 1000);
    codeTimer.start();
    setBackListener();
    String num = getIntent().getStringExtra("num");
    codeNumView.getPaint().setFakeBoldText(true);
    // The number comes from the "num" extra and is appended to the send_code_to text.
    codeNumView.setText(getString(FilterLoadCallback.send_code_to) + num);

    codeInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only an exact length of six turns the button into login and stops the countdown. Any
        // other length restores the normal background and the get-code label, and the countdown is
        // not restarted.
        if (codeInput.getText().length() == 6) {
          sendCodeButton.setBackgroundResource(AdSettings.get_code_press);
          sendCodeButton.setText(FilterLoadCallback.login);
          codeTimer.cancel();
        } else {
          sendCodeButton.setBackgroundResource(AdSettings.get_code_normal);
          sendCodeButton.setText(FilterLoadCallback.get_code);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    sendCodeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String s = codeInput.getText().toString();
        verifyCode(s);
      }
    });
    Intent intent = getIntent();
    // Kept in a field because the success callback passes it both to the sign_in event and to the
    // deep link.
    formSource = intent.getStringExtra("form_source");


  }


  public final void verifyCode(String code) {
    //验证码登录
    AccountStore.getCurrentUser(this);
    // Codes shorter than six are rejected with a toast. Longer ones still go to the login manager.
    if (code.length() < 6) {
      ToastUtil.show(GetCodeActivity.this, getString(FilterLoadCallback.error_code), Toast.LENGTH_SHORT);
      return;
    }
    if (loginManager != null) {
      loginManager.login(code, new LoginCallback() {
        @Override
        public void onLoginFailed(int errorCode, String message) {
          // The errorCode and message from the callback are ignored, and the same toast is shown
          // for any failure.
          ToastUtil.show(GetCodeActivity.this, getString(FilterLoadCallback.code_error), Toast.LENGTH_SHORT);
        }

        @Override
        public void onLoginSuccess(UserInfo info) {
          if (info != null) {
            info.save(GetCodeActivity.this, true);
          }
          // Read after info.save. When the stored user has a non-empty userId, it sets login state
          // 1 and is sent as the phone value of the sign_in event.
          UserInfo beforeLoginUser = AccountStore.getCurrentUser(GetCodeActivity.this);
          if (beforeLoginUser != null && !TextUtils.isEmpty(beforeLoginUser.userId)) {
            if (EventTracker.getInstance() != null) {
              EventTracker.getInstance().setLoginState(1);
            }
          }
          String phone = null;
          if (beforeLoginUser != null && !TextUtils.isEmpty(beforeLoginUser.userId)) {
            phone = beforeLoginUser.userId;
          }
          EventReporter.report("sign_in", formSource, phone, null, null, null, "phone_num", null, null, null, null, null, null, null, null);
          ToastUtil.show(GetCodeActivity.this, GetCodeActivity.this.getString(FilterLoadCallback.verify_success), Toast.LENGTH_SHORT);
          // The login link's next page (the one that asked for sign-in) opens now.
          String next = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("next");
          // An absent or empty "next" parameter opens nothing, but the activity still finishes.
          if (!TextUtils.isEmpty(next)) {
            DeepLinkRouter.open(GetCodeActivity.this, next, formSource, "login");
          }
          finish();
        }

        @Override
        public void onPreLogin(int code) {

        }

        @Override
        public void onPrePrepare(int code) {

        }

        @Override
        public void onPrepareFinish() {

        }
      });
    }

  }

  @Override
  protected void onDestroy() {
    // Cancelling stops onTick from writing to the button after the activity is destroyed.
    if (codeTimer != null) {
      codeTimer.cancel();
    }
    super.onDestroy();
  }

  public final void setBackListener() {
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        // Passes the same intent data back, so the "next" link survives returning to the phone
        // entry screen.
        Intent intent2 = new Intent(GetCodeActivity.this, PhoneLoginActivity.class).setData(getIntent().getData());
        startActivity(intent2);
      }
    });
  }


  public class CodeCountDownTimer extends CountDownTimer {
    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Integer division drops the fraction, so 42750 ms left shows the get_again text followed by
      // "42s".
      sendCodeButton.setText(getString(FilterLoadCallback.get_again) + millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
      // Only the background is reset here, and the label keeps the text from the last tick.
      sendCodeButton.setBackgroundResource(AdSettings.get_code_normal);
    }
  }
}
