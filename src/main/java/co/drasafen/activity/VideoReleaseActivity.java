/*
 * Publishes a recorded video: the user writes a description with @mentions and #topics, chooses
 * social platforms to share to, and hands the result to a background upload service. onCreate
 * reads the launch extras (template id, earlier tracks, file paths) and prefills the form. Typing
 * "@" or "#" loads the followed users or hot topics once from the API and shows a list that
 * narrows as the user types; picking an item rewrites the text and stores the name-to-id pair in
 * mAtMap or mTopicMap. The OK button builds TrackBean entries, captures the form in an
 * UploadConnection, binds VideoUploadService through the application context and finishes.
 */
package co.drasafen.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.AtUserAdapter;
import co.drasafen.adapter.TopicAdapter2;
import co.drasafen.bean.TopicModelBean;
import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;
import co.drasafen.bean.User;
import co.drasafen.controls.VideoTemplate;
import co.drasafen.coustom.AEditText;
import co.drasafen.coustom.SquareImageView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.service.VideoUploadService;
import co.drasafen.service.VideoUploadService.UploadBinder;
import co.drasafen.share.ShareHelper;
import co.drasafen.util.CommonUtil;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.UploadManager2;
import co.drasafen.util.UserPrefs;
import co.drasafen.vo.FollowVo;
import co.drasafen.vo.TopicVo;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements TextWatcher so it can detect mention and topic triggers in content, and
 * OnClickListener so the ViewInject click attributes can route to onClick.
 */
