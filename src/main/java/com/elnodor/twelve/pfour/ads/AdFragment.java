/*
 * Fragment counterpart of AdActivity's prompt flow. startAdFlow writes this fragment's class name
 * into the shared AdActivity.lastActivityName. In mode 2 it then asks AdManager to show the prompt
 * dialog on the host activity; otherwise onAdsDone runs at once. An AdClosedEvent received between
 * onCreate and onDestroy runs onAdsDone only if the class name still matches.
 */
package com.elnodor.twelve.pfour.ads;

import android.os.Bundle;

import com.elnodor.twelve.pfour.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {

    private boolean adShowing = false;

    protected void onAdsDone() {
    }

    protected void startAdFlow() {
        if (AdConfig.adsBlocked) {
            onAdsDone();
            return;
        }
        AdActivity.lastActivityName = this.getClass().getName();
        if (AdConfig.adMode == 2) {
            // requireActivity throws IllegalStateException if the fragment is not attached to an
            // activity.
            AdManager.getInstance().setActivity(requireActivity()).showAdDialog();
        } else {
            onAdsDone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdClosedEvent event) {
        if (this.getClass().getName().equals(AdActivity.lastActivityName)) {
            AdActivity.lastActivityName = null;
            onAdsDone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogClosedEvent event) {
        if (adShowing) {
            adShowing = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
