package cn.quasanix.userguide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

/** The user guide shown after a guide reward: one message, closed by a tap. */
public final class GuideDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.guide_reward_message);
        message.setPadding(48, 48, 48, 48);
        message.setOnClickListener(v -> finish());
        setContentView(message);
    }
}
