/*
 * Lists audio items loaded by MediaUtils and lets the user cast, delete or rename each one, or
 * record a new one. init sets up the top bar and a RecordListAdapter, then fills the adapter from
 * MediaUtils.loadAudios. The record button asks for recording and storage permissions before
 * opening a RecordDialog. A finished recording arrives as a RecordEvent and goes to the top of the
 * list. The static accessors let this package's listener classes reach the adapter, the context
 * and openTP.
 */
package com.elnodor.twelve.pfour.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.base.ActivityContext;
import com.elnodor.twelve.pfour.entity.MediaModel;
import com.elnodor.twelve.pfour.entity.RecordEvent;
import com.elnodor.twelve.pfour.util.MediaUtils;
import com.elnodor.twelve.pfour.util.PermissionUtils;
import com.elnodor.twelve.pfour.view.RecordDialog;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 音频投屏
 */

public final class AudioTPActivity extends AdActivity {
    /**
     * Maps each view id to the view found for it; findViewCached creates it on first use.
     */
    private HashMap _$_findViewCache;
    private BaseQuickAdapter<MediaModel, BaseViewHolder> listAdapter;

    public static final BaseQuickAdapter<MediaModel, BaseViewHolder> getListAdapter(AudioTPActivity activity) {
        return activity.listAdapter;
    }

    public static final ActivityContext getPresenter(AudioTPActivity activity) {
        return activity.mContext;
    }

    public static final Context getActivityContext(AudioTPActivity activity) {
        return activity.mContext;
    }

    public static final void startTP(AudioTPActivity activity, MediaModel model) {
        activity.openTP(model);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_tp;
    }

    /**
     * Looks up each id with findViewById once and serves later calls from the map. A null result
     * is stored too, but get then returns null again, so the lookup is simply repeated next time.
     */
    public View findViewCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.findViewCached(R.id.topbar)).setTitle("音频投屏");
        ((QMUITopBarLayout) this.findViewCached(R.id.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AudioTPActivity.this.finish();
            }
        });
        // The adapter must exist before loadAudios runs, because its callback hands the loaded
        // list straight to it.
        this.initRecycler();
        MediaUtils.loadAudios(this.mContext, new MediaUtils.Callback() {
            @Override
            public final void onLoaded(ArrayList<MediaModel> it) {
                // setNewInstance replaces the whole list with the loaded one.
                getListAdapter(AudioTPActivity.this).setNewInstance(it);
            }
        });
        ((ImageView) this.findViewCached(R.id.iv_record)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The dialog is built only inside onGranted, so it opens once the requested
                // permissions are granted.
                PermissionUtils.requestPermission(getPresenter(AudioTPActivity.this), new PermissionUtils.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        XPopup.Builder dialog = new XPopup.Builder(getActivityContext(AudioTPActivity.this));
                        // Back dismisses the recording dialog but a tap outside does not, so a
                        // stray touch leaves it open.
                        dialog.dismissOnBackPressed(true);
                        dialog.dismissOnTouchOutside(false);
                        Context mContext = getActivityContext(AudioTPActivity.this);
                        RecordDialog recordDialog = new RecordDialog(mContext);
                        dialog.asCustom(recordDialog);
                        recordDialog.show();
                    }
                }, "android.permission.RECORD_AUDIO", "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
        this.maybeShowAds((FrameLayout) this.findViewCached(R.id.bannerView), (FrameLayout) this.findViewCached(R.id.bannerView2));
    }

    private final void initRecycler() {
        this.listAdapter = new RecordListAdapter(this, R.layout.item_audio);
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.recycler_view);
        recyclerView.setAdapter(this.listAdapter);
        recyclerView = (RecyclerView) this.findViewCached(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        ((RecyclerView) this.findViewCached(R.id.recycler_view)).setHasFixedSize(true);
    }

    private final void openTP(MediaModel model) {
        // Starts TPActivity with the model under key MODEL and the value 3 under key TYPE.
        AnkoInternals.internalStartActivity(this, TPActivity.class, new Pair[]{
                TuplesKt.to("MODEL", model),
                TuplesKt.to("TYPE", 3)});
    }

    /**
     * Runs on the main thread because it changes the adapter and scrolls the list. The event's
     * name, path and duration become a new MediaModel inserted at index 0, and the list scrolls to
     * the top to show it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(RecordEvent event) {
        MediaModel model = new MediaModel();
        model.setName(event.name);
        model.setPath(event.path);
        model.setDuration(event.duration);
        BaseQuickAdapter<MediaModel, BaseViewHolder> adapter = listAdapter;
        adapter.addData(0, model);
        ((RecyclerView) this.findViewCached(R.id.recycler_view)).scrollToPosition(0);
    }
}
