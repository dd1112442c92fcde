/*
 * Follows the login link into PhoneLoginActivity, enters a phone number, and tries codes on
 * GetCodeActivity until the one recorded by the login manager signs in. AccountStore.current and
 * PhoneLoginActivity.loginManager are static, so signOut clears both after each test and no
 * sign-in carries over.
 */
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

    /** Enters the number on the login link's page; the code page it opens, or null. */
    public static GetCodeActivity enterNumber(Intent login, String number) {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, login).setup().get();
        ((EditText) phone.findViewById(R.id.input_phone)).setText(number);
        phone.findViewById(R.id.get_code_btn).performClick();
        Intent next = shadowOf(phone).getNextStartedActivity();
        // Null means no activity was started, as happens when the number is rejected.
        return next == null ? null : Robolectric.buildActivity(GetCodeActivity.class, next).setup().get();
    }

    @Test
    public void numberThenCodeSignsIn() {
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.shuizhuxjandroid.cameraaccts/login?next=xapplink%3A%2F%2Fcom.shuizhuxjandroid.cameraaccts%2Fedit_page"))
                .setPackage("com.shuizhuxjandroid.cameraaccts");
        // The link resolves to PhoneLoginActivity through the package manager, so the manifest's
        // intent filter is checked too.
        assertEquals(PhoneLoginActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(route, 0).activityInfo.name);
        route.putExtra("form_source", "edit_page");
        // "1380" is rejected with the error_phone toast, and no code page opens.
        assertNull(enterNumber(route, "1380"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());

        GetCodeActivity codePage = enterNumber(route, "13800000000");
        // The number reaches the code page as the "num" extra.
        assertEquals("13800000000", codePage.getIntent().getStringExtra("num"));
        EditText code = codePage.findViewById(R.id.input_code);

        code.setText("12");
        codePage.findViewById(R.id.count_btn).performClick();
        // "12" gets the error_code toast, while a wrong six-digit code below gets code_error, with
        // no user and no next activity.
        assertEquals(codePage.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());
        String sent = PhoneLoginActivity.loginManager.lastSentCode;
        // The wrong code is picked to differ from the sent one: "000001" if "000000" was sent,
        // otherwise "000000".
        code.setText(sent.equals("000000") ? "000001" : "000000");
        codePage.findViewById(R.id.count_btn).performClick();
        assertEquals(codePage.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertNull(AccountStore.getCurrentUser(codePage));
        assertNull(shadowOf(codePage).getNextStartedActivity());

        code.setText(sent);
        codePage.findViewById(R.id.count_btn).performClick();
        // The sent code signs in with the phone number as userId and finishes the page.
        assertEquals("13800000000", AccountStore.getCurrentUser(codePage).userId);
        assertTrue(codePage.isFinishing());
    }
}
