/*
 * Drives a native reply panel for a forum thread opened from the page. run reads board, topic and
 * reply ids from the JSON argument, shows or hides the shared panel on the main thread, and sets
 * send and record delegates on it. When the user sends, the work moves to a new thread: the page
 * is told what will be posted, attachments are uploaded and the reply is published through
 * PostsServiceImpl, and the page then gets a success or failure callback on the main thread. The
 * panel is held in a static field set by getReplyView, which must be called before run.
 */
package com.brasanix.widget.web.js.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brasanix.discuz.activity.view.DZMultiBottomView;
import com.brasanix.discuz.activity.view.DZMultiBottomView.OnRecordDelegate;
import com.brasanix.discuz.activity.view.DZMultiBottomView.OnSendDelegate;
import com.brasanix.discuz.activity.view.DZMultiBottomView.PicModel;
import com.brasanix.discuz.activity.view.DZMultiBottomView.PoiModel;
import com.brasanix.discuz.activity.view.DZMultiBottomView.RecordModel;
import com.brasanix.discuz.activity.view.DZMultiBottomView.SendModel;
import com.brasanix.discuz.activity.view.DZMultiBottomView.WordModel;
import com.brasanix.discuz.model.BaseModel;
import com.brasanix.discuz.model.BaseResultModel;
import com.brasanix.discuz.model.PermissionModel;
import com.brasanix.discuz.model.PictureModel;
import com.brasanix.discuz.model.UploadPictureModel;
import com.brasanix.discuz.model.UserInfoModel;
import com.brasanix.discuz.service.impl.PostsServiceImpl;
import com.brasanix.utils.DZListUtils;
import com.brasanix.utils.DZResource;
import com.brasanix.utils.DZToastUtils;
import com.brasanix.widget.web.js.BaseHandler;
import com.brasanix.widget.web.js.Bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发表回复Handler。
 */
public class ReplyHandler implements BaseHandler {

	public static final String METHOD_NAME = "reply";
	/**
	 * -4 and -5 continue the negative error numbers used by Bridge (-2 and -3); 0 means success.
	 */
	public static final String REPLY_ARGS_ERR_MSG = "Args Error"; // 参数错误
	public static final int REPLY_ARGS_ERR_NO = -4;
	public static final String REPLY_FAIL_ERR_MSG = "Http Post Failue"; // 请求失败
	public static final int REPLY_FAIL_ERR_NO = -5;

	private Handler mMainHandler;
	/**
	 * Set on every run and read later by reply on background threads, so a later run on the cached
	 * instance changes the ids used by replies sent after it.
	 */
	private Parameter mParameter;

	private PostsServiceImpl mPostsService;
	protected DZResource mResource;

	/**
	 * Shared by all instances; it is set only in getReplyView and used by run, send and ReplyView.
	 */
	private static DZMultiBottomView mBvReplyView;

	public ReplyHandler() {
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run(final Bridge bridge, final String callBackName,
			final String data) {

		// Null when the JSON is malformed or empty; in that case the panel is neither shown nor
		// given delegates.
		this.mParameter = bridge.convertParameter(METHOD_NAME, callBackName,
				data, Parameter.class);

		if (this.mParameter != null) {
			this.mPostsService = new PostsServiceImpl(bridge.getContext());
			this.mResource = DZResource.getInstance(bridge.getContext());

			// Visibility is changed on the main thread because run is called on the JavaScript
			// bridge thread.
			mMainHandler.post(new Runnable() {

				@Override
				public void run() {
					// 支撑快捷回复
					if (mParameter.isHide){
						mBvReplyView.setVisibility(View.GONE);
					}else {
						mBvReplyView.setVisibility(View.VISIBLE);
						// 直接获取焦点
						mBvReplyView.requestEditFocus();
					}
				}
			});

			// The delegates are set again on every run, capturing this call's bridge and
			// callBackName.
			mBvReplyView.setOnSendDelegate(new OnSendDelegate() {

				@Override
				public void sendReply(int page, SendModel sendModel) {

					// The upload and publish in send block, so they run on a new thread.
					new Thread() {

						@Override
						public void run() {

                            // Text shorter than 10 characters is rejected with a toast and error
                            // -4, and nothing is uploaded; for example, "thanks!" has 7 characters
                            // and is rejected.
                            if (sendModel.getWordModel().getContent().length() < 10) {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DZToastUtils.toast(bridge.getContext(),
                                                mResource.getString("reply_args_err_msg"));
                                    }
                                });

                                bridge.loadListen(METHOD_NAME, callBackName, null, REPLY_ARGS_ERR_NO,
                                        REPLY_ARGS_ERR_MSG);
                            } else {
                                send(bridge, callBackName, sendModel);
                            }
						}
					}.start();
				}
			});

