/*
 * Template panel for a SettingsView operation. When TemplateConfig enables tabs, two tabs switch
 * between a TemplateView and a horizontal list from TemplateRepository; otherwise only the single
 * TemplateView is shown. onViewReady binds the views, chooses tab or title mode, loads templates
 * with the operation's current track selected and tells the operation the panel is shown. Picks in
 * the TemplateView become the operation's track. Picks in the list go through TemplateLoader: the
 * result is either passed to the operation as a session listener or, when permission is needed,
 * answered with a dialog that leads to the app's system settings page.
 */
package app.studio.base.camera.feature.cutout.template;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.x.t.ctl;

import com.shuizhuxjandroid.cameraaccts.R;

import app.studio.base.camera.dialog.TipDialog;
import app.studio.base.camera.feature.config.TemplateConfig;
import app.studio.core.feature.presentation.contract.SettingsView;
import app.studio.base.camera.feature.cutout.template.adapter.TemplateAdapter;
import app.studio.base.camera.feature.cutout.template.listener.TemplateSelectListener;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import app.studio.base.camera.util.SettingsLauncher;
import app.studio.base.camera.util.TemplateRepository;
import app.studio.base.widget.dialog.DialogHelper;
import app.studio.tablayout.entity.SimpleTabItem;
import app.studio.tablayout.listener.TabItem;
import app.studio.tablayout.listener.TabSelectListener;
import app.ui.fragment.FragmentBase;
import app.ui.registry.ViewNode;

import java.util.ArrayList;
import java.util.List;

import quasanix.LoadingLayout;
import quasanix.TemplateView;

