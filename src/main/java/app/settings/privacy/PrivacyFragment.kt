/*
 * Shows a settings screen of privacy and app-information rows. onCreateView inflates the go
 * layout, and onViewCreated then moves the title bar down by the status bar height and gives each
 * row its own click handler. Every handler stops when ClickUtils.isClickAllowed returns false and
 * needs the clicked view's context. Four rows open fixed web pages through WebLauncher, one hands
 * an update check to UpdateChecker, and three start activities through the fragment they are
 * given; the feedback row also reports to Statistics before it starts its activity.
 */
package app.settings.privacy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.filter.camera.lite.R.id as Ids
import com.shuizhuxjandroid.cameraaccts.R
import com.update.UpdateChecker
import com.ads.sdk.core.util.AdSettings
import com.web.core.view.launch.WebLauncher
import com.filter.camera.common.util.ClickUtils
import com.filter.camera.common.stats.event.report.Statistics
import quasanix.AboutActivity
import quasanix.AuthorizationActivity
import quasanix.FeedbackActivity

class PrivacyFragment : Fragment() {

    companion object {
        /**
         * Builds a fragment with no arguments, since none of the handlers read any.
         */
        fun newInstance() = PrivacyFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.go, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so getView() returns the go layout just inflated, and the title
        // bar's margin params can be changed in place.
        val lp = getView()?.findViewById<TextView>(Ids.system_title_bar)?.layoutParams as ViewGroup.MarginLayoutParams
        // Adds the status bar height to the margin already in the layout, e.g. 8 px plus a 24 px
        // status bar gives 32 px.
        lp.topMargin += AdSettings.getStatusBarHeight(activity)
        // The safe call skips any row that is missing from the layout, and that row gets no
        // listener.
        getView()?.findViewById<RelativeLayout>(Ids.preference_privacy_policy)?.let{
            it.setOnClickListener(::onPrivacyPolicyClick)
        }
        getView()?.findViewById<RelativeLayout>(Ids.preference_terms_of_service)?.let{
            it.setOnClickListener(::onTermsOfServiceClick)
        }
        getView()?.findViewById<RelativeLayout>(Ids.preference_about)?.let{
            // These handlers take the fragment as an argument because they start activities
            // through it, not through the view's context.
            it.setOnClickListener { v -> onAboutClick(this, v) }
        }
        getView()?.findViewById<RelativeLayout>(Ids.preference_authorization_setting)?.let{
            it.setOnClickListener { v -> onAuthorizationClick(this, v) }
        }
        getView()?.findViewById<RelativeLayout>(Ids.preference_third_party_information)?.let{
            it.setOnClickListener(::onThirdPartyClick)
        }
        getView()?.findViewById<RelativeLayout>(Ids.preference_update)?.let{
            it.setOnClickListener(::onUpdateClick)
        }
        getView()?.findViewById<RelativeLayout>(Ids.preference_personal_information)?.let{
            it.setOnClickListener(::onPersonalInfoClick)
        }
        getView()?.findViewById<RelativeLayout>(Ids.preference_feedback)?.let{
            it.setOnClickListener { v -> onFeedbackClick(this, v) }
        }
    }

    /**
     * Opens the personal-information page and passes null as the second argument to
     * WebLauncher.open, as the other web rows do.
     */
    fun onPersonalInfoClick(v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        v.context?:return
        WebLauncher.open(v.context, null, "https://www.vendor.example/policy/com_example_app/Personal-information-description-list.html")
    }

    fun onUpdateClick(v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        v.context?:return
        // Gives the update check to UpdateChecker with the view's context, and no result comes
        // back to this fragment.
        UpdateChecker.check(v.context)
    }

    fun onThirdPartyClick(v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        v.context?:return
        val url = "https://www.vendor.example/policy/com_example_app/Third-party-information-sharing-list.html"
        WebLauncher.open(v.context, null, url)
    }

    fun onTermsOfServiceClick(v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        v.context?:return
        val url = "https://www.vendor.example/policy/com_example_app/user_privacy.html"
        WebLauncher.open(v.context, null, url)
    }

    fun onPrivacyPolicyClick(v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        v.context?:return
        val url = "https://www.vendor.example/policy/com_example_app/privacy.html"
        WebLauncher.open(v.context, null, url)
    }

    fun onAuthorizationClick(fragment: Fragment, v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        val context = v.context?:return
        val intent = Intent(context, AuthorizationActivity::class.java)
        // Fragment.startActivity needs the fragment to be attached to an activity when the click
        // arrives.
        fragment.startActivity(intent)
    }

    fun onAboutClick(fragment: Fragment, v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        val context = v.context?:return
        val intent = Intent(context, AboutActivity::class.java)
        fragment.startActivity(intent)
    }

    fun onFeedbackClick(fragment: Fragment, v: View) {
        if (!ClickUtils.isClickAllowed()) {
            return
        }
        val context = v.context?:return
        //上报
        Statistics.report(context)
        val intent = Intent(context, FeedbackActivity::class.java)
        // Starts FeedbackActivity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Passes the title from string resource mm and a fixed page address under the keys
        // extra_title and extra_url.
        intent.putExtra("extra_title", fragment.getString(R.string.mm))
        intent.putExtra("extra_url","https://wj.qq.com/s2/11238584/b935")
        fragment.startActivity(intent)
    }
}
