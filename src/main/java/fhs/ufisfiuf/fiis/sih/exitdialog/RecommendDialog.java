/*
 * Shows a centered, non-cancelable recommendation dialog: a looping image carousel, an optional
 * native ad, and tap targets that launch the current item's action URL, record its id with
 * GamelyPlayManager, log an event and dismiss. onViewCreated sets up the window and views, then
 * setupPager builds a PageAdapter over items from GamelyPlayManager. A main-thread handler moves
 * the ViewPager2 forward every 5 seconds, and the page-change callback refreshes the texts and
 * sceneId. Every tracked event reports sceneId, and onDismiss logs an "outside" event only when no
 * tap path has set actionTaken. A receiver for close-system-dialog broadcasts logs Home and
 * recent-apps presses; it is unregistered on dismiss and again on destroy.
 */
package fhs.ufisfiuf.fiis.sih.exitdialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.filter.camera.lite.R;
import com.bramerel.edit.free.CameraApp;

import app.common.core.util.device.DisplayHelper;
import app.studio.base.account.Membership;
import lib.core.common.biz.ads.type.AdTypeNames;
import app.camera.core.feature.ads.config.AdConfig;
import app.common.ads.feed.nativead.CutoutAdView;
import com.camera.app.feature.util.RecommendItem;
import com.camera.app.feature.util.ExitType;
import com.camera.app.feature.util.GamelyPlayManager;
import com.filter.camera.common.util.ClickUtils;
import app.camera.core.feature.action.ActionLauncher;
import com.app.camera.base.ImageLoader;
import common.foundation.app.support.analytics.EventTracker;
import com.lanvitec.common.feature.util.display.DisplayUtil;
import app.camera.core.feature.widget.indicator.option.IndicatorOptions;

import java.util.List;