public class TemplateTabFragment extends FragmentBase<SettingsView> implements View.OnClickListener, TemplateSelectListener {
    public ctl tabLayout;
    public TemplateView templateView;
    public RecyclerView listView;
    public TemplateAdapter adapter;
    public TextView titleText;
    public LoadingLayout exceptionLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.k2;
    }

    @Override
    public void setHost(ViewNode host) {
        this.host = host;
        // The title view exists only after onViewReady, so for a host set earlier the title is
        // filled in by onViewReady instead.
        if (host != null&&titleText!=null) {
            titleText.setText(host.title);
        }
    }

    public void setTemplate(StickerInfo template) {
        if (templateView != null && template != null) {
            templateView.setCurrentTemplate(template);
        }
    }

    @Override
    public void onViewReady() {
        View quitView = view.findViewById(R.id.ie);
        View backView = view.findViewById(R.id.ajt);
        titleText = (TextView) view.findViewById(R.id.ax0);
        tabLayout = (ctl) view.findViewById(R.id.ev);
        listView = (RecyclerView) view.findViewById(R.id.aj5);
        templateView = (TemplateView) view.findViewById(R.id.ok);

        templateView.setOnTemplateHandleListener(this);
        exceptionLayout = view.findViewById(R.id.n9);

        // Reloading from the error layout reruns the same path as the first load.
        exceptionLayout.setReloadOnclickListener(this::loadTemplate);

        boolean show = TemplateConfig.isTabEnabled();
        // Runs before loadTemplate. In tab mode it builds the tabs and the adapter that the tab
        // listener reads later.
        showTabs(show);

        backView.setOnClickListener(this);
        quitView.setOnClickListener(this);

        if (host != null) {
            titleText.setText(host.title);
        }

        loadTemplate();

        if (operation!=null){
            operation.onShow();
        }
    }

    public final void applyCurrentTemplate() {
        // Requires operation to be non-null whenever onViewReady or a reload runs, because its
        // track is read directly here.
        StickerInfo template = operation.getTrack();
        templateView.setCurrentTemplate(template);
    }


    public final void initTabs() {
        ArrayList<TabItem> mTabEntities = new ArrayList<>();
        Resources resources = view.getContext().getResources();
        // Tab order matters: the listener treats position 0 as the TemplateView tab and any other
        // position as the list tab.
        mTabEntities.add(new SimpleTabItem(1, resources.getString(R.string.acn), 0, 0));
        mTabEntities.add(new SimpleTabItem(2, resources.getString(R.string.si), 0, 0));

        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onSelected(int position) {
                if (position == 0) {
                    getListView(TemplateTabFragment.this).setVisibility(View.GONE);
                    getTemplateView(TemplateTabFragment.this).setVisibility(View.VISIBLE);
                    getTemplateView(TemplateTabFragment.this).refresh();
                } else {
                    getTemplateView(TemplateTabFragment.this).setVisibility(View.GONE);
                    // An empty adapter leaves both views hidden and exceptionLayout unchanged.
                    // Otherwise the list is shown and the layout is set to DATA, so an error or
                    // loading state left from the TemplateView does not cover it.
                    if (getAdapter(TemplateTabFragment.this).getItemCount() == 0) {
                        getListView(TemplateTabFragment.this).setVisibility(View.GONE);
                    } else {
                        getListView(TemplateTabFragment.this).setVisibility(View.VISIBLE);
                        getExceptionLayout(TemplateTabFragment.this).setLayoutState(LoadingLayout.LayoutState.DATA);
                    }
                }
            }

            @Override
            public void onReselected(int position) {
            }
        });
    }

    /**
     * These static accessors let the anonymous tab listener reach the fields through the outer
     * instance.
     */
    public static LoadingLayout getExceptionLayout(TemplateTabFragment fragment) {
        return fragment.exceptionLayout;
    }

    public static TemplateView getTemplateView(TemplateTabFragment fragment) {
        return fragment.templateView;
    }

    public static TemplateAdapter getAdapter(TemplateTabFragment fragment) {
        return fragment.adapter;
    }

    public static RecyclerView getListView(TemplateTabFragment fragment) {
        return fragment.listView;
    }

    public final void initRecycler() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
        listView.setLayoutManager(manager);

        List list = TemplateRepository.INSTANCE.getTemplates();


        adapter = new TemplateAdapter(view.getContext(), list, item -> {
            if (operation != null) {
                // A list pick does nothing without an operation. Otherwise the item is loaded, and
                // in the callback the result is parsed into a SessionListener.
                TemplateLoader.load(item, templateHandleInfo -> {
                    SessionListener listener = TemplateLoader.parse(templateHandleInfo);
                    if (listener.needsPermission) {
                        // When the parsed listener needs permission, the operation is left
                        // unchanged and the settings dialog is offered instead.
                        showSettingsDialog(view.getContext());
                    } else {
                        operation.setSessionListener(listener);
                    }
                });
            }
            return null;
        });
        listView.setAdapter(adapter);
    }

    public final void showTabs(boolean show) {
        TemplateRepository.INSTANCE.getTemplates();
        if (show) {
            // Tab mode hides the title and rebuilds the tabs and the list adapter each time this
            // runs.
            titleText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            initTabs();
            initRecycler();
        } else {
            titleText.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            // Without tabs, the TemplateView is shown and the list is hidden.
            templateView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTemplateSelected(StickerInfo sticker) {
        if (operation != null) {
            operation.setTrack(sticker);
        }
    }

    @Override
    public int getDragHeight(View windowView) {
        // Same 30% rule as BaseTemplateFragment; a 1000 px window gives 300.
        return windowView.getHeight() * 30 / 100;
    }


    public static void showSettingsDialog(Context context) {
        showDialog(context, new TipDialog.Listener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Opens this app's system details page by package name.
                SettingsLauncher.openAppDetails(context, "com.shuizhuxjandroid.cameraaccts");
            }
        });
    }

    public static void showDialog(Context context, TipDialog.Listener listener) {
        TipDialog dialog = new TipDialog(context);
        dialog.setListener(listener);
        DialogHelper.show(dialog);
        dialog.setMessage(R.string.acv);
        dialog.setImage(R.drawable.ww);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ie:
                if (operation != null) {
                    operation.close();
                }
                break;
            case R.id.ajt:
                if (operation != null) {
                    // Here the R.id.ajt view confirms, while BaseTemplateFragment's cutout
                    // subclass uses the same id to close.
                    operation.confirm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    public final void loadTemplate() {
        // Same order as BaseTemplateFragment.reloadTemplate: current track first, then the error
        // layout, then the load.
        applyCurrentTemplate();
        templateView.setExceptionLayout(exceptionLayout);
        templateView.loadTemplates();
    }
}
