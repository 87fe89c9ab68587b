/*
 * Topic detail host: sets up the top bar and puts a TopicDetail2Fragment, given the launching
 * Intent's extras, into the container. It forwards every activity result to that fragment, so the
 * fragment can handle the reply to its login request.
 */
package com.brasanix.discuz.module.topic.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brasanix.discuz.helper.TopBarHelper;
import com.brasanix.discuz.module.topic.detail.TopicDetail2Fragment;
import com.brasanix.utils.DZResource;

/**
 * 帖子详情页：extras里带topicId和webViewUrl。
 */
public class TopicDetailActivity extends FragmentActivity {

    private TopBarHelper topBarHelper;

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DZResource resource = DZResource.getInstance(this);
        setContentView(resource.getLayoutId("topic_detail_activity"));
        topBarHelper = new TopBarHelper(this);
        containerId = resource.getViewId("fragment_container");
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            Fragment fragment = new TopicDetail2Fragment();
            fragment.setArguments(getPageParams());
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    public TopBarHelper getTopBarHelper() { return topBarHelper; }

    /** 打开本页的参数，登录后回到本页用 */
    public Bundle getPageParams() { return getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras(); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is looked up by container id on each result, so the result goes to
        // whichever fragment sits there now.
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
