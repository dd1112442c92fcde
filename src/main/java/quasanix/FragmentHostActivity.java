/*
 * Hosts one fragment at a time in container R.id.qk: a ListFragment shown at start, or a
 * PreviewFragment holding content. showingListFragment records which is current. Each fragment is
 * created once and reused on later switches. Back presses and activity results go to the current
 * fragment first. backPending notes that the back key went down, and is passed to the fragment's
 * handleBack.
 */
package quasanix;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.shuizhuxjandroid.cameraaccts.R;

import app.face.common.fragment.ListFragment;
import app.feature.main.preview.PreviewFragment;
import app.camera.common.module.face.page.base.BackBlockable;
import app.camera.common.ui.BaseActivity;
import app.common.base.ui.BaseFragment;

import java.util.Map;

public final class FragmentHostActivity extends BaseActivity {
   /**
    * Stays "" when there is no intent; otherwise readIntentExtras sets it, using "baby_prediction"
    * when the extra is missing.
    */
   public String contentType = "";
   /**
    * Starts true to match showDefaultFragment, which shows the list at creation.
    */
   public boolean showingListFragment = true;
   public boolean backPending;
   public Fragment contentFragment;
   public BaseFragment listFragment;

   /**
    * Returns at once when there is no intent, leaving contentType at "".
    */
   public final void readIntentExtras() {
      Intent intent = this.getIntent();
      if(intent == null) {
         return;
      }

      String type = intent.getStringExtra("extra_type");
      if(type == null) {
         type = "baby_prediction";
      }

      this.contentType = type;
      intent.getBooleanExtra("extra_arg1", false);
      intent.getBooleanExtra("extra_arg3", true);
      intent.getBooleanExtra("exchange_gender", true);
      intent.getIntExtra("face_count", 1);
      intent.getBooleanExtra("crop", false);
      intent.getStringExtra("extra_id");
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The extras are read before the first fragment is shown.
      this.readIntentExtras();
      this.showDefaultFragment();
   }

   @Override
   public void onBackPressed() {
      // A fragment can block back (BackBlockable) or consume it through handleBack. Either way
      // backPending is cleared and the activity stays. Only when neither applies does the default
      // back run, and then backPending keeps its value.
      if(!this.showingListFragment) {
         Fragment content = this.contentFragment;
         if(content instanceof BackBlockable && ((BackBlockable)content).isBackBlocked()) {
            this.backPending = false;
            return;
         }

         Fragment preview = this.contentFragment;
         if(preview instanceof PreviewFragment && ((PreviewFragment)preview).handleBack(this.backPending)) {
            this.backPending = false;
            return;
         }
      } else {
         BaseFragment list = this.listFragment;
         if(list instanceof BackBlockable && ((BackBlockable)list).isBackBlocked()) {
            this.backPending = false;
            return;
         }

         BaseFragment listPage = this.listFragment;
         if(listPage instanceof ListFragment && ((ListFragment)listPage).handleBack(this.backPending)) {
            this.backPending = false;
            return;
         }
      }

      super.onBackPressed();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only the fragment currently shown receives the result; the hidden one gets nothing.
      if(this.showingListFragment) {
         Fragment list = this.listFragment;
         if(list != null) {
            list.onActivityResult(requestCode, resultCode, data);
         }

      } else {
         Fragment content = this.contentFragment;
         if(content != null) {
            content.onActivityResult(requestCode, resultCode, data);
         }

      }
   }

   @Override
   public int getLayoutRes() {
      return R.layout.a7;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // 4 is KeyEvent.KEYCODE_BACK; setting the flag on key down lets a following onBackPressed
      // pass true to handleBack.
      if(keyCode == 4) {
         this.backPending = true;
      }

      return super.onKeyDown(keyCode, event);
   }

   /**
    * Builds the PreviewFragment only on the first call, with the paths and the label (a null title
    * becomes ""). Later calls reuse it and ignore the new title and data. commit() applies the
    * swap asynchronously.
    */
   public final void showContentFragment(String title, Map<String, String> data) {
      Fragment fragment = this.contentFragment;
      if(fragment == null) {
         if("baby_prediction".equals(this.contentType)) {
            PreviewFragment preview = new PreviewFragment();
            fragment = preview;
            preview.setPaths(data);
            preview.setLabel(title == null ? "" : title);
            this.contentFragment = fragment;
         } else {
            PreviewFragment preview = new PreviewFragment();
            fragment = preview;
            preview.setPaths(data);
            preview.setLabel(title == null ? "" : title);
            this.contentFragment = fragment;
         }
      }

      this.getSupportFragmentManager().beginTransaction().replace(R.id.qk, fragment).commit();
      this.showingListFragment = false;
   }

   public final void showListFragment() {
      BaseFragment fragment = this.listFragment;
      if(fragment == null) {
         if("baby_prediction".equals(this.contentType)) {
            fragment = new ListFragment();
            this.listFragment = fragment;
         } else {
            fragment = new ListFragment();
            this.listFragment = fragment;
         }
      }

      // Unlike the content switch, this runs synchronously and is allowed even after state has
      // been saved.
      this.getSupportFragmentManager().beginTransaction().replace(R.id.qk, fragment).commitNowAllowingStateLoss();
      this.showingListFragment = true;
   }

   public final void showDefaultFragment() {
      this.showListFragment();
   }
}