			// Voice replies skip the length check and go straight to send.
			mBvReplyView.setOnRecordDelegate(new OnRecordDelegate() {

				@Override
				public void sendRecord(int page, RecordModel recordModel) {

					new Thread() {

						@Override
						public void run() {
							send(bridge, callBackName, recordModel);
						}
					}.start();
				}
			});

		}

	}

	/**
	 * Runs on a background thread and posts UI work to the main handler. The order is: hide the
	 * panel, tell the page what will be sent, block on reply(), then report the result.
	 */
	private void send(final Bridge bridge, final String callBackName,
			BaseModel baseModel) {
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				mBvReplyView.hidePanel();
			}
		});

		// The page receives the content, location, audio, picture keys and mentioned user ids as
		// JSON before the network call starts.
		String data = bridge.convertData(new Data(baseModel));
		bridge.loadBeforeAsyncProcessListen(METHOD_NAME, callBackName, data);

		final BaseResultModel<Object> baseResultModel = reply(baseModel);

		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The toast shows the result in every case. An rs of 0 means failure (reply() also
				// returns 0 on every early exit) and reaches the page as error -5; any other rs is
				// reported with errNo 0.
				DZToastUtils.toast(bridge.getContext(), baseResultModel);
				if(baseResultModel.getRs() == 0){
					bridge.loadListen(METHOD_NAME, callBackName, null,
							REPLY_FAIL_ERR_NO, REPLY_FAIL_ERR_MSG);
				}else{
					bridge.loadListen(METHOD_NAME, callBackName, null, 0, "");
				}
			}
		});
	}

	private BaseResultModel<Object> reply(BaseModel baseModel) {
		// Starts as a failure result with rs 0. It is returned unchanged when the model is null or
		// of another type, and it carries the upload's error info when an upload fails.
		BaseResultModel<Object> result = new BaseResultModel<Object>();
		// The same empty PermissionModel is passed to createReplyJson for both text and voice
		// replies.
		PermissionModel permissionModel = new PermissionModel();
		result.setRs(0);
		if (baseModel == null) {
			return result;
		} else if (baseModel instanceof SendModel) {
			SendModel sendModel = (SendModel) baseModel;
			if (sendModel == null) {
				return result;
			}

			String aidStr = "";
			List<UploadPictureModel> uploadPictureModels = new ArrayList<UploadPictureModel>();

			if (sendModel.getPicModel() != null && sendModel.getPicModel().getSelectMap() != null
					&& !sendModel.getPicModel().getSelectMap().isEmpty()) {
				// Collects the absolute path of each selected picture, in the map's iteration
				// order, for a single upload call.
				String[] files = new String[sendModel.getPicModel()
						.getSelectMap().size()];
				int i = 0;
				for (String key : sendModel.getPicModel().getSelectMap()
						.keySet()) {
					PictureModel picModel = sendModel.getPicModel()
							.getSelectMap().get(key);
					files[i] = picModel.getAbsolutePath();
					i++;
				}

				// Uploads under the thread's board id. A result with rs 0 or no data ends the
				// reply with that upload's error info.
				BaseResultModel<List<UploadPictureModel>> resultModel = mPostsService
						.upload(files, "forum", "image", mParameter.boardId, 0,
								0, 0);
				if (resultModel.getRs() == 0
						|| DZListUtils.isEmpty(resultModel.getData())) {
					result.setErrorInfo(resultModel.getErrorInfo());
					return result;
				}
				// attachId都添加上
				uploadPictureModels.addAll(resultModel.getData());
				// 生成attach 的id数组
				for (int j = 0; j < resultModel.getData().size(); j++) {
					// Builds a comma-separated list of attachment ids; for example, aids 11, 12
					// and 13 give "11,12,13". The list stays empty when no pictures are selected.
					if (j == 0) {
						aidStr = "" + resultModel.getData().get(j).aid;
					} else {
						aidStr = aidStr + "," + resultModel.getData().get(j).aid;
					}
				}
			}

			String content = "";
			if (sendModel.getWordModel() != null) {
				content = sendModel.getWordModel().getContent();

			}
			// The uploaded picture models go into the content JSON with the text; the audio
			// argument is empty for text replies.
			String json = mPostsService.createPublishTopicJson(content,
					"\u00df", "\u00e1", "",
					uploadPictureModels);

			// Without a location, zero coordinates, an empty string and 0 for the open flag are
			// sent.
			double longitude = 0, latitude = 0;
			String locationStr = "";
			int isOpenLocation = 0;
			if (sendModel.getPoiModel() != null) {
				longitude = sendModel.getPoiModel().getLongitude();
				latitude = sendModel.getPoiModel().getLatitude();
				locationStr = sendModel.getPoiModel().getLocationStr();
				isOpenLocation = sendModel.getPoiModel().isOpen() ? 1 : 0;
			}
			// Combines the page's ids and quote flag with the content JSON, location and
			// attachment ids. publishTopic then posts it as a reply, and its result goes back to
			// send.
			String replyJson = mPostsService.createReplyJson(mParameter.boardId,
					mParameter.topicId, json, mParameter.toReplyId,
					mParameter.isQuote, longitude, latitude, locationStr,
					isOpenLocation, aidStr, permissionModel);

			return mPostsService.publishTopic(replyJson,
					"reply");
		} else if (baseModel instanceof RecordModel) {

			RecordModel recordModel = (RecordModel) baseModel;
			if (recordModel == null) {
				return result;
			}
			// Voice replies upload exactly one audio file.
			String[] files = new String[]{recordModel.getAudioPath()}; // 上传声音
			BaseResultModel<List<UploadPictureModel>> resultModel = mPostsService
					.upload(files, "pm", "audio", 0, 0, 0, 0);
			// Unlike the picture upload, success here requires rs to be exactly 1 and the first
			// entry to be non-null.
			if (resultModel == null || resultModel.getRs() != 1
					|| resultModel.getData() == null
					|| resultModel.getData().isEmpty()
					|| resultModel.getData().get(0) == null) {
				if (resultModel != null) {
					result.setErrorInfo(resultModel.getErrorInfo());
				}
				return result;
			}
			UploadPictureModel model = resultModel.getData().get(0);
			// The local audio path is replaced by the uploaded path, which then goes into the
			// content JSON.
			recordModel.setAudioPath(model.picPath);
			// 生成json
			String json = mPostsService.createPublishTopicJson(
					"", "\u00df",
					"\u00e1", recordModel.getAudioPath(),
					new ArrayList<UploadPictureModel>());
			// 回复
			String replyJson = mPostsService.createReplyJson(mParameter.boardId,
					mParameter.topicId, json, mParameter.toReplyId,
					mParameter.isQuote, 0, 0, "", 0, "", permissionModel);

			// Voice replies carry no location and no attachment ids.
			return mPostsService.publishTopic(replyJson,
					"reply");
		}

		return result;
	}

	/**
	 * Gson fills these fields from the page's JSON. Missing keys stay 0 or false, so an absent
	 * isHide shows the panel.
	 */
	class Parameter {
		private long boardId;
		private long topicId;
		private long toReplyId;
		private boolean isQuote;
		private boolean isHide;
	}

	/**
	 * Builds a new panel on each call and makes it the one all handlers use. It spans the full
	 * width with content height for a RelativeLayout parent and stays hidden until run shows it.
	 */
	public static DZMultiBottomView getReplyView(Context context) {
		mBvReplyView = new ReplyView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mBvReplyView.setLayoutParams(layoutParams);
		mBvReplyView.setVisibility(View.GONE);
		return mBvReplyView;
	}

	static class ReplyView extends DZMultiBottomView {

		public ReplyView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A touch-down hides the keyboard and the shared panel, and the event is still passed
			// on to the parent class.
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				hideSoftKeyboard();
				mBvReplyView.setVisibility(View.GONE);
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Serialized by Gson in send and given to the page through onBeforeAsyncProcessListen.
	 */
	class Data {

		private String content;
		private String locationStr;
		private double longitude;
		private double latitude;
		private boolean isOpenLocation;
		private String audioPath;
		private int audioLen;
		/**
		 * Pictures are taken from the keys of the selection map, while reply() uploads the
		 * absolute paths of the map's values.
		 */
		private List<String> pictures = new ArrayList<String>();
		private List<Long> userIds = new ArrayList<Long>();

		public Data(BaseModel baseModel) {
			if (baseModel != null) {
				if (baseModel instanceof SendModel) {
					// Any other model type leaves every field at its default.
					init((SendModel) baseModel);
				} else if (baseModel instanceof RecordModel) {
					init((RecordModel) baseModel);
				}
			}
		}

		public void init(SendModel sendModel) {
			WordModel wordModel = sendModel.getWordModel();
			if (wordModel != null) {
				content = wordModel.getContent();
				Map<String, UserInfoModel> userInfoModels = wordModel
						.getAtFriendMap();
				if (userInfoModels != null) {
					for (String key : userInfoModels.keySet()) {
						userIds.add(userInfoModels.get(key).getUserId());
					}
				}
			}

			PicModel picModel = sendModel.getPicModel();
			if (picModel != null) {
				Map<String, PictureModel> pictureModels = sendModel.getPicModel().getSelectMap();
				if (pictureModels != null) {
					for (String path : pictureModels.keySet()) {
						pictures.add(path);
					}
				}
			}

			PoiModel poiModel = sendModel.getPoiModel();
			if (poiModel != null) {
				locationStr = poiModel.getLocationStr();
				longitude = poiModel.getLongitude();
				latitude = poiModel.getLatitude();
				isOpenLocation = poiModel.isOpen();
			}

			// A text reply can also carry a recording, whose path and length are copied as well.
			RecordModel recordModel = sendModel.getRecordModel();
			if (recordModel != null) {
				audioPath = recordModel.getAudioPath();
				audioLen = recordModel.getLength();
			}
		}

		public void init(RecordModel recordModel) {
			this.audioPath = recordModel.getAudioPath();
			this.audioLen = recordModel.getLength();
		}

		@Override
		public String toString() {
			String pictureStr = "";

			if (pictures != null) {
				for (String picture : pictures) {
					pictureStr += picture + " ";
				}
			}

			String userIdStr = "";
			if (userIds != null) {
				for (long uid : userIds) {
					userIdStr += uid + " ";
				}
			}

			String descStr = "ReplyHandler Data, ";

			descStr += "content: " + this.content;
			descStr += ", locationStr: " + this.locationStr;
			descStr += ", longitude: " + this.longitude;
			descStr += ", latitude: " + this.latitude;
			descStr += ", isOpenLocation: " + this.isOpenLocation;
			descStr += ", audioPath: " + this.audioPath;
			descStr += ", audioLen: " + this.audioLen;
			descStr += ", picturesStr: " + pictureStr;
			descStr += ", userIdsStr: " + userIdStr;

			return descStr;
		}
	}
}