import quasanix.LottieAnimView;
import quasanix.PageIndicatorView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RecommendDialog extends BaseDialogFragment {

  /**
   * Factory holder whose newInstance builds an unconfigured dialog.
   */
  public static final Companion Companion = new Companion();

  /**
   * Created lazily by sizeAdLayout, reused if that runs again, and destroyed and nulled in
   * onDestroy.
   */
  public CutoutAdView adLoader;
  /**
   * Evaluated once when the fragment is constructed: true when the membership is active or the ad
   * config reports id 94 disabled, the same id sizeAdLayout passes as the ad type.
   */
  public boolean hideAd = Membership.isActive() || !AdConfig.getInstance().isEnabled(94);

  /**
   * Set by the close, button, lottie and picture paths just before dismissing, so onDismiss can
   * tell a deliberate close from any other dismissal.
   */
  public boolean actionTaken;

  /**
   * Stays null until setupPager finds a context and a non-null item list; every reader treats null
   * as "no current item".
   */
  @Nullable
  public PageAdapter adapter;
  /**
   * setupPager copies this into the PageAdapter, so a listener set after the view is created
   * reaches the buttons but not the carousel images; onDismiss clears it.
   */
  @Nullable
  public View.OnClickListener clickListener;

  // 自动翻到下一页
  public @Nullable
  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      if (msg.what == 10000) {
        ViewPager2 adViewPager = getView() == null ? null : getView().findViewById(R.id.vp_img);
        // Reads the current page and adds one; because the adapter reports Integer.MAX_VALUE items
        // for multi-item lists, the index only grows and getItem wraps it with a modulo.
        int position = adViewPager == null ? 0 : adViewPager.getCurrentItem();
        position++;
        ViewPager2 adViewPager2 = getView() == null ? null : getView().findViewById(R.id.vp_img);
        if (adViewPager2 != null)
          adViewPager2.setCurrentItem(position);
      }
    }
  };

  /**
   * Invoked only from onCloseClick and cleared in onDestroy, so the button, lottie and picture
   * paths dismiss without calling it.
   */
  @Nullable
  public Function0<Unit> onDismissCallback;
  /**
   * Registered in onViewCreated and set to null by unregisterCloseReceiver, which lets that method
   * run twice without unregistering twice.
   */
  public CloseSystemDialogReceiver closeReceiver;

  /**
   * Id of the item currently shown, set in onViewCreated and on every page change; each event
   * reports it and isSceneMatched compares it.
   */
  public String sceneId;

  @Override
  public int getLayoutId() {
    return com.shuizhuxjandroid.cameraaccts.R.layout.em;
  }

  @Override
  public boolean canDismiss() {
    // While GamelyPlayManager is intercepting close, this returns false and the dialog reports it
    // cannot be dismissed.
    return !GamelyPlayManager.INSTANCE.isInterceptCloseDialog();
  }

  /**
   * Must be called before the view is created for the carousel images to receive the listener,
   * since setupPager captures it then.
   */
  public final void setClickListener(@Nullable View.OnClickListener onClickListener) {
    clickListener = onClickListener;
  }

  public final boolean isSceneMatched() {
    // Intrinsics.areEqual is null-safe, so the ids are compared by equals and a null id matches a
    // null scene id.
    return Intrinsics.areEqual(sceneId,GamelyPlayManager.INSTANCE.getCurrentSceneId());
  }

  public final String getSourceTag() {
    // Adds the "scene_store" tag to events only when the shown item is the current scene;
    // otherwise the tag is null.
    return isSceneMatched() ? "scene_store" : null;
  }

  /**
   * Shared by the Get button and the image container; it acts on whichever carousel page is
   * showing at the moment of the tap.
   */
  public final void onButtonClick(View view) {
    // Throttles repeated taps, so a double tap cannot launch the action or log the event twice.
    if (!ClickUtils.isClickAllowed()){
      return;
    }
    PageAdapter adapter = this.adapter;
    ViewPager2 vpImg = getView() == null ? null : getView().findViewById(R.id.vp_img);
    // A missing pager falls back to position 0, and getItem maps the huge carousel index back to a
    // list index.
    RecommendItem item = adapter == null ? null : adapter.getItem(
        vpImg == null ? 0 : vpImg.getCurrentItem());
    String actionUrl = "";
    // A missing item or URL becomes "", so isValid and launch always receive a non-null string.
    if (item == null || (actionUrl = item.getActionUrl()) == null){
      actionUrl = "";
    }
    // The launch runs only while the fragment still has a context, but it uses the tapped view's
    // context.
    if (ActionLauncher.Companion.isValid(actionUrl) && getContext() != null) {
      ActionLauncher.Companion launcher = ActionLauncher.Companion;
      Context context = view.getContext();

      launcher.launch(actionUrl, context, null);
    }

    if (clickListener != null) {
      clickListener.onClick(view);
    }

    // Uses the application context when the fragment is detached; the item id may be null when no
    // item was resolved.
    GamelyPlayManager.INSTANCE.addRecommendId(getContext()==null?CameraApp.Companion.getGlobalContext():getContext(),item==null?null:item.getId());
    EventTracker.track("func_rec_guide","startup","button",null,sceneId,null,null, null,null, getSourceTag(),"home_page",null,null,null,null,null,null,129512, null);

    // actionTaken must be set before dismissAllowingStateLoss, which triggers onDismiss, or the
    // "outside" event would also be logged.
    actionTaken = true;
    dismissAllowingStateLoss();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // With cancel and outside-touch cancel disabled, only the code paths here close the dialog;
    // back presses are reported through setBackCallback below.
    if (getDialog() != null) {
      getDialog().setCancelable(false);
    }
    if (getDialog() != null) {
      getDialog().setCanceledOnTouchOutside(false);
    }
    // The window attributes are edited in place and written back with setAttributes further down.
    WindowManager.LayoutParams window = getDialog() != null && getDialog().getWindow() != null
        ? getDialog().getWindow().getAttributes() : null;
    if (window != null) {
      window.windowAnimations = org.hulk.mediation.ssp.R.style.Animation_Design_BottomSheetDialog;
      // The width is the screen width minus 96dp; for example, a 1080px screen at density 3 gives
      // 1080 - 288 = 792px.
      window.width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dp2px(
          getContext(), 96.0F);
      window.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.gravity = Gravity.CENTER;
    }
    if (getDialog() != null && getDialog().getWindow() != null) {
      // A transparent window background makes the inflated layout's own shape the visible edge of
      // the dialog.
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setAttributes(window);
    }

    // Paired with setNoOp(false) in onDestroy, so GamelyPlayManager is in this state for exactly
    // the fragment's lifetime.
    GamelyPlayManager.INSTANCE.setNoOp(true);

    FrameLayout ivClose = (FrameLayout) (getView() == null ? null : getView().findViewById(R.id.ivClose));
    if (ivClose != null) {
      ivClose.setOnClickListener(it-> onCloseClick(it));
    }

    TextView mGetBtn = (TextView) (getView() == null ? null : getView().findViewById(R.id.tvGet));
    if (mGetBtn != null) {
      mGetBtn.setOnClickListener(it->onGetButtonClick(it));
    }

    ConstraintLayout cl_img = (ConstraintLayout)  getView().findViewById(R.id.cl_img);
    // Tapping anywhere on the image container acts like the Get button.
    cl_img.setOnClickListener(it-> {
      onImageClick(it);
    });
    LottieAnimView lottieView = (LottieAnimView) (
        getView() == null ? null : getView().findViewById(R.id.lottieView));
    if (lottieView != null) {
      // The animation itself is started in onStart and paused in onStop.
      lottieView.setOnClickListener(it -> onLottieClick(lottieView, it));
      lottieView.setVisibility(View.VISIBLE);
      ((LottieAnimView) (getView() == null ? null : getView().findViewById(R.id.lottieView))).setImageAssetsFolder("anim");
      ((LottieAnimView) (getView() == null ? null : getView().findViewById(R.id.lottieView))).setAnimation(com.shuizhuxjandroid.cameraaccts.R.raw.g);
    }

    // Records the show time and marks the first-page dialog as shown each time the view is
    // created.
    GamelyPlayManager.INSTANCE.saveLastShowTime(getContext() == null ? CameraApp.Companion.getGlobalContext() : getContext(), ExitType.TYPE_FIRST_PAGE);
    GamelyPlayManager.INSTANCE.markShown(getContext() == null ? CameraApp.Companion.getGlobalContext() : getContext(), ExitType.TYPE_FIRST_PAGE);

    // Both back callbacks log the same "back" event; they do not dismiss the dialog.
    setBackCallback(new Callback() {
      @Override
      public void onBackPressed() {

        EventTracker.track("func_rec_guide","startup","back",null,sceneId,null,null,
            null, null, getSourceTag(),"home_page",null,null,null,null,null,null,129512,null);
      }

      @Override
      public void onBackCancelled() {
        EventTracker.track("func_rec_guide","startup","back",null,sceneId,null,null,
            null, null, getSourceTag(),"home_page",null,null,null,null,null,null,129512,null);
      }
    });

    FrameLayout adContainer = (FrameLayout) (getView() == null ? null
        : getView().findViewById(R.id.ad_view_layout));
    if (adContainer != null) {
      if (hideAd){
        adContainer.setVisibility(View.GONE);
      } else {
        ConstraintLayout clImg = getView() == null ? null :  getView().findViewById(R.id.cl_img);
        // Posting to cl_img defers sizing until after layout, so sizeAdLayout can read the
        // container's measured width instead of its fallback.
        if (clImg != null) clImg.post(()-> sizeAdLayout(adContainer, this));
      }
    }

    PageIndicatorView indicatorView = getView() == null ? null: getView().findViewById(R.id.indicator_view);

    if (indicatorView != null) {
      IndicatorOptions indicatorOptions = new IndicatorOptions();
      // Sets 4dp dots in two colors, with slider widths of 4dp and 12dp; setupPager later supplies
      // the page count and starts the indicator.
      indicatorOptions.setRadius(DisplayUtil.dp2px(indicatorView.getContext(), 4.0F));
      indicatorOptions.setColors(ContextCompat.getColor(indicatorView.getContext(), com.shuizhuxjandroid.cameraaccts.R.color.d7),ContextCompat.getColor(indicatorView.getContext(), com.shuizhuxjandroid.cameraaccts.R.color.e2));
      indicatorOptions.setSliderWidth(DisplayUtil.dp2px(indicatorView.getContext(), 4.0F), DisplayUtil.dp2px(indicatorView.getContext(), 12.0F));
      indicatorOptions.setOrientation(0);
      indicatorOptions.setSlideMode(4);
      indicatorView.setIndicatorOptions(indicatorOptions);
    }

    // Must run before the lines below, which read the adapter that setupPager creates.
    setupPager();

    PageAdapter adapter = this.adapter;
    ViewPager2 vpImg = getView() == null ? null : getView().findViewById(R.id.vp_img);
    RecommendItem item = adapter == null ? null : adapter.getItem(
        vpImg == null ? 0 : vpImg.getCurrentItem());
    // The initial sceneId comes from the page setupPager selected, which maps to list index 0.
    sceneId = item==null?null:item.getId();
    String sceneText = getSourceTag();
    EventTracker.trackPage("func_rec_guide", "startup",
        null, sceneId, null, null,
        null, "home_page", sceneText, null, null, 1652, null);
    // Listens for close-system-dialog broadcasts so Home and recent-apps presses can be logged
    // while the dialog shows.
    closeReceiver = new CloseSystemDialogReceiver();
    if(getContext()!= null){
      getContext().registerReceiver(closeReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
  }


  /**
   * Same flow as onButtonClick, except that the context check uses the animation view and the
   * event is logged as "lottie".
   */
  private void onLottieClick(LottieAnimView lottieView, View it) {
    if (!ClickUtils.isClickAllowed()){
      return;
    }
    PageAdapter adapter = this.adapter;
    ViewPager2 vpImg = getView() == null ? null : getView().findViewById(R.id.vp_img);
    RecommendItem item = adapter == null ? null : adapter.getItem(
        vpImg == null ? 0 : vpImg.getCurrentItem());
    String actionUrl = "";
    if (item == null || (actionUrl = item.getActionUrl()) == null){
      actionUrl = "";
    }
    if (ActionLauncher.Companion.isValid(actionUrl) && lottieView.getContext() != null) {
      ActionLauncher.Companion launcher = ActionLauncher.Companion;
      Context context = it.getContext();
      launcher.launch(actionUrl, context, null);
    }

    if (clickListener != null) {
      clickListener.onClick(it);
    }

    GamelyPlayManager.INSTANCE.addRecommendId(lottieView.getContext()==null? CameraApp.Companion.getGlobalContext() :lottieView.getContext(),item==null? null :item.getId());
    EventTracker.track("func_rec_guide","startup","lottie",null,sceneId,null,null, null,null, getSourceTag(),"home_page",null,null,null,null,null,null,129512, null);
    actionTaken = true;
    dismissAllowingStateLoss();
  }

  /**
   * The only tap path that invokes onDismissCallback; it runs after the dismissal request.
   */
  private void onCloseClick(View view) {
    EventTracker.track("func_rec_guide","startup","close",null,sceneId,null,null,
        null,null, getSourceTag(),"home_page",null,null,null,null,null,null,129512, null);
    actionTaken = true;
    dismissAllowingStateLoss();

    Function0<Unit> callback = this.onDismissCallback;
    if (callback != null) {
      callback.invoke();
    }
  }

  private void onGetButtonClick(View view) {
    onButtonClick(view);
  }

  private void onImageClick(View view) {
    onButtonClick(view);
  }

  /**
   * Returns without building anything when the fragment has no context or GamelyPlayManager
   * returns a null list; the adapter then stays null and the texts keep their layout defaults.
   */
  public final void setupPager() {
    Context context = this.getContext();
    if (context == null) {
      return;
    }

    List<RecommendItem> list = GamelyPlayManager.INSTANCE.getRestoreOrRandomItems(context);
    if (list == null) {
      return;
    }
    // Given to every ItemViewHolder so that a picture tap marks the action taken and dismisses,
    // just like the buttons do.
    Function0<Unit> onCloseCallback = () -> {
      actionTaken = true;
      dismissAllowingStateLoss();
      return Unit.INSTANCE;
    };
    this.adapter = new PageAdapter(list, clickListener, onCloseCallback);
    ViewPager2 vp_img=getView()==null?null:getView().findViewById(R.id.vp_img);
    if (vp_img != null) {
      vp_img.setAdapter(this.adapter);
      // For a multi-item list, the start is the largest multiple of the list size not above
      // 1073741823, which maps to item 0 and leaves room to swipe backward; for 3 items that is
      // 1073741823 itself, since it divides by 3.
      vp_img.setCurrentItem(list.size() > 1 ? 1073741823 - 1073741823 % list.size(): 0,false);//设置初始位置
      vp_img.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
      {

        //当新的页面被选中时调用

        public void onPageSelected(int position)
        {
          super.onPageSelected(position);
          // Removing the pending advance first keeps a manual swipe and the timer from stacking
          // two advances.
          if(handler!=null)
            handler.removeMessages(10000);
          PageAdapter adapter = RecommendDialog.this.adapter;
          RecommendItem item = adapter == null ? null : adapter.getItem(position);
          sceneId = item==null?null:item.getId();

          TextView tvContent = RecommendDialog.this.getView() == null ? null
              : RecommendDialog.this.getView().findViewById(R.id.tvContent);
          if (tvContent != null) {
            String title;
            if (item == null || (title = item.getTitle()) == null) {
              title = "";
            }
            // Formats the string resource with the item's title, using "" when the item or title
            // is missing.
            tvContent.setText(RecommendDialog.this.getString(com.shuizhuxjandroid.cameraaccts.R.string.a0d,
                new Object[]{title}));
          }
          String giftTitle = item==null?"":item.getGiftTitle();
          // The gift title and button text are replaced only when the new item supplies non-empty
          // values; otherwise the previous page's text stays.
          if(!TextUtils.isEmpty(giftTitle)){
            TextView tvGiftTitle = RecommendDialog.this.getView() == null ? null
                : RecommendDialog.this.getView().findViewById(R.id.tvGiftTitle);
            if (tvGiftTitle != null) {
              tvGiftTitle.setText(item==null?null:item.getGiftTitle());
            }
          }
          String buttonText = item==null?"":item.getButtonText();
          if(!TextUtils.isEmpty(buttonText)){
            TextView tvGet = RecommendDialog.this.getView() == null ? null
                : RecommendDialog.this.getView().findViewById(R.id.tvGet);
            if (tvGet != null) {
              tvGet.setText(item==null?null:item.getButtonText());
            }
          }
          PageIndicatorView indicatorView = getView() == null ? null: getView().findViewById(R.id.indicator_view);
          // The indicator receives the real list index, for example position 1073741824 with 3
          // items gives 1.
          if(indicatorView!=null)
            indicatorView.onPageSelected(position%list.size());
          if(handler!=null)
            handler.sendEmptyMessageDelayed(10000,5000);

        }
      });
    }
    // Multi-item lists show and start the indicator with the list size as its page count and
    // schedule the first auto-advance.
    if(list.size()>1){
      if(getView()!=null){
        PageIndicatorView indicatorView = getView().findViewById(R.id.indicator_view);
        if(indicatorView!=null){
          indicatorView.setVisibility(View.VISIBLE);
        }
      }
      if(getView()!=null){
        PageIndicatorView indicatorView= getView().findViewById(R.id.indicator_view);
        if(indicatorView!=null){
          IndicatorOptions indicatorOptions = indicatorView.getMIndicatorOptions();
          if(indicatorOptions!=null)
            indicatorOptions.setPageSize(list.size());
        }
      }
      if(getView()!=null){
        PageIndicatorView indicatorView= getView().findViewById(R.id.indicator_view);
        if(indicatorView!=null){
          IndicatorOptions indicatorOptions=indicatorView.getMIndicatorOptions();
          if(indicatorOptions!=null)
            indicatorOptions.setCurrentPosition(0);
        }
      }
      if(getView()!=null){
        PageIndicatorView indicatorView=getView().findViewById(R.id.indicator_view);
        if(indicatorView!=null)
          indicatorView.start();
      }
      if(handler!=null)
        handler.sendEmptyMessageDelayed(10000,5000);
    }else{
      // A single-item list hides the indicator and schedules no advance; its adapter count is just
      // the list size.
      if(getView()!=null){
        PageIndicatorView indicatorView=getView().findViewById(R.id.indicator_view);
        if(indicatorView!=null)
          indicatorView.setVisibility(View.GONE);
      }
    }

    // The list head is used for the initial texts because the start position chosen above maps to
    // index 0.
    RecommendItem item = CollectionsKt.firstOrNull(list);
    Context context2 = this.getContext();
    if (context2 == null) {
      context2 = CameraApp.Companion.getGlobalContext();
    }

    // Records the first item's id right away, since that page is shown without a tap.
    GamelyPlayManager.INSTANCE.addRecommendId(context2,item==null?null:item.getId());
    TextView tvContent = getView() == null ? null
        : getView().findViewById(R.id.tvContent);
    if (tvContent != null) {
      // Unlike onPageSelected, this passes the title straight through, even when it is null.
      tvContent.setText(getString(com.shuizhuxjandroid.cameraaccts.R.string.a0d,
          new Object[]{item==null?null:item.getTitle()}));
    }

    String giftTitle = item==null?"":item.getGiftTitle();
    if(!TextUtils.isEmpty(giftTitle)){
      TextView tvGiftTitle = getView() == null ? null
          : getView().findViewById(R.id.tvGiftTitle);
      if (tvGiftTitle != null) {
        tvGiftTitle.setText(item==null?null:item.getGiftTitle());
      }
    }
    String buttonText = item==null?"":item.getButtonText();
    if(!TextUtils.isEmpty(buttonText)){
      TextView tvGet = getView() == null ? null
          : getView().findViewById(R.id.tvGet);
      if (tvGet != null) {
        tvGet.setText(item==null?null:item.getButtonText());
      }
    }

  }

  @Override
  public void onStart() {
    super.onStart();
    // Nothing is restarted once the dialog has been dismissed.
    if (isDismissed()) {
      return;
    }
    LottieAnimView lottieAnimView=(LottieAnimView)(getView()==null?null:getView().findViewById(R.id.lottieView));
    // Comparing the boxed result with Boolean.TRUE treats a missing view as "not animating"; the
    // next lookup then guards against null.
    if(!Intrinsics.areEqual(lottieAnimView==null?null:lottieAnimView.isAnimating(),Boolean.TRUE)){
      LottieAnimView lottieView=(LottieAnimView)(getView()==null?null:getView().findViewById(R.id.lottieView));
      if(lottieView!=null){
        lottieView.playAnimation();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    LottieAnimView lottieAnimView=(LottieAnimView)(getView()==null?null:getView().findViewById(R.id.lottieView));
    // Pauses only while the animation is running, mirroring the start check in onStart.
    if(Intrinsics.areEqual(lottieAnimView==null?null:lottieAnimView.isAnimating(),Boolean.TRUE)){
      LottieAnimView lottieView=(LottieAnimView)(getView()==null?null:getView().findViewById(R.id.lottieView));
      if(lottieView!=null){
        lottieView.pauseAnimation();
      }
    }
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Drops the host's listener so the dismissed fragment keeps no reference to it.
    if (clickListener != null) {
      clickListener = null;
    }

    Handler handler = this.handler;
    if (handler != null) {
      // A null token removes every pending message, which stops the auto-advance once the dialog
      // is gone.
      handler.removeCallbacksAndMessages((Object) null);
    }

    unregisterCloseReceiver();
    // Logs an "outside" dismissal only when none of the tap paths set actionTaken first.
    if (!actionTaken) {
      EventTracker.track("func_rec_guide","startup","outside",null,sceneId,null,null,
          null,null, getSourceTag(),"home_page",null,null,null,null,null,null,129512, null);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the GamelyPlayManager state set in onViewCreated.
    GamelyPlayManager.INSTANCE.setNoOp(false);

    Handler handler = this.handler;
    if (handler != null) {
      handler.removeCallbacksAndMessages((Object) null);
    }

    // Nulling the handler makes later page-change callbacks skip scheduling.
    this.handler = null;
    CutoutAdView adLoader = this.adLoader;
    if (adLoader != null) {
      adLoader.destroy();
    }

    this.adLoader = null;
    onDismissCallback = null;

    // Repeats the unregistration from onDismiss; the field check turns a second call into a no-op.
    unregisterCloseReceiver();
  }
  /**
   * Unregisters only while a context is available, but always clears the field.
   */
  public final void unregisterCloseReceiver() {
    if (closeReceiver != null) {
      Context context = getContext();
      if (context != null) {
        context.unregisterReceiver(closeReceiver);
      }
      closeReceiver = null;
    }
  }

  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    // Adds the fragment with commitAllowingStateLoss, so it can be shown after state is saved; any
    // exception is swallowed and the dialog simply does not appear.
    try {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    } catch (Exception ignored) {
    }
  }

  @Nullable
  public final Function0<Unit> getOnDismissCallback() {
    return this.onDismissCallback;
  }

  public final void setOnDismissCallback(@Nullable Function0<Unit> callback) {
    this.onDismissCallback = callback;
  }

  /**
   * Makes the ad container visible, sizes it, then creates or reuses the CutoutAdView and loads
   * it.
   */
  private static void sizeAdLayout(FrameLayout container, RecommendDialog dialog) {
    container.setVisibility(View.VISIBLE);
    // 实时计算后-按屏幕宽比例值
    int screenWidth = DisplayHelper.getScreenSize(container.getContext()).x;
    int mLLContainerPadding = DisplayUtil.dp2px(container.getContext(), 48.0f);
    // Fallback width is the screen minus two 48dp amounts; at 1080px and density 3 this is 1080 -
    // 144 - 144 = 792.
    int mDialogWidth = screenWidth - DisplayUtil.dp2px(container.getContext(), 48.0f) - mLLContainerPadding;
    ConstraintLayout   mIvAdBackground=dialog.getView() == null ? null: dialog.getView().findViewById(R.id.cl_img);
    int width = mIvAdBackground!=null?mIvAdBackground.getWidth():mDialogWidth;
    int threeDp = DisplayUtil.dp2px(container.getContext(), 24.0f);
    // Adds 24dp to the image width and derives the height as width * 349 / 672 plus 58dp; at
    // density 3 with width 792: 864 * 349 / 672 = 448 by integer division, plus 174 gives 622.
    int newWidth = width + threeDp;
    int newHeight = (newWidth) * 349 / 672 + DisplayUtil.dp2px(container.getContext(), 58.0f);
    container.getLayoutParams().width = newWidth;
    container.getLayoutParams().height = newHeight;
    CutoutAdView adLoader = dialog.adLoader;
    // The view is created once per dialog and kept in adLoader, so later calls reuse it instead of
    // building a second one.
    if (adLoader == null) {
      Context context = container.getContext();
      int adType = 94;
      String name = AdTypeNames.nameFor(94);
      adLoader = new CutoutAdView(context, adType, name, CutoutAdView.AdSize.LARGE2, container);
      dialog.adLoader = adLoader;
    }

    // Only ad clicks are logged, as "ad"; load success and failure are ignored.
    adLoader.setAdListener(new CutoutAdView.AdListener() {
      @Override
      public void onAdLoaded() {
      }

      @Override
      public void onAdClick() {
        EventTracker.track("func_rec_guide","startup","ad",null,dialog.sceneId,null,null,
      null,null, dialog.getSourceTag(),"home_page",null,null,null,null,null,null,129512, null);
      }

      @Override
      public void onAdFailed() {
      }
    });
    adLoader.load();
  }

  /**
   * An inner class, so each event it logs uses the dialog's current sceneId and source tag.
   */
  public final class CloseSystemDialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
        String reason = intent.getStringExtra("reason");
        if(reason!=null){
          // Only the "homekey" and "recentapps" reasons are logged, as "home"; other reasons and a
          // missing reason are ignored.
          if (Intrinsics.areEqual(reason, "homekey") || Intrinsics.areEqual(reason, "recentapps")) {
            // 当点击 Home 键、最近按钮或者长按 Home 键时会触发此广播事件
            EventTracker.track("func_rec_guide", "startup", "home", null, sceneId, null, null,
      null,null, getSourceTag(),"home_page",null,null,null,null,null,null,129512, null);
          }
        }
      }
    }
  }

  /**
   * Feeds the carousel with the item list; for more than one item it reports a huge count and
   * wraps positions, which makes the pager loop.
   */
  public static final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<RecommendItem> list;
    public final View.OnClickListener clickListener;
    public final Function0<Unit> onCloseCallback;

    public PageAdapter(List<RecommendItem> list,
                       View.OnClickListener clickListener, Function0<Unit> onCloseCallback) {
      super();
      this.list = list;
      this.clickListener = clickListener;
      this.onCloseCallback = onCloseCallback;
    }

    public int getItemCount() {
      // Integer.MAX_VALUE for lists with more than one item; 0 or 1 otherwise, so a single item
      // does not loop.
      return this.list.size() > 1 ? Integer.MAX_VALUE : this.list.size();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof ItemViewHolder) {
        RecommendItem model =this.getItem(position);
        ((ItemViewHolder) holder).bind(model);
      }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(com.shuizhuxjandroid.cameraaccts.R.layout.ib, parent, false);
      // Every holder gets the same close callback and the click listener captured when the adapter
      // was built.
      return new ItemViewHolder(view, this.onCloseCallback, this.clickListener);
    }

    public final RecommendItem getItem(int position) {
      // Maps any carousel position onto the list with a modulo; with an empty list the modulo
      // throws ArithmeticException.
      int actualPosition = position % this.list.size();
      return this.list.get(actualPosition);
    }
  }
  /**
   * Holds one carousel image and the item last bound to it; picture taps act on that item.
   */
  public static final class ItemViewHolder extends RecyclerView.ViewHolder {

    @Nullable
    public final ImageView imageView;
    /**
     * Set by bind and read when the picture is tapped, so a recycled holder acts on the item it
     * currently shows.
     */
    @Nullable
    public RecommendItem model;

    public ItemViewHolder(View view, Function0<Unit> onCloseCallback,
                          View.OnClickListener clickListener) {
      super(view);

      this.imageView = view.findViewById(com.shuizhuxjandroid.cameraaccts.R.id.yw);
      if (imageView != null) {
        // The listener is attached once per holder and reads holder.model at tap time rather than
        // capturing an item.
        imageView.setOnClickListener(it -> onPictureClick(this, clickListener, onCloseCallback, it));
      }
    }


    public final String getSourceTag(String id) {
      // Same scene check as the dialog's getSourceTag, but for an explicit id, since the holder
      // cannot see the dialog's sceneId.
      return  Intrinsics.areEqual(id, GamelyPlayManager.INSTANCE.getCurrentSceneId()) ? "scene_store" : null;
    }

    public final void bind(RecommendItem model) {
      String imgUrl = model.getImageUrl();
      this.model = model;
      ImageView imageView = this.imageView;
      // Items without an image URL show only the placeholder.
      if (imgUrl == null) {
        if (imageView != null) {
          Glide.with(imageView.getContext()).clear(imageView);
          imageView.setImageResource(com.shuizhuxjandroid.cameraaccts.R.drawable.tt);
        }
        return;
      }
      if (imageView != null) {
        // The suffix checks ignore case; WebP URLs go to Glide with
        // WebpDrawableTransformation(CenterCrop) so animated WebP is cropped too, skip the memory
        // cache and cache only source data on disk, while all other URLs use ImageLoader with
        // DiskCacheStrategy.ALL.
        if (!StringsKt.endsWith(imgUrl, ".gif?format=webp", true)
            && !StringsKt.endsWith(imgUrl, ".webp", true)) {
          DiskCacheStrategy DiskCacheStrategyALL = DiskCacheStrategy.ALL;
          ImageLoader.loadImage(imageView, imgUrl, com.shuizhuxjandroid.cameraaccts.R.drawable.tt, com.shuizhuxjandroid.cameraaccts.R.drawable.tt, DiskCacheStrategyALL);
        } else {

          Glide.with(imageView.getContext())
                .load(imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                .placeholder(com.shuizhuxjandroid.cameraaccts.R.drawable.tt)
                .error(com.shuizhuxjandroid.cameraaccts.R.drawable.tt)
                .into(imageView);
        }
      }
    }

    /**
     * Same launch and record flow as the dialog's buttons, but it always uses the application
     * context, logs "picture", and ends by invoking the close callback, which sets actionTaken and
     * dismisses.
     */
    private static void onPictureClick(ItemViewHolder holder, View.OnClickListener clickListener, Function0 onCloseCallback, View it) {
      if (!ClickUtils.isClickAllowed()){
        return;
      }
      String actionUrl = "";
      if (holder.model == null || (actionUrl = holder.model.getActionUrl()) == null){
        actionUrl = "";
      }
      if (ActionLauncher.Companion.isValid(actionUrl)) {
        ActionLauncher.Companion launcher = ActionLauncher.Companion;
        Context context = it.getContext();
        launcher.launch(actionUrl, context, null);
      }

      if (clickListener != null) {
        clickListener.onClick(it);
      }
      GamelyPlayManager.INSTANCE.addRecommendId(CameraApp.Companion.getGlobalContext(),holder.model==null?null:holder.model.getId());
      // A missing item or id becomes "", which serves as both the reported sceneId and the
      // source-tag lookup key.
      String id = holder.model==null||holder.model.getId()==null?"":holder.model.getId();
      String sceneId = id;
      EventTracker.track("func_rec_guide","startup","picture",null,sceneId,null,null, null,null, holder.getSourceTag(id),"home_page",null,null,null,null,null,null,129512, null);
      if (onCloseCallback != null) {
        onCloseCallback.invoke();
      }
    }
  }


  public static final class Companion {

    public Companion() {
    }

    /**
     * Returns a dialog with no arguments; callers set the click and dismiss callbacks through the
     * setters before showing it.
     */
    public final RecommendDialog newInstance() {
      return new RecommendDialog();
    }

  }
}
