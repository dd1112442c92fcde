/*
 * Shows a five-star rating dialog and sends the user either to an app market or to a feedback
 * screen, depending on the rating. The inner RatingAdapter draws the stars and, once a star is
 * tapped, calls back into the dialog to enable the action button. The button then takes two taps.
 * The first swaps the button and description texts. The second opens the market (rating 5) or
 * FeedbackActivity (rating 1–4) and dismisses the dialog. The shared firstTap flag links the two
 * taps, and onDismiss resets it together with the button state, ready for the next showing.
 */
package app.camera.core.feature.rating.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.filter.camera.lite.R
import com.shuizhuxjandroid.cameraaccts.R as AppR
import app.camera.core.feature.analytics.EventTracker
import app.camera.core.feature.data.ui.SettingsHelper
import app.camera.core.feature.rating.market.MarketHelper
import app.camera.core.ui.DensityUtils
import app.common.core.toast.ToastUtils
import quasanix.FeedbackActivity
import quasanix.LottieAnimView

class RateUsDialog : DialogFragment() {

    companion object {
        // The first tap on the action button only updates the texts; the next tap acts on the rating.
        var firstTap = true
    }

    var sourceId: String? = null

    /**
     * With five stars, only a full 5-star rating reaches this value and takes the market path.
     */
    private val threshold = 5


