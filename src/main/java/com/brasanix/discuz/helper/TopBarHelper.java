/*
 * Wraps the top bar, its title and its one right-side image button, all found by resource name in
 * the given Activity's layout. dealTopBar applies a TopSettingModel, and the button's click
 * listener is set separately through setRightListener.
 */
package com.brasanix.discuz.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasanix.discuz.model.TopSettingModel;
import com.brasanix.utils.DZResource;

/**
 * 顶栏：标题与右侧按钮。
 */
public class TopBarHelper {

    private View topBar;
    private TextView title;
    private ImageButton rightBtn;
    private DZResource resource;

    /**
     * The Activity must already have set its content view, or the lookups below find nothing.
     */
    public TopBarHelper(Activity activity) {
        resource = DZResource.getInstance(activity);
        topBar = activity.findViewById(resource.getViewId("top_bar"));
        title = (TextView) activity.findViewById(resource.getViewId("top_bar_title"));
        rightBtn = (ImageButton) activity.findViewById(resource.getViewId("top_bar_right"));
    }

    public void changeTitle(String text) { title.setText(text); }
    public void hideTopBar() { topBar.setVisibility(View.GONE); }
    public void showTopBar() { topBar.setVisibility(View.VISIBLE); }

    public void dealTopBar(TopSettingModel setting) {
        title.setClickable(setting.isTitleClickAble);
        // A null or empty list hides the button; only the first entry's icon is shown, so with two
        // models just the first one's drawable appears.
        boolean hasRight = setting.rightModels != null && !setting.rightModels.isEmpty();
        rightBtn.setVisibility(hasRight ? View.VISIBLE : View.GONE);
        if (hasRight) {
            rightBtn.setImageResource(resource.getDrawableId(setting.rightModels.get(0).icon));
        }
    }

    public void setRightListener(View.OnClickListener listener) { rightBtn.setOnClickListener(listener); }
}
