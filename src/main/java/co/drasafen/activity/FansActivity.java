/*
 * Shows a paged, pull-to-refresh list of the users who follow a given account, loaded through the
 * getFollowers API call. Pull-down and first load call getFollow(0), which resets the cursor and
 * replaces the list. Pull-up calls getFollow(1), which appends the next page after the last loaded
 * user id. The users list is shared by the adapter, the item-click handler and the network
 * callbacks. Tapping a row opens that user's account screen, and tapping the empty view retries
 * the first load.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.FollowAdapter;
import co.drasafen.bean.User;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.vo.FollowVo;

import com.android.wave.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.privolor.lib.SwipeListView;
import com.privolor.lib.pull.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FansActivity extends BaseActivity implements View.OnClickListener{
	
	private Handler handler = new Handler();
	
	@ViewInject(id = R.id.mTvFameList)
	PullToRefreshSwipeListView mTvFameList;
	
	View emptyView;
	
	@ViewInject(id=R.id.mTvFameTitle)
	ATextView mTvFameTitle;
	@ViewInject(id=R.id.mTvFameBack, click="onClick")
	public ImageButton mTvFameBack;
	
	/**
	 * Paging cursor sent with each request: an empty string asks for the first page, otherwise it
	 * holds the id of the last user loaded, as a string.
	 */
	String marker = "";
	int pagesize = 10;
	/**
	 * Stays -1 when the intent carries no "userId" extra, and getFollow then uses the inherited
	 * user's own id instead.
	 */
	int userId = -1;
	
	FollowAdapter adapter;
	List<User> users;
	SwipeListView listView;
	/**
	 * Whether the end-of-list footer is attached, so it is added at most once and removed only
	 * when present.
	 */
	boolean isAddFootView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_black);
		mTvFameTitle.setText("粉丝");
		
		users = new ArrayList<User>();
		adapter = new FollowAdapter(FansActivity.this,users);
		listView = (SwipeListView) mTvFameList.getRefreshableView();
		userId = getIntent().getIntExtra("userId", -1);

		// The empty view is added to the list's parent so setEmptyView can show it in place of the
		// list while the adapter is empty; tapping it reloads the first page.
		emptyView = View.inflate(FansActivity.this, R.layout.notice_word, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoadingDialog.show(FansActivity.this);
				getFollow(0);
			}
		});
		ViewGroup svParent = (ViewGroup) listView.getParent();
		svParent.addView(emptyView);

		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new SwipeListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, boolean isSwipe) {
				// The position indexes users directly; when isSwipe is true the gesture only moved
				// the swipe menu, so nothing is opened.
				User user = users.get(position);
				if(!isSwipe && user != null){
					startActivity(new Intent(FansActivity.this, OtherAccountActivity.class).putExtra("userId", user.getUserId())
							.putExtra("userName", user.getUserName()));
				}
			}
		});
		listView.setAutoSwipeItem(false, null);
		listView.setAutoSwipeItem(true, null);
		
		//设置拉动监听器
		mTvFameList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// Clearing the cursor makes the server return the first page, which success then
				// uses to replace the whole list.
				marker = "";
				getFollow(0);
			}

			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// The cursor is kept, so the server returns the page after the last loaded id and
				// success appends it.
				getFollow(1);
			}
		});
		
		// Both the success and failure callbacks dismiss this dialog.
		LoadingDialog.show(this, "");
		getFollow(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvFameBack:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * type 0 replaces the list with the first page and type 1 appends to it; the request always
	 * asks for pagesize (10) users after marker.
	 */
	final void getFollow(final int type){
		int muserId = user.getUser().getUserId();
		if(userId>-1)muserId = userId;
		ApiClient.getDefaultService().getFollowers(muserId,marker, pagesize,user.getToken(), new AkkaCallBack<FollowVo>() {
			@Override
			public  void failure(RetrofitError e) {
				// Once the activity is finishing, the callback skips all view updates.
				if(isFinishing()) return;
				super.failure(e);
				if(mTvFameList!=null)
				mTvFameList.onRefreshComplete();
				LoadingDialog.dismiss();
				setShowText(emptyView, getString(R.string.NetworkError));
				// An empty list disables both pull gestures, so tapping the empty view is the only
				// retry; otherwise both directions stay enabled.
				if(users!=null && users.size()<=0) {
					if(mTvFameList!=null)
						mTvFameList.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					if(mTvFameList!=null)
						mTvFameList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

			@Override
			public  void success(FollowVo f, Response response) {
				if(isFinishing() || users == null) return;
				super.success(f, response);
				LoadingDialog.dismiss();
				if(mTvFameList!=null)
					mTvFameList.onRefreshComplete();
				if (f.getErrCode() == 0) {
					if(f.getFollowers()!=null && f.getFollowers().size()>0) {
						// The old rows are dropped only on a refresh and only when the new page is
						// non-empty, so an empty refresh result leaves the shown list in place.
						if(type==0){
							users.clear();
						}
						// For example, if the last follower in the page has id 57, marker becomes
						// "57" and the next pull-up requests users after it.
						marker = f.getFollowers().get(f.getFollowers().size()-1).getUserId()+"";
						users.addAll(f.getFollowers());
					}
					if(type==1){
						// A total of 0 on a load-more marks the end of the list and adds the
						// footer once; a later non-zero total removes mFooterView and restores
						// both pull directions.
						if (f.getTotal() == 0) {
							if(!isAddFootView){
								addFooterText(FansActivity.this, mTvFameList, true);
								isAddFootView = true;
							}
						} else {
							if(isAddFootView){
								listView.removeFooterView(mFooterView);
								mTvFameList.setMode(PullToRefreshBase.Mode.BOTH);
								isAddFootView = false;
							}
						}
					}
					adapter.setUsers(users);
				}
				// This text is set on every successful reply, whatever the error code, but it is
				// seen only while the list is empty.
				setShowText(emptyView, getString(R.string.FoundNone));
				if(users!=null && users.size()<=0) {
					if(mTvFameList!=null)
						mTvFameList.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					if(mTvFameList!=null)
						mTvFameList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The fields are nulled here; success checks users == null so that a reply arriving
		// afterwards returns early.
		users.clear();
		users =null;
		handler = null;
		adapter = null;
		listView = null;
		mTvFameList = null;
		
		super.onDestroy();
	}
}
