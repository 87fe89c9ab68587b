/*
 * Opens a native image preview from the page. The JSON argument lists the image URLs and the one
 * to show first; each URL is reformatted for the large preview, the preview is started, and the
 * page then gets a success callback.
 */
package com.brasanix.widget.web.js.handlers;

import com.brasanix.utils.DZAsyncTaskLoaderImage;
import com.brasanix.widget.scaleview.ImagePreviewHelper;
import com.brasanix.widget.scaleview.RichImageModel;
import com.brasanix.widget.web.js.BaseHandler;
import com.brasanix.widget.web.js.Bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览handler。
 */
public class ImagePreviewHandler implements BaseHandler {
	public static final String METHOD_NAME = "previewImage";

	@Override
	public void run(final Bridge bridge, final String callBackName, String data) {

		Parameter parameter = bridge.convertParameter(METHOD_NAME,
				callBackName, data, Parameter.class);

		// Null means the JSON was malformed (Bridge has already sent the error) or empty; in
		// either case nothing is previewed and no success is reported.
		if (parameter != null) {
			ArrayList<RichImageModel> models= new ArrayList<RichImageModel>();
			for(String url :parameter.urls){
				RichImageModel model = new RichImageModel();
				model.setImageUrl(DZAsyncTaskLoaderImage.formatUrl(url, "brasanixBigPreview"));
				models.add(model);
			}
			ImagePreviewHelper.getInstance().startImagePreview(
					bridge.getContext(), models, parameter.currUrl, null);
			// errNo 0 with empty data marks success; it is sent right after the preview starts,
			// not when it closes.
			bridge.loadListen(METHOD_NAME, callBackName, "", 0, "");
		}
	}

	class Parameter {
		private List<String> urls;
		private String currUrl;
	}
}
