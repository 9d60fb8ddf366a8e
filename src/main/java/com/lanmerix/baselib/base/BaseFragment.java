/*
 * Base fragment that inflates getLayoutId(), runs initView, and calls onLazyLoad at most once
 * until onDestroy, and only when the fragment is both visible and resumed. Visibility comes from
 * onHiddenChanged for hide/show switching, or from setUserVisibleHint for ViewPager paging. When
 * no hint has arrived, onResume takes it from isHidden(). Each of these, and onCreateView too,
 * calls tryLoadData, which checks the shared flags. onDestroy clears the flags so loading can
 * happen again. It also offers view lookup, activity launches and toasts that do nothing when
 * detached.
 */
package com.lanmerix.baselib.base;

import util.ActivityHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public View mRootView;
    public boolean isDataLoaded = false; // 是否已经加载过懒加载数据
    public boolean isVisibleToUser = false; // 当前可见性
    public boolean isResumed = false;
    public boolean isHintReceived = false; // 是否收到过 hint 调用

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView(savedInstanceState);
        // On first creation isResumed is still false, so this call does not load; the load comes
        // later from onResume.
        tryLoadData();
        return mRootView;
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    /**
     * 切换后台再切换回来时调用
     */
    public abstract void onVisible();

    /**
     * 加载此页才会调用
     */
    public abstract void onLazyLoad();

    /**
     * 采用`hide/show`方式切换fragment时调用
     */
    @Override
    public final void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden;
        tryLoadData();
    }

    /**
     * ViewPager切换时调用，经 tryLoadData 加载
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        isHintReceived = true;
        tryLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Once a ViewPager hint has arrived, it stays the source of visibility. Without one, a
        // shown fragment resumes with isVisibleToUser true and loads.
        if (!isHintReceived) {
            isVisibleToUser = !isHidden();
        }
        tryLoadData();
    }

    /*切换回来*/
    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, the first one included, so onVisible also fires before onResume and
        // before any lazy load.
        onVisible();
    }

    /**
     * 内部方法 - 尝试加载数据，处理重复加载问题
     */
    public final void tryLoadData() {
        // isDataLoaded is set before onLazyLoad, so a tryLoadData call made from inside onLazyLoad
        // does not load a second time.
        if (!isDataLoaded && isVisibleToUser && isResumed) {
            isDataLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * View查找
     */
    public final <T extends View> T findView(int id) {
        // Valid only after onCreateView has assigned mRootView. The result type T is whatever the
        // caller expects.
        return mRootView.findViewById(id);
    }


    /**
     * 跳转Activity
     */
    public final void launchActivity(Class<?> clz) {
        // Returns quietly when the fragment is not attached to an activity.
        if (getActivity() == null) return;
        ActivityHelper.startActivity(getActivity(), clz);
    }

    /**
     * 跳转Activity，带参
     */
    public final void launchActivityWithBundle(Class<?> clz, Bundle bundle) {
        if (getActivity() == null) return;
        Context context = getActivity();
        Intent intent = new Intent(context, clz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public final void showToast(String text) {
        if (getActivity() == null) return;
        ActivityHelper.showToast(getActivity(), text);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroyView();
        // 重置状态，以便在重新创建视图时能够重新加载数据
        this.isDataLoaded = false;
        this.isVisibleToUser = false;
        this.isResumed = false;
        this.isHintReceived = false;
    }
}