public class VideoReleaseActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	/**
	 * Created only in uploadManager; onDestroy unbinds only when this and binder are both
	 * non-null.
	 */
	private UploadConnection connection;
	
	/**
	 * One list is shared by the mention adapter and the topic adapter; whichever adapter
	 * showAtOrTopic set last decides what it shows.
	 */
	@ViewInject(id = R.id.mLvAt)
	ListView mLvAt;
	
	/**
	 * Container for the suggestion list, faded in by showAtOrTopic and hidden by atDismiss.
	 */
	@ViewInject(id = R.id.mFLAtP)
	FrameLayout mFLAtP;
	
	@ViewInject(click = "onClick", id = R.id.ivOK)
	public ImageView ivOK;
	
	/**
	 * Whether a platform name is sent to the upload depends on each share checkbox's checked state
	 * when UploadConnection is built, not on the click itself.
	 */
	@ViewInject(click = "onClick", id = R.id.mTvFameTwitter)
	public CheckBox mTvFameTwitter;
	
	@ViewInject(click = "onClick", id = R.id.mTvFameInstagramsns)
	public CheckBox mTvFameInstagramsns;
	
	@ViewInject(click = "onClick", id = R.id.mTvFameFaceBook)
	public CheckBox mTvFameFaceBook;
	
	@ViewInject(click = "onClick", id = R.id.mTvFameSina)
	public CheckBox mTvFameSina;
	
	@ViewInject(id = R.id.mTvBlur)
	ImageView mTvBlur;
	
	@ViewInject(id = R.id.videoImg)
	SquareImageView videoImg;
	
	@ViewInject(click = "onClick", id = R.id.ivBack)
	public ImageView ivBack;

	@Override
	public void onClick(View v) {
		// Each platform click goes to shareAuth with the ShareSDK platform name, which it also
		// uses to pick the checkbox.
		switch (v.getId()) {
		case R.id.mTvFameTwitter:
			shareAuth(Twitter.NAME);
			break;
		case R.id.mTvFameInstagramsns:
			shareAuth(Instagram.NAME);
			break;
		case R.id.mTvFameFaceBook:
			shareAuth(Facebook.NAME);
			break;
		case R.id.mTvFameSina:
			shareAuth(SinaWeibo.NAME);
			break;
			
		case R.id.ivBack:
			finish();
			break;
			
		// The keyboard is hidden while content is still attached, because uploadManager finishes
		// this activity and the others; "close_record" is broadcast to any receiver still
		// listening.
		case R.id.ivOK:
			CommonUtil.hideKeyboard(VideoReleaseActivity.this,content);
			uploadManager();
			sendBroadcast(new Intent("close_record"));
			break;
			
		default:
			break;
		}
	}
	
	// Authorizes the platform if needed, otherwise toggles its checkbox
	public void shareAuth(String platformName) {
		Platform platform = APP.getPlatform(platformName);
		if (!platform.isAuthValid()) {
			platform.authorize();
			platform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					// check and cancelCheck post their work with runOnUiThread, so these callbacks
					// can call them from any thread.
					cancelCheck(platform.getName());
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					check(platform.getName());

				}

				@Override
				public void onCancel(Platform platform, int action) {
					cancelCheck(platform.getName());
				}
			});
		} else {
			autoCheck(platformName);
		}
	}
	
	/**
	 * A name matching none of the four platforms changes nothing.
	 */
	public void autoCheck(final String plat) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (plat.equals(Twitter.NAME)) {
					if (mTvFameTwitter.isChecked()) {
						mTvFameTwitter.setChecked(false);
					} else {
						mTvFameTwitter.setChecked(true);
					}

				} else if (plat.equals(Instagram.NAME)) {
					if (mTvFameInstagramsns.isChecked()) {
						mTvFameInstagramsns.setChecked(false);
					} else {
						mTvFameInstagramsns.setChecked(true);
					}
				} else if (plat.equals(Facebook.NAME)) {
					if (mTvFameFaceBook.isChecked()) {
						mTvFameFaceBook.setChecked(false);
					} else {
						mTvFameFaceBook.setChecked(true);
					}
				} else if (plat.equals(SinaWeibo.NAME)) {
					if (mTvFameSina.isChecked()) {
						mTvFameSina.setChecked(false);
					} else {
						mTvFameSina.setChecked(true);
					}
				}
			}
		});
	}

	/**
	 * Unchecks the platform's box without regard to its current state; used when authorization
	 * fails or is cancelled.
	 */
	public void cancelCheck(final String plat) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (plat.equals(Twitter.NAME)) {
					mTvFameTwitter.setChecked(false);

				} else if (plat.equals(Instagram.NAME)) {
					mTvFameInstagramsns.setChecked(false);
				} else if (plat.equals(Facebook.NAME)) {
					mTvFameFaceBook.setChecked(false);
				} else if (plat.equals(SinaWeibo.NAME)) {
					mTvFameSina.setChecked(false);
				}
			}
		});
	}
	
	/**
	 * Checks the platform's box without regard to its current state; used when authorization
	 * completes.
	 */
	public void check(final String plat) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (plat.equals(Twitter.NAME)) {
					mTvFameTwitter.setChecked(true);

				} else if (plat.equals(Instagram.NAME)) {
					mTvFameInstagramsns.setChecked(true);
				} else if (plat.equals(Facebook.NAME)) {
					mTvFameFaceBook.setChecked(true);
				} else if (plat.equals(SinaWeibo.NAME)) {
					mTvFameSina.setChecked(true);
				}
			}
		});
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		// tmpId selects the VideoTemplate in uploadManager, and its cell count sets how many
		// repeatVideo entries are read.
		tmpId = getIntent().getStringExtra("tmpId");
		DLog.e("Retrofit     start "+tmpId);
		// Missing extras keep their defaults: lvjing 1, videoId -1, rhythm -1.
		lvjing = getIntent().getIntExtra("lvjing", 1);
		invite = getIntent().getStringExtra("invite");
		videoId = getIntent().getIntExtra("videoId", videoId);
		tempVideoFoldName=getIntent().getStringExtra("tempVideoFoldName");
		videoBg = getIntent().getStringExtra("videoBg");
		rhythm = getIntent().getIntExtra("rhythm", -1);
		_currentConfig = getIntent().getStringExtra("_currentConfig");
		joinTopic = getIntent().getStringExtra("joinTopic");
		
		// With joinTopic "dance" the text becomes "#dance "; with an empty or missing extra it
		// stays empty.
		content.setText(TextUtils.isEmpty(joinTopic)?"":"#" +CommonUtil.nullToEmpty(joinTopic) + " ");
		// The cursor is placed at the end so the prefilled topic comes before anything the user
		// adds.
		content.setSelection(content.length());
		content.setEditable(false);

		// repeatVideo is a JSON array of TrackBean; if it is missing or empty the list stays
		// empty.
		String string = getIntent().getStringExtra("repeatVideo");
		DLog.e("Retrofit", "tracks string data:"+string);
		if(!TextUtils.isEmpty(string)){
			repeatVideo.addAll(JSONObject.parseArray(string, TrackBean.class));
		}
		
		// If the background path from the extras does not exist, the path is rebuilt from the
		// VideoFileUtils temp folder, tempVideoFoldName and "videoBg.jpg".
		File videoexist=new File(videoBg);
		if(!videoexist.exists()){
			videoBg=VideoFileUtils.getInstance().getVideoBgTemp() + tempVideoFoldName + "videoBg.jpg";
			Log.d("videoBg", "videoexiststrue");
		}	
		
 
		// If no bitmap loads, the image view keeps what the layout gives it.
		Bitmap videoBgBitmap = ImageUtil.loadBitmap(videoBg);
		if (videoBgBitmap != null) {
			videoImg.setImageBitmap(videoBgBitmap);
			
		}
	

		// The listener is attached after the prefill, so the "#" of a joined topic does not start
		// a topic fetch.
		content.addTextChangedListener(this);
		// These lists act as caches: the API callbacks and filterData read and refill the same
		// instances.
		atUsers = new ArrayList<User>();
		hotTopic = new ArrayList<TopicModelBean>();

		// Registers the layout listener, then checks the boxes of platforms that are already
		// authorized.
		isSoftShow();
		checkIsAuth();
	}

	/**
	 * Only sets boxes to checked; a platform without valid authorization keeps the layout's state.
	 */
	public void checkIsAuth() {
		if (APP.getPlatform(Twitter.NAME).isAuthValid()) {
			mTvFameTwitter.setChecked(true);
		}
		if (APP.getPlatform(Instagram.NAME).isAuthValid()) {
			mTvFameInstagramsns.setChecked(true);
		}
		if (APP.getPlatform(Facebook.NAME).isAuthValid()) {
			mTvFameFaceBook.setChecked(true);
		}
		if (APP.getPlatform(SinaWeibo.NAME).isAuthValid()) {
			mTvFameSina.setChecked(true);
		}
	}

	private String TAG = "VideoReleaseActivity";
	@ViewInject(id = R.id.content)
	AEditText content;
	/**
	 * Stays -1 unless the caller passes a videoId; it goes to every track as videoParentId and to
	 * the upload as parentId.
	 */
	int videoId = -1;
	
	/**
	 * Filled by uploadManager; UploadConnection gets a copy because onDestroy clears this list and
	 * sets it to null.
	 */
	public List<TrackBean> tracks = new ArrayList<TrackBean>();
	public List<TrackBean> tracksError = new ArrayList<TrackBean>();
	String tmpId = "0";
	String tempVideoFoldName = "0";
	int lvjing = 1;
	private String invite = "";
 
	double fileSize = 0;
	int currSize = 0;
	int progress = 0;
	 

	/**
	 * One entry per template cell, read by index in uploadManager.
	 */
	List<TrackBean> repeatVideo = new ArrayList<TrackBean>();
	int rhythm = -1;
	String joinTopic = "";
	String _currentConfig = "";
	
	/**
	 * Only cells whose earlier track has a userId above 0 become type-1 tracks. The background
	 * image (type 2) and the rendered output video (type 0) are always added after them with cell
	 * id -1000. For example, a three-cell template where cells 0 and 2 qualify gives four tracks.
	 */
	public void uploadManager(){
		int cellSize = VideoTemplate.getTemplate(tmpId).getCells().size();
		for (int i = 0; i < cellSize; i++) {
			TrackBean repeatTrackBean = repeatVideo.get(i);
			if(repeatTrackBean.getUserId() > 0){
				DLog.e("Retrofit", "track data:" + JSONObject.toJSONString(repeatTrackBean));
				// getIsNet is a string; Boolean.valueOf treats anything other than "true"
				// (ignoring case) as false. Network tracks use their trackId as the path, local
				// ones use their trackUrl.
				if(Boolean.valueOf(repeatTrackBean.getIsNet())){
					tracks.add(addTrack(repeatTrackBean.getTrackId()+"", repeatTrackBean.getTrackCellId(), 1, Boolean.valueOf(repeatTrackBean.getIsNet())));
				}else{
					tracks.add(addTrack(repeatTrackBean.getTrackUrl(), repeatTrackBean.getTrackCellId(), 1, Boolean.valueOf(repeatTrackBean.getIsNet())));
				}
				// If several cells qualify, videoTime keeps the last one's value.
				videoTime = repeatTrackBean.getVideoTime();
			}
		}
		tracks.add(addTrack(videoBg, -1000, 2, false));
		tracks.add(addTrack(VideoFileUtils.getInstance().
				videoOut(tempVideoFoldName + "akka.mp4"), -1000,0,false));
		
		connection = new UploadConnection(new ArrayList<TrackBean>(tracks));
		// The text and checkboxes are read now. The upload starts once the service connects,
		// which may be after this activity has finished, so the binding is held by the application.
		getApplicationContext().bindService(new Intent(VideoReleaseActivity.this,
				VideoUploadService.class), connection, Service.BIND_AUTO_CREATE);
		// The upload goes on in the service after every activity is closed, so the form must
		// already be captured in connection.
		APP.finishOtherActivities();
		finish();
	}
	
	/**
	 * A track is marked done (progress 1) when there is no local file to send, and its size is
	 * then 0, so allSize only grows by files that exist. For example, network track id "123" keeps
	 * path "123", progress 1 and size 0, while a missing local file gets the path "AKKA".
	 */
	public TrackBean addTrack(String path,int trackCellId,int tracksType,boolean isNet){
		double uploadProgress = 0;
		File file = new File(path);
		// Network tracks keep their id even though no local file exists
		if(!file.exists() && !isNet){
			path = "AKKA";
		}
		if(file.exists()){
			uploadProgress = 0;
		}else{
			uploadProgress = 1;
		}
		
		TrackBean bean = new TrackBean();
		bean.setTrackCellId(trackCellId);
		bean.setTrackUrl(path);
		bean.setIsNet(String.valueOf(isNet));
		bean.setUploadProgress(uploadProgress);
		bean.setUserId(user.getUser().getUserId());
		bean.setUserName(user.getUser().getUserName());
		bean.setVideoParentId(String.valueOf(videoId));
		bean.setVideoSize(file.length());
		bean.setVideoType(tracksType);	
		// allSize only ever increases here, so each added track adds to the total the upload
		// reports.
		allSize += bean.getVideoSize();
		return bean;
	}
	
	/**
	 * The constructor reads the text, maps and checkboxes at once while the views still exist; the
	 * upload is queued later, in onServiceConnected.
	 */
	private class UploadConnection implements ServiceConnection {
		UploadBean video = new UploadBean();
		List<TrackBean> tracks;
		
		UploadConnection(List<TrackBean> tracks){
			this.tracks = tracks;
			video.setBelongId(UserPrefs.getUserInfo().getUser().getUserId());
			video.setVideo(tracks);
			video.setVideoBg(videoBg);
			video.setAllDataSize(allSize);
			video.setTimes(tempVideoFoldName);
			video.setFiltId(lvjing);
			video.setTmpId(tmpId);
			video.setParentId(videoId);
			video.setDescription(content.getText().toString());
			// at and topics hold comma-joined ids of the mentions and topics still present in the
			// description.
			video.setAt(checkIsAtorTopic(mAtMap));
			video.setTopics(checkIsAtorTopic(mTopicMap));
			video.setInvite(invite);
			video.setVideoTime(videoTime);
			
			// Each platform has a fixed slot (0 Twitter, 1 Instagram, 2 Facebook, 3 SinaWeibo),
			// and unchecked slots stay null. With only Facebook checked the array is [null, null,
			// "Facebook", null].
			String []shareTypes = new String[4];
			if(mTvFameTwitter.isChecked()){
				shareTypes[0] = "Twitter";
			}
			if(mTvFameInstagramsns.isChecked()){
				shareTypes[1] = "Instagram";
			}
			if(mTvFameFaceBook.isChecked()){
				shareTypes[2] = "Facebook";
			}
			if(mTvFameSina.isChecked()){
				shareTypes[3] = "SinaWeibo";
			}
			video.setShare(shareTypes);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Storing the binder is what lets onDestroy unbind later.
			binder = (UploadBinder) service;
			// The saved drafts are rewritten from the list filtered by tempVideoFoldName before
			// the upload is queued.
			UploadManager2.saveDrafts(UploadManager2.getDraftsFiltered(tempVideoFoldName, false));
			binder.addUpload(video);
			sendBroadcast(new Intent("change_tab_home"));
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// On disconnect, UploadManager2 resets the upload status.
			UploadManager2.resetUploadStatus();
		}
	}
	UploadBinder binder = null;
	/**
	 * Sends the description to all four platforms whatever the checkboxes say, then finishes.
	 */
	public void onShare() {
		ShareHelper.shareToPlatform("Twitter", "AKKA", "" + content.getText().toString());
		ShareHelper.shareToPlatform("Instagram", "AKKA", "" + content.getText().toString());
		ShareHelper.shareToPlatform("Facebook", "AKKA", "" + content.getText().toString());
		ShareHelper.shareToPlatform("SinaWeibo", "AKKA", "" + content.getText().toString());
		finish();
	}

	@Override
	protected void onDestroy() {
		// Only unbound here once the service has connected. After this, the track lists and maps
		// are null.
		if (connection != null && binder != null)
			getApplicationContext().unbindService(connection);
		tracksError.clear();
		tracksError = null;
		tracks.clear();
		tracks = null;
		mAtMap = null;
		mTopicMap = null;
		super.onDestroy();
	}

	/**
	 * Start and count of the most recent text change; the item click replaces text up to mStart +
	 * mCount.
	 */
	int mStart, mCount;
	String videoBg;

	/**
	 * Clearing the whole text closes the suggestions and drops both trigger positions.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(s.toString())) {
			atDismiss();
			inputStartAt = -1;
			inputStartTop = -1;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * inputStartAt and inputStartTop hold the index just after the "@" or "#" that opened the
	 * list, or -1. Typing "hi @" gives start 3 and count 1, so inputStartAt becomes 4; typing "j"
	 * next filters on substring(4, 5), "j".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mStart = start;
		mCount = count;
		// When users are already cached, "@" toggles the list: it opens if no mention is active
		// and closes otherwise. Without a cache, getAtFriend fetches the users and shows the list
		// itself.
		if ((count != 0)
				&& "@".equals(String.valueOf(s.charAt(start + count - 1)))
				&& atUsers.size() > 0) {
			if (inputStartAt == -1) {
				showAtOrTopic(true);
				inputStartTop = -1;
				inputStartAt = start + count;
			} else {
				atDismiss();
				inputStartAt = -1;
			}
		} else if ((count != 0)
				&& "@".equals(String.valueOf(s.charAt(start + count - 1)))) {
			getAtFriend();
			inputStartAt = start + count;
		}

		if ((count != 0)
				&& "#".equals(String.valueOf(s.charAt(start + count - 1)))
				&& hotTopic.size() > 0) {
			if (inputStartTop == -1) {
				showAtOrTopic(false);
				inputStartAt = -1;
				inputStartTop = start + count;
			} else {
				atDismiss();
				inputStartTop = -1;
			}
		} else if ((count != 0)
				&& "#".equals(String.valueOf(s.charAt(start + count - 1)))) {
			getTopic();
			inputStartTop = start + count;
		}
		// Only one mode is handled at a time. Deleting back to the trigger restores the full list,
		// deleting past it closes the list, and typing beyond it filters.
		if (inputStartAt != -1 && inputStartTop == -1) {
			if ((before != 0) && inputStartAt == start + count) {
				atUserAdapter.setUsers(atUsers);
			} else if ((before != 0) && inputStartAt > start + count) {
				inputStartAt = -1;
				atDismiss();
			} else if (inputStartAt < start + count) {
				filterData(
						s.toString().substring(inputStartAt, start + count),
						true);
			}
		}
		if (inputStartAt == -1 && inputStartTop != -1) {
			if ((before != 0) && inputStartTop == start + count) {
				mShowTopicAdapter.setTopics(hotTopic);
			} else if ((before != 0) && inputStartTop > start + count) {
				inputStartTop = -1;
				atDismiss();
			} else if (inputStartTop < start + count) {
				filterData(
						s.toString().substring(inputStartTop, start + count),
						false);
			}
		}
	}

	/**
	 * Fetches at most once: isLoadTopic is set only after a non-empty success, and a failure
	 * clears it so the next "#" tries again.
	 */
	private void getTopic() {
		if (!isLoadTopic) {
			LoadingDialog.show(VideoReleaseActivity.this);
			ApiClient.getDefaultService().getHotTopics(
					new AkkaCallBack<TopicVo>() {
						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
							// Once the activity is finishing, the dialog is dismissed and the list
							// is not shown.
							if (isFinishing()) {
								LoadingDialog.dismiss();
								isLoadTopic = false;
								return;
							} else 
							isLoadTopic = false;
							LoadingDialog.dismiss();
						}
						@Override
						public void success(TopicVo bean, Response response) {
							super.success(bean, response);
							if (isFinishing()) {
								LoadingDialog.dismiss();
								isLoadTopic = false;
								return;
							} else 
							LoadingDialog.dismiss();
							// Only errCode 0 with at least one topic replaces the cache and opens
							// the list; an empty result leaves isLoadTopic false.
							if (bean.getErrCode() == 0
									&& bean.getModelTopics().size() > 0) {
								hotTopic.clear();
								hotTopic.addAll(bean.getModelTopics());
								isLoadTopic = true;
								showAtOrTopic(false);
							}
						}
					});
		}
	}

	List<User> atUsers;
	List<TopicModelBean> hotTopic;

	/**
	 * dialogHeight is null until showAtOrTopic first runs, so nothing is logged before that. After
	 * that, each layout pass compares content's top with its saved window y and logs one of two
	 * messages depending on whether the gap is under 100 pixels.
	 */
	public void isSoftShow() {
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (dialogHeight != null)
							if ((content.getTop() - dialogHeight[1]) < 100) {
								Log.v("", "键盘弹出状态");
							} else {
								Log.v("", "键盘收起状态");
							}
					}

				});
	}

	/**
	 * Requests up to 50 followings of the current user with the stored token; caching and
	 * finishing checks work as in getTopic.
	 */
	private void getAtFriend() {
		if (!isLoadAt) {
			LoadingDialog.show(VideoReleaseActivity.this);
			int userId = user.getUser().getUserId();
			ApiClient
					.getDefaultService()
					.getFollowings(userId, "", 50, user.getToken(),
							new AkkaCallBack<FollowVo>() {
								@Override
								public void failure(RetrofitError error) {
									if (isFinishing()) {
										LoadingDialog.dismiss();
										isLoadAt = false;
										return;
									} else 
									isLoadAt = false;
									super.failure(error);
									LoadingDialog.dismiss();
								}

								@Override
								public void success(FollowVo bean,
										Response response) {
									if (isFinishing()) {
										LoadingDialog.dismiss();
										isLoadAt = false;
										return;
									} else 
									super.success(bean, response);
									LoadingDialog.dismiss();
									if (bean.getErrCode() == 0
											&& bean.getFollows().size() > 0) {
										isLoadAt = true;
										atUsers.clear();
										atUsers.addAll(bean.getFollows());
										showAtOrTopic(true);
									}
								}
							});
		}
	}

	boolean isLoadAt = false;
	boolean isLoadTopic = false;
	int[] dialogHeight = null;

	/**
	 * Adapters are created on first use and then reused; the click listener is replaced on each
	 * call.
	 */
	final void showAtOrTopic(final boolean isAt) {
		mFLAtP.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		mFLAtP.setVisibility(View.VISIBLE);

		// Saves content's window position for the layout check in isSoftShow.
		dialogHeight = new int[2];
		content.getLocationInWindow(dialogHeight);
		mLvAt.setVisibility(View.VISIBLE);

		if (atUserAdapter == null && isAt) {
			atUserAdapter = new AtUserAdapter(this, atUsers);
			mLvAt.setAdapter(atUserAdapter);
		} else if (atUserAdapter != null && isAt) {
			mLvAt.setAdapter(atUserAdapter);
			atUserAdapter.setUsers(atUsers);
		}
		if (mShowTopicAdapter == null && !isAt) {
			mShowTopicAdapter = new TopicAdapter2(this, hotTopic);
			mLvAt.setAdapter(mShowTopicAdapter);
		} else if (mShowTopicAdapter != null && !isAt) {
			mLvAt.setAdapter(mShowTopicAdapter);
			mShowTopicAdapter.setTopics(hotTopic);
		}
		mLvAt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				try {
					String str = content.getText().toString();
					StringBuilder sb = new StringBuilder(str);
					if (!TextUtils.isEmpty(str)) {
						// The kind of item is chosen by comparing adapter identity, since both
						// adapters share mLvAt.
						if (parent.getAdapter() == atUserAdapter) {
							User user = (User) parent.getAdapter().getItem(
									pos);
							// Replaces the span from the trigger character to the end of the last
							// change. With "hi @jo", inputStartAt 4 and a last change at start 5,
							// count 1, the range [3, 6) becomes "@john ", giving "hi @john ".
							sb.replace(inputStartAt - 1, mStart + mCount, "@"
									+ user.getUserName() + " ");
							content.setText(sb);
							String valueof = String.valueOf(user.getUserId());
							// Keys include the prefix, and picking the same name again overwrites
							// its id.
							mAtMap.put("@" + user.getUserName(), valueof);

						} else if (parent.getAdapter() == mShowTopicAdapter) {
							TopicModelBean topic = (TopicModelBean) parent
									.getAdapter().getItem(pos);
							sb.replace(inputStartTop - 1, mStart + mCount, "#"
									+ topic.getTopic() + " ");

							content.setText(sb);

							String valueof = String.valueOf(topic.getTopicId());
							mTopicMap.put("#" + topic.getTopic(), valueof);
						}
						atDismiss();
						content.setSelection(content.length());
						// Both positions are reset only after setText, so the next trigger starts
						// fresh.
						inputStartTop = -1;
						inputStartAt = -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Fades out only if the list is visible; it always hides both views.
	 */
	void atDismiss() {
		if (mFLAtP.getVisibility() == View.VISIBLE) {
			mFLAtP.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_out));
		}
		mFLAtP.setVisibility(View.GONE);
		mLvAt.setVisibility(View.GONE);
	}

	int inputStartAt = -1;
	int inputStartTop = -1;
	AtUserAdapter atUserAdapter;
	TopicAdapter2 mShowTopicAdapter;

	/**
	 * Matching is a case-sensitive substring test: with users "anna" and "ben", "an" keeps only
	 * "anna". An empty result hides the list and clears that trigger position.
	 */
	private void filterData(String filterStr, boolean isAt) {
		List<User> filterAtUsers = new ArrayList<User>();
		List<TopicModelBean> filterTopic = new ArrayList<TopicModelBean>();
		try {
			if (isAt) {
				for (int i = 0; i < atUsers.size(); i++) {
					if (!TextUtils.isEmpty(atUsers.get(i).getUserName())
							&& atUsers.get(i).getUserName().contains(filterStr)) {
						filterAtUsers.add(atUsers.get(i));
					}
				}
				if(filterAtUsers.size() > 0)
				atUserAdapter.setUsers(filterAtUsers);
				else{
					atDismiss();
					inputStartAt = -1;
				}
			} else {
				for (int i = 0; i < hotTopic.size(); i++) {
					if (!TextUtils.isEmpty(hotTopic.get(i).getTopic())
							&& hotTopic.get(i).getTopic().contains(filterStr)) {
						filterTopic.add(hotTopic.get(i));
					}
				}
				if(filterTopic.size() > 0)
				mShowTopicAdapter.setTopics(filterTopic);
				else{
					atDismiss();
					inputStartTop = -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries are never removed when text is deleted; checkIsAtorTopic drops them by checking
	 * whether they still appear in the text.
	 */
	Map<String, String> mAtMap = new HashMap<String, String>();
	Map<String, String> mTopicMap = new HashMap<String, String>();
	float allSize = 0;
	float videoTime=0;
	

	// Joins the ids of all mentions/topics still present in the text with commas
	private String checkIsAtorTopic(Map<String, String> map) {
		String keys = "";
		String str = content.getText().toString();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (str.contains(entry.getKey())) {
				keys += entry.getValue() + ",";
			}
		}
		if (!TextUtils.isEmpty(keys))
			keys = keys.substring(0, keys.length() - 1);
		return keys;
	}
}
