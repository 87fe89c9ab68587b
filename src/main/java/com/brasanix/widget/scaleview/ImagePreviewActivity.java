package com.brasanix.widget.scaleview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasanix.utils.DZAsyncTaskLoaderImage;

import java.util.List;

/**
 * 左右滑动的图片预览页。
 */
public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_MODELS = "imageModels";
    public static final String EXTRA_POSITION = "position";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<RichImageModel> models = (List<RichImageModel>) getIntent().getSerializableExtra(EXTRA_MODELS);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return models.size(); }

            @Override
            public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                container.addView(image);
                DZAsyncTaskLoaderImage.loadImage(models.get(position).getImageUrl(), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
