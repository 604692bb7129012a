/*
 * Shows a web page named by intent extras in a WebView with JavaScript on, and lets the user share
 * that page to several social platforms. initViews reads the extras, sets up the WebView and shows
 * a loading dialog; onResume performs the first load, and MyWebViewClient closes the dialog
 * through mHandler when a page finishes. The title-bar share button opens either a topic action
 * sheet (selectTab) or the platform picker (showShareView). Each platform button fills one
 * ShareParams and passes it to share, whose ShareBackListener reports the result as a toast. Page
 * script reaches JsInteration to log or to open the comment screen.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import co.drasafen.R;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.DialogUtil;
import co.drasafen.util.ImageUtil;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;

public class ProtocolActivity extends TitleBackActivity implements OnClickListener {

	@ViewInject(id = R.id.webView)
	private WebView webView;

	/**
	 * The only message code mHandler acts on; onPageFinished sends it so the loading dialog is
	 * closed inside handleMessage.
	 */
	private static final int MSG_FINISH_TASK = 1;

	/**
	 * Set when page script opens the comment screen and never cleared here, so every later back
	 * press calls finish.
	 */
	private boolean isGoTo;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there; message codes other than MSG_FINISH_TASK are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH_TASK:
				DialogUtil.dismissDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * These defaults only hold until initViews, which overwrites each field with getStringExtra,
	 * giving null for any extra the intent lacks.
	 */
	String url = "";
	private String title = "";
	private String advert = "advert";
	String topic = "";
	String imgUrl = "";

	@Override
	int setResLayoutId() {
		return R.layout.activity_protocol;
	}

	@Override
	void initViews() {
		url = getIntent().getStringExtra("url");

		DLog.d("ProtocolActivity", "url++++++>>>>>>" + url);

		title = getIntent().getStringExtra("title");
		advert = getIntent().getStringExtra("advert");
		topic = getIntent().getStringExtra("topic");
		imgUrl = getIntent().getStringExtra("imgUrl");
		setTitleName(CommonUtil.nullToEmpty(title));
		// JavaScript must be on for page script to call the "android" object registered below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());

		// Page script can call window.android.jump and window.android.gotoThumbUp; only methods
		// marked @JavascriptInterface are reachable.
		webView.addJavascriptInterface(new JsInteration(), "android");

		// The dialog stays up until the first onPageFinished sends MSG_FINISH_TASK to mHandler.
		DialogUtil.showDialog(this, "正在加载中...");

		btnTitleBack.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		// For example, topic "run" shows "#run" in the title bar in place of the plain title;
		// advert alone keeps the plain title. Both cases call openShareView.
		if (!TextUtils.isEmpty(advert) || !TextUtils.isEmpty(topic)) {
			setTitleName(CommonUtil.nullToEmpty(title));
			if (!TextUtils.isEmpty(topic)) {
				setTitleName("#" + CommonUtil.nullToEmpty(topic));
			}
			openShareView();
		}

	}

	@Override
	protected void onResume() {
		// The URL is loaded only while the WebView has none, so coming back from CommentActivity
		// or another screen keeps the current page and its history instead of reloading.
		if (webView.getUrl() == null) {
			webView.loadUrl(url);
		}
		webView.onResume();
		super.onResume();
	}

	/**
	 * WebView calls these methods from its own background thread, not the UI thread.
	 */
	public class JsInteration {
		@JavascriptInterface
		public void jump(String msg) {
			DLog.e("reload loadUrl <->" + url + "  " + msg);
		}

		@JavascriptInterface
		public void gotoThumbUp(int videoId) {
			// Set before the new screen opens, so that back from this activity finishes it
			// afterwards.
			isGoTo = true;
			startActivity(new Intent(ProtocolActivity.this, CommentActivity.class).putExtra(
					"videoId", videoId));
		}
	}

	private class MyWebViewClient extends WebViewClient {
		// Keep navigation inside this WebView
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			DLog.e("reload url ---------------------------->" + url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			DLog.e("reload url <->" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);

			super.onPageFinished(view, url);
			// This runs for every finished page, including in-view navigation; later messages only
			// dismiss the dialog again.
			mHandler.sendEmptyMessage(MSG_FINISH_TASK);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			DLog.e("reload url1111 <->" + url);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back and share views are handled; clicks on any other view do nothing.
		if (v.getId() == R.id.mTvFameBack) {
			finish();
		} else if (v.getId() == R.id.mTvFameShare) {
			// A topic page gets the action sheet first. Without a topic, sharing needs a non-empty
			// title; with neither, the click does nothing.
			if (!TextUtils.isEmpty(topic)) {
				selectTab();
			} else if (!TextUtils.isEmpty(title)) {
				showShareView();
			}
		}
	}

	/**
	 * Bottom action sheet for a topic page. Each option first dismisses the TipDialog2 singleton,
	 * then opens the topic list, starts a video that joins the topic, or goes on to the share
	 * picker.
	 */
	void selectTab() {
		TipDialog2.getInstance()
				.create(ProtocolActivity.this, R.layout.item_topic_share,
						R.style.ActionSheet)
				.setBottom()
				.setClickListener(R.id.mTvSeeAll, new OnClickListener() {
					@Override
					public void onClick(View v) {
						TipDialog2.getInstance().dismiss();
						startActivity(new Intent(ProtocolActivity.this,
								TopicActivity.class).putExtra("topic", topic));
					}
				})
				.setClickListener(R.id.mTvJoin, new OnClickListener() {

					@Override
					public void onClick(View v) {
						TipDialog2.getInstance().dismiss();
						startActivity(new Intent(ProtocolActivity.this,
								VideoMergeActivity.class).putExtra("joinTopic",
								topic));
					}
				})
				.setClickListener(R.id.mTvShare, new OnClickListener() {
					@Override
					public void onClick(View v) {
						TipDialog2.getInstance().dismiss();
						showShareView();
					}
				})
				.setClickListener(R.id.mTvCancel, new OnClickListener() {
					@Override
					public void onClick(View v) {
						TipDialog2.getInstance().dismiss();
					}
				}).show();
	}

	void showShareView() {
		// A single ShareParams per picker is captured by all platform listeners. Its title starts
		// as the user's name, and only the two WeChat handlers replace that title.
		final ShareParams params = new ShareParams();
		params.setTitle(user.getUser().getUserName());
		TipDialog2.getInstance()
				.create(ProtocolActivity.this, R.layout.share_web,
						R.style.Dialog_FullScreen)
				.setFullScreen()
				.setClickListener(R.id.mLLTwitter, new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The image is optional and is used only after ImageUtil.getPlayableUrl
						// converts it.
						if (!TextUtils.isEmpty(imgUrl)) {
							params.setImageUrl(ImageUtil
									.getPlayableUrl(imgUrl));
						}
						// The text is the formatted share title (from getTitleName), a space, the
						// share context string, a space, then the page url.
						params.setText(String.format(
								CommonUtil.getStringById(R.string.EventShareTitle),
								getTitleName())
								+ " "
								+ CommonUtil.getStringById(R.string.EventShareContext)
								+ " " + url);
						share(Twitter.NAME, params);
					}
				})
				.setClickListener(R.id.mLLInstagram, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!TextUtils.isEmpty(imgUrl)) {
							params.setImageUrl(ImageUtil
									.getPlayableUrl(imgUrl));
						}
						params.setText(String.format(
								CommonUtil.getStringById(R.string.EventShareTitle),
								getTitleName())
								+ " "
								+ CommonUtil.getStringById(R.string.EventShareContext)
								+ " " + url);
						share(Instagram.NAME, params);
					}
				})
				.setClickListener(R.id.mLLFacebook, new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!TextUtils.isEmpty(imgUrl)) {
							params.setImageUrl(ImageUtil
									.getPlayableUrl(imgUrl));
						}
						params.setText(String.format(
								CommonUtil.getStringById(R.string.EventShareTitle),
								getTitleName())
								+ " "
								+ CommonUtil.getStringById(R.string.EventShareContext)
								+ " " + url);
						share(Facebook.NAME, params);
					}
				})
				.setClickListener(R.id.mLLSina, new OnClickListener() {

					@Override
					public void onClick(View view) {
						// The dialog is dismissed first because the image load below is
						// asynchronous; share dismisses the dialog again later.
						TipDialog2.getInstance().dismiss();
						params.setText(String.format(
								CommonUtil.getStringById(R.string.EventShareTitle),
								getTitleName())
								+ " "
								+ CommonUtil.getStringById(R.string.EventShareContext)
								+ " " + url);
						if (!TextUtils.isEmpty(imgUrl)) {
							String playableUrl = ImageUtil
									.getPlayableUrl(imgUrl);
							// Weibo gets a local file path rather than an image URL: the image is
							// loaded through ImageLoader and its disk-cache file is used. Failure
							// and cancel still share, only without an image.
							ImageLoader.getInstance().loadImage(playableUrl,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											share(SinaWeibo.NAME, params);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											String diskCCPath = ImageLoader
													.getInstance()
													.getDiskCache().get(
															imageUri)
													.getAbsolutePath();
											DLog.e("weibo", "weibo format:"
													+ diskCCPath + "  "
													+ imageUri + "  " + imgUrl);
											// The path is set only when the cached file exists;
											// otherwise Weibo receives text alone.
											if (new File(diskCCPath).exists()) {
												params.setImagePath(diskCCPath);
											}
											share(SinaWeibo.NAME, params);
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											share(SinaWeibo.NAME, params);
										}

									});
						} else {
							share(SinaWeibo.NAME, params);
						}
					}
				})
				.setClickListener(R.id.mLLWechat, new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (!TextUtils.isEmpty(imgUrl)) {
							params.setImageUrl(ImageUtil
									.getPlayableUrl(imgUrl));
						}
						// WeChat friends get a webpage card: the page url is the link, the
						// formatted title is the heading, and the text is only the context string.
						params.setShareType(Platform.SHARE_WEBPAGE);
						params.setUrl(url);
						params.setText(CommonUtil.getStringById(R.string.EventShareContext));
						params.setTitle(String.format(
								CommonUtil.getStringById(R.string.EventShareTitle),
								getTitleName()));
						share(Wechat.NAME, params);
					}
				})
				.setClickListener(R.id.mLLWechatMoments, new OnClickListener() {
					@Override
					public void onClick(View view) {
						// No image is set for Moments; the card shows the url, the formatted title
						// and the full text line.
						params.setUrl(url);
						params.setShareType(Platform.SHARE_WEBPAGE);
						params.setText(String.format(
								CommonUtil.getStringById(R.string.EventShareTitle),
								getTitleName())
								+ " "
								+ CommonUtil.getStringById(R.string.EventShareContext)
								+ " " + url);
						params.setTitle(String.format(
								CommonUtil.getStringById(R.string.EventShareTitle),
								getTitleName()));
						share(WechatMoments.NAME, params);
					}
				}).setClickListener(R.id.mTvCancel, new OnClickListener() {
					@Override
					public void onClick(View v) {
						TipDialog2.getInstance().dismiss();
					}
				}).show();
	}

	/**
	 * A topic takes priority and is also written into the title field. Later reads of title, such
	 * as the check in onClick, then see the topic.
	 */
	@Override
	public String getTitleName() {
		if (!TextUtils.isEmpty(topic)) {
			title = topic;
		}
		return title;
	}

	/**
	 * The listener is attached before share is called, and the picker closes right after the
	 * request is made rather than when its result arrives.
	 */
	void share(String name, ShareParams params) {
		Platform plat = ShareSDK.getPlatform(name);
		plat.setPlatformActionListener(new ShareBackListener());
		plat.share(params);
		TipDialog2.getInstance().dismiss();
	}

	public class ShareBackListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform platfrom, int action,
				HashMap<String, Object> result) {
			DLog.e(":::::share onComplete:::" + platfrom.getName(),
					result.toString());
			showOnUi(platfrom.getName(), CommonUtil.getStringById(R.string.ShareSuccess));
		}

		@Override
		public void onError(Platform platfrom, int action, Throwable error) {
			error.printStackTrace();
			DLog.e(":::::share onError:::" + error.toString());
			showOnUi(platfrom.getName(), CommonUtil.getStringById(R.string.share_failed));
		}

		@Override
		public void onCancel(Platform platfrom, int action) {
			showOnUi(platfrom.getName(), CommonUtil.getStringById(R.string.share_canceled));
			DLog.e(":::::share cancel:::" + action);
		}

		/**
		 * The toast is posted to the UI thread, so a callback arriving on any thread can still
		 * show it. Example: a Twitter success shows the ShareToTwitter label, a space, then
		 * ShareSuccess.
		 */
		public void showOnUi(final String platName, final String content) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonUtil.showToast(ProtocolActivity.this, getPlatNameInApp(platName)
							+ " " + content);
				}
			});
		}

		/**
		 * Maps a ShareSDK platform name to its in-app label; a name that matches no case is
		 * returned unchanged.
		 */
		public String getPlatNameInApp(String name) {
			String platName = name;
			switch (name) {
			case "SinaWeibo":
				platName = CommonUtil.getStringById(R.string.ShareToWeibo);
				break;
			case "Twitter":
				platName = CommonUtil.getStringById(R.string.ShareToTwitter);
				break;
			case "Instagram":
				platName = CommonUtil.getStringById(R.string.ShareToInstagram);
				break;
			case "Facebook":
				platName = CommonUtil.getStringById(R.string.ShareToFacebook);
				break;
			case "Wechat":
				platName = CommonUtil.getStringById(R.string.ShareToWechatFriend);
				break;
			case "WechatMoments":
				platName = CommonUtil.getStringById(R.string.ShareToWechatTimeline);
				break;
			}
			return platName;
		}
	}

	@Override
	public void onClickBack(View v) {
		finish();
	}

	@Override
	public void onClickAction(View v) {

	}

	/**
	 * Back steps through the WebView history and finishes once no page is left to go back to.
	 */
	@Override
	public void onBackPressed() {
		// While webView is null, back presses are consumed and do nothing.
		if (webView != null) {
			if (isGoTo) {
				finish();
			}
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// Pausing the WebView alongside the activity stops its page work until onResume resumes
		// it.
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
