/*
 * Base for fragments that builds the view through subclass hooks and calls onUserVisible for lazy
 * loading. onCreateView stores the inflater and container, then calls initView, which is expected
 * to call setContentView so mContentView is set. It then calls processLogic, marks the view
 * prepared and returns mContentView. setUserVisibleHint records visibility and calls onUserVisible
 * only when the view is prepared. onDestroyView clears the prepared flag.
 */
package com.obbetro.fangyicai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 里先 initView 再 processLogic；
 * 放在 ViewPager 里时，页面可见且视图已就绪才调用 onUserVisible（懒加载）。
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    /** 当前页面是否对用户可见 */
    protected boolean isVisible;
    /** 视图是否已经初始化 */
    protected boolean isPrepared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        initView(savedInstanceState);
        processLogic(savedInstanceState);
        // Set after both hooks, so a visibility hint that arrives before the view exists is
        // recorded but does not call onUserVisible, and nothing here replays it later.
        isPrepared = true;
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible && isPrepared) {
            onUserVisible();
        }
    }

    /**
     * 加载布局，供 initView 调用
     */
    protected void setContentView(int layoutResID) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // manager adds the returned view itself.
        mContentView = mInflater.inflate(layoutResID, mContainer, false);
    }

    /**
     * 返回 setContentView 加载的根布局
     */
    protected View getmContentView(int layoutResID) {
        // The argument is ignored; this returns whatever setContentView inflated, or null before
        // that.
        return mContentView;
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 页面对用户可见时调用
     */
    protected abstract void onUserVisible();
}
