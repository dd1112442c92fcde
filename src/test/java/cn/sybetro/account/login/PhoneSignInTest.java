package cn.sybetro.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import accountkit.sdk.core.api.store.AccountStore;

/** Sign-in by phone code, opened by the "login" route. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {
    @After
    public void signOut() {
        AccountStore.current = null;
        PhoneLoginActivity.loginManager = null;
    }

    @Test
    public void numberThenCodeSignsIn() {
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.shuizhuxjandroid.cameraaccts/login"))
                .setPackage("com.shuizhuxjandroid.cameraaccts");
        assertEquals(PhoneLoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(route, 0).activityInfo.name);
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, route.putExtra("form_source", "edit_page")).setup().get();
        EditText number = phone.findViewById(R.id.input_phone);
        number.setText("1380");
        phone.findViewById(R.id.get_code_btn).performClick();
        assertEquals(phone.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phone).getNextStartedActivity());

        number.setText("13800000000");
        phone.findViewById(R.id.get_code_btn).performClick();
        Intent next = shadowOf(phone).getNextStartedActivity();
        assertEquals("13800000000", next.getStringExtra("num"));
        GetCodeActivity codePage = Robolectric.buildActivity(GetCodeActivity.class, next).setup().get();
        EditText code = codePage.findViewById(R.id.input_code);

        code.setText("12");
        codePage.findViewById(R.id.count_btn).performClick();
        assertEquals(codePage.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());
        String sent = PhoneLoginActivity.loginManager.lastSentCode;
        code.setText(sent.equals("000000") ? "000001" : "000000");
        codePage.findViewById(R.id.count_btn).performClick();
        assertEquals(codePage.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertNull(AccountStore.getCurrentUser(codePage));

        code.setText(sent);
        codePage.findViewById(R.id.count_btn).performClick();
        assertEquals("13800000000", AccountStore.getCurrentUser(codePage).userId);
        assertTrue(codePage.isFinishing());
    }
}
