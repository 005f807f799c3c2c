/*
 * Pages extend it. It keeps the host activity from attach onward and sends loading requests to
 * that host, so the host must be an ActivityContext.
 */
package com.elnodor.twelve.pfour.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Fragment 基类：加载 getLayoutId() 布局并绑定视图，视图创建后调用 initViews()。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set when the fragment is attached.
     */
    protected FragmentActivity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; any other host throws ClassCastException here.
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Shown by the host screen, so one loading view serves the screen and its pages.
     */
    public void showLoading(String msg) {
        ((ActivityContext) mActivity).showLoading(msg);
    }

    /**
     * Like showLoading, this needs an attached fragment whose host is an ActivityContext.
     */
    public void hideLoading() {
        ((ActivityContext) mActivity).hideLoading();
    }
}
