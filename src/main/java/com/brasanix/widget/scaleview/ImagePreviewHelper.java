package com.brasanix.widget.scaleview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.utils.DZAsyncTaskLoaderImage;

import java.util.ArrayList;

/**
 * 打开图片预览页。
 */
public class ImagePreviewHelper {

    private static final ImagePreviewHelper INSTANCE = new ImagePreviewHelper();

    public static ImagePreviewHelper getInstance() { return INSTANCE; }

    public void startImagePreview(Context context, ArrayList<RichImageModel> models, String currUrl, Bundle extras) {
        String bigUrl = DZAsyncTaskLoaderImage.formatUrl(currUrl, "brasanixBigPreview");
        int position = 0;
        for (int i = 0; i < models.size(); i++) {
            String url = models.get(i).getImageUrl();
            if (url != null && (url.equals(bigUrl) || url.equals(currUrl))) {
                position = i;
                break;
            }
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.EXTRA_MODELS, models);
        intent.putExtra(ImagePreviewActivity.EXTRA_POSITION, position);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