    private val adapter by lazy {
        // The lambda ignores the rating it is passed and reads adapter.rating later; selectedIndex
        // is already set by the time this runs.
        RatingAdapter {


            // The action button is enabled only once a star has been chosen; onDismiss disables it
            // again.
            view?.findViewById<TextView>(R.id.tvGoFeedBack)!!.isEnabled = true
            val drawable = view?.findViewById<TextView>(R.id.tvGoFeedBack)!!
                .background as GradientDrawable
            drawable.setColor(Color.parseColor("#FF54B5"))
            reportMarketEvent("score")
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onGoFeedbackClick(view: View){

        // An example: tapping the third star gives selectedIndex 2, so the rating here is 3 and
        // the feedback branch applies.
        val currentLevel = adapter.rating
        if (firstTap){
            // If no star is chosen (rating 0), neither text changes, but firstTap still becomes
            // false below.
            if (currentLevel >= threshold) {
                this.view?.findViewById<TextView>(R.id.tvGoFeedBack)?.text = resources.getString(
                    AppR.string.rate_us_button_market
                )
                this.view?.findViewById<TextView>(R.id.tv_desc)!!.text = resources
                    .getString(AppR.string.rate_us_desc_market)
            } else if (currentLevel > 0) {

                this.view?.findViewById<TextView>(R.id.tvGoFeedBack)?.text = resources.getString(
                    AppR.string.rate_us_button_feedback
                )
                this.view?.findViewById<TextView>(R.id.tv_desc)!!.text = resources
                    .getString(AppR.string.rate_us_desc_feedback)
            }
            firstTap = false
        }else{
            if (currentLevel >= threshold) {
                // A null sourceId leaves feedResult null, so control drops to the fallback market
                // lookup.
                val feedResult = sourceId?.let { MarketHelper.isAppInstalled(requireContext(), it) }
                if (feedResult == true) {
                    trackAction("market", sourceId)
                    // The !! holds because feedResult can only be true when sourceId was not null.
                    MarketHelper.openMarket(requireContext(), sourceId!!)
                    SettingsHelper.putBoolean(requireContext(), "KEY_IS_SCORE", true)

                } else {
                    val marketPackage = MarketHelper.findInstalledMarket(requireContext())
                    // An empty result means no market package was found, so only a toast is shown
                    // and KEY_IS_SCORE is not stored.
                    if (TextUtils.isEmpty(marketPackage)) {
                        trackAction("market", "toast")
                        ToastUtils.show(
                            requireContext(),
                            "您未安装应用市场",
                            Toast.LENGTH_LONG
                        )
                    } else {
                        SettingsHelper.putBoolean(requireContext(), "KEY_IS_SCORE", true)
                        MarketHelper.openMarket(requireContext(), marketPackage)
                        trackAction("market", marketPackage)
                    }
                }
            } else {
                // Any rating below the threshold, including 0, ends up here and opens the feedback
                // screen with a title and a fixed address as extras.
                trackAction("feedback", sourceId)
                val intent = Intent(context, FeedbackActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("extra_title", getString(AppR.string.feedback_title))
                intent.putExtra("extra_url", "https://wj.qq.com/s2/11238584/b935")
                startActivity(intent)
            }
            // Every branch of the second tap dismisses the dialog, which resets firstTap through
            // onDismiss.
            dismissAllowingStateLoss()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onCloseClick(view: View) {
        // Both events read the current rating, so a close or later tap is logged along with
        // whatever stars were chosen.
        reportMarketEvent("close")
        trackAction("close",sourceId)
        dismissAllowingStateLoss()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onLaterClick(view: View) {
        reportMarketEvent("later")
        trackAction("later",sourceId)
        dismissAllowingStateLoss()
    }


    private fun setupRatingBar() {
        // The context check guards requireContext, which would throw if the fragment were
        // detached.
        if (context != null){
            view?.findViewById<RecyclerView>(R.id.rating_bar)
                ?.layoutManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL,
                false
            )
            view?.findViewById<RecyclerView>(R.id.rating_bar)?.adapter = adapter

        }
    }

    private fun reportMarketEvent(action: String) {
        EventTracker.trackClick(
            category = "market_score_dialog",
            action = action,
            value = adapter.rating.toString()
        )
    }


    /**
     * The event category depends on the rating at call time; for example, rating 5 gives
     * "five_stars_dialog", and from "toast" is passed through as is.
     */
    private fun trackAction(actionName: String, from: String?) {
        val dialogName = getDialogName()
        val extra =
            when (dialogName) {
                "five_stars_dialog" -> {
                    // Only the five-star event carries extra data: the raw marker "toast", or the
                    // market name looked up from the store package passed in.
                    when (from) {
                        "toast" -> from
                        else -> MarketHelper.getMarketName(from)
                    }
                }

                else -> ""
            }
        EventTracker.trackClick(
            category = dialogName,
            action = actionName,
            value = adapter.rating.toString(),
            extraData = extra
        )
    }


    class RatingAdapter(
        private val onRatingSelect: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * -1 means no star is chosen, which gives a rating of 0.
         */
        private var selectedIndex = -1
        val rating: Int
            get() = selectedIndex + 1

        private val onItemClick =
            @SuppressLint("NotifyDataSetChanged")
            { position: Int, _: View ->
                if (RateUsDialog.firstTap) {
                    selectedIndex = position
                    // selectedIndex is set before the callback so that anything in the callback
                    // reading rating sees the new value.
                    onRatingSelect(position + 1)
                    // Every item is rebound so that each star's selected state matches the new
                    // index.
                    notifyDataSetChanged()
                }
            }

        class RatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = itemView.findViewById(AppR.id.iv_rating_star)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppR.layout.item_rate_us_rating, parent, false)
            return RatingViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {

            if (holder is RatingViewHolder) {
                // The click listener is replaced on every bind and captures the position of that
                // bind.
                holder.imageView.setOnClickListener { view -> onItemClick(position, view) }
                holder.imageView.setImageResource(AppR.drawable.selector_rate_star)
                // Stars up to and including the chosen one are drawn as selected; for example,
                // with selectedIndex 2, positions 0 to 2 are filled.
                holder.imageView.isSelected = position <= selectedIndex
            }
        }

        /**
         * The item count is fixed at five, which matches threshold.
         */
        override fun getItemCount(): Int = 5
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists when onCreateView runs, so the title feature can still be
        // requested before any content is set.
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.let { window ->
                val padding = DensityUtils.dp2px(window.context, 30f).toInt()
                window.decorView.setPadding(padding, 0, padding, 0)
                window.attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.CENTER
                }
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            setCanceledOnTouchOutside(false)
            // Back presses and outside touches do nothing, so the dialog closes only through its
            // own buttons.
            setCancelable(false)
        }
        return inflater.inflate(AppR.layout.dialog_rate_us, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        dialog?.run {
            setOnCancelListener(null)
            setOnDismissListener(null)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {

        // The animation is stopped only if it is visible and running, and its progress is set back
        // to the start.
        if (view?.findViewById<LottieAnimView>(R.id.lottie_view)?.visibility==View.VISIBLE){
            if (view?.findViewById<LottieAnimView>(R.id.lottie_view)?.isAnimating == true){
                view?.findViewById<LottieAnimView>(R.id.lottie_view)?.cancelAnimation()
                view?.findViewById<LottieAnimView>(R.id.lottie_view)?.progress = 0f
            }
        }

        // These resets leave the next showing in its initial state: a first tap pending, the
        // button disabled and its background color changed.
        firstTap = true
        view?.findViewById<TextView>(R.id.tvGoFeedBack)!!.isEnabled = false
        val drawable = view?.findViewById<TextView>(R.id.tvGoFeedBack)!!
            .background as GradientDrawable
        drawable.setColor(Color.parseColor("#E4E4E4"))
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The assets folder is set before the animation resource; neither call starts playback.
        this.view?.findViewById<LottieAnimView>(R.id.lottie_view)!!.setImageAssetsFolder("anim")
        this.view?.findViewById<LottieAnimView>(R.id.lottie_view)!!.setAnimation(AppR.raw.rate_us_anim)

        this.view?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { onCloseClick(it) }
        this.view?.findViewById<TextView>(R.id.tvLater)?.setOnClickListener { onLaterClick(it) }
        this.view?.findViewById<TextView>(R.id.tvGoFeedBack)?.setOnClickListener { onGoFeedbackClick(it) }
        // The rating bar is set up after the click handlers, once the view exists, because it
        // looks up the RecyclerView through this.view.
        setupRatingBar()
        EventTracker.trackShow(
            eventName = "market_score_dialog",
        )
    }
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Any exception from showing is caught and dropped, so the caller gets no error and no
            // dialog.
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }





    private fun getDialogName(): String {
        // The name is derived from the live adapter rating: 5 gives the five-star name, and 0 to 4
        // give the below-five name.
        return if (adapter.rating >= threshold) {
            "five_stars_dialog"
        } else {
            "Below_five_dialog"
        }
    }
}
