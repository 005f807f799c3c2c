/*
 * Builds the settings screen: a top bar, a toggle icon for personalized ads, and entries for
 * feedback and two privacy pages. The toggle and the three entries all reach viewClick through the
 * binding class, and the toggle keeps its icon and the flag stored in AdSdkHelper in step.
 */
package com.elnodor.twelve.pfour.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdSdkHelper;
import com.elnodor.twelve.pfour.activity.FeedbackActivity;
import com.elnodor.twelve.pfour.activity.PrivacyActivity;
import com.elnodor.twelve.pfour.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("我的");

        // The icon is read from the stored flag at setup, so reopening the screen shows the last
        // saved choice.
        qib_user_notice.setImageResource(AdSdkHelper.isPersonalAdsEnabled() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);

        // The toggle is visible only when the channel string resource equals this literal;
        // otherwise it is GONE and takes no space.
        boolean isVivo = "vivo".equals(getString(R.string.channel));
        qib_user_notice.setVisibility(isVivo ? View.VISIBLE : View.GONE);
    }

    @OnClick()
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.qib_user_notice:
                // The current flag is read from AdSdkHelper, not from the icon, and then its
                // opposite is written. Enabled becomes disabled with the closed icon, and disabled
                // becomes enabled with the open icon, each followed by a short toast.
                if (AdSdkHelper.isPersonalAdsEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkHelper.setPersonalAdsEnabled(false);

                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkHelper.setPersonalAdsEnabled(true);

                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            // Both privacy entries open PrivacyActivity and differ only in the integer passed: 1
            // here, 0 for layoutPrivacy.
            case R.id.policy:
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                break;
        }
    }
}
