/*
 * Base fragment that inflates the layout a subclass names, then calls initViews, initActions and
 * componentDealTopbar in that order before returning the view. Layouts and views are found by
 * resource name through DZResource. The top-bar helpers assume the host is a TopicDetailActivity
 * and reach its TopBarHelper.
 */
package com.brasanix.discuz.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.discuz.helper.TopBarHelper;
import com.brasanix.discuz.model.TopSettingModel;
import com.brasanix.discuz.module.topic.detail.activity.TopicDetailActivity;
import com.brasanix.utils.DZResource;

/**
 * fragment基类：按名字加载布局，初始化View、事件和顶栏。
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    protected DZResource resource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity and resource are set here, so they are null before onCreateView and subclasses
        // must not use them earlier.
        activity = getActivity();
        resource = DZResource.getInstance(activity);
        View view = inflater.inflate(resource.getLayoutId(getRootLayoutName()), container, false);
        initViews(view);
        initActions(view);
        componentDealTopbar();
        return view;
    }

    protected abstract String getRootLayoutName();

    protected abstract void initViews(View view);

    protected abstract void initActions(View view);

    protected void componentDealTopbar() {
    }

    /**
     * Never returns null: a fragment without arguments gets a new empty Bundle.
     */
    protected Bundle getBundle() { return getArguments() == null ? new Bundle() : getArguments(); }
    protected View findViewByName(View view, String name) { return view.findViewById(resource.getViewId(name)); }
    /**
     * The cast throws ClassCastException when the host is any other Activity.
     */
    protected TopBarHelper getTopBarHelper() { return ((TopicDetailActivity) activity).getTopBarHelper(); }
    protected TopSettingModel createTopSettingModel() { return new TopSettingModel(); }
    protected void dealTopBar(TopSettingModel setting) { getTopBarHelper().dealTopBar(setting); }
    protected void registerTopListener(View.OnClickListener listener) { getTopBarHelper().setRightListener(listener); }
}
