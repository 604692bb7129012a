/*
 * Shows a paged, pull-to-refresh list of the accounts a given user follows, loaded through the
 * getFollowings API call. getFollow(0) resets the cursor and replaces the list, and getFollow(1)
 * appends the page after the last loaded user id. A broadcast receiver listens for "cancel_follow"
 * and drops the matching user from the shared users list while the screen is open. The receiver is
 * registered at the end of onCreate and unregistered in onDestroy. Tapping a row opens that
 * account, and tapping the empty view retries the first load.
 */
package co.drasafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.privolor.lib.SwipeListView;
import com.privolor.lib.pull.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowActivity extends BaseActivity implements View.OnClickListener{

	private Handler handler = new Handler();
	
	@ViewInject(id = R.id.mTvFameList)
	PullToRefreshSwipeListView mTvFameList;
	
	@ViewInject(id=R.id.mTvFameTitle)
	ATextView mTvFameTitle;
	
	@ViewInject(id=R.id.mTvFameBack, click="onClick")
	public ImageButton mTvFameBack;
	
	/**
	 * Paging cursor: an empty string asks for the first page, otherwise it holds the id of the
	 * last loaded user, as a string.
	 */
	String marker="";
	int pagesize = 10;
	/**
	 * -1 means no "userId" extra was passed, so the inherited user's own id is requested instead.
	 */
	int userId = -1;
	
	FollowAdapter adapter;
	List<User> users;
	SwipeListView listView;
	/**
	 * Tracks whether the end-of-list footer is attached, so it is added and removed only once.
	 */
	boolean isAddFootView;
	View emptyView = null;
	
	/**
	 * On "cancel_follow" it removes the entries whose id equals the intent's "userId" extra, which
	 * defaults to -1 when absent. It then hands the list to the adapter; the null checks cover
	 * broadcasts that arrive after onDestroy has cleared the fields.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("cancel_follow")){
				int userId = intent.getIntExtra("userId", -1);
				if(users!=null){
					for(int i = 0;i<users.size();i++){
						User user = users.get(i);
						if(user.getUserId()==userId){
							users.remove(i);
						}
					}
				}
				if(adapter!=null){
					adapter.setUsers(users);
				}
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_black);
		mTvFameTitle.setText(getString(R.string.Following));
		users = new ArrayList<User>();
		// A missing extra leaves -1, which getFollow treats as "use own account".
		userId = getIntent().getIntExtra("userId", -1);
		
		emptyView = View.inflate(FollowActivity.this, R.layout.notice_word, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoadingDialog.show(FollowActivity.this);
				getFollow(0);
			}
		});
		adapter = new FollowAdapter(FollowActivity.this,users);
		listView = (SwipeListView) mTvFameList.getRefreshableView();
		
		// The empty view is placed in the list's parent so the list can swap it in while the
		// adapter has no rows; tapping it shows the dialog and reloads the first page.
		ViewGroup svParent = (ViewGroup) listView.getParent();
		svParent.addView(emptyView);
		listView.setEmptyView(emptyView);
		
		listView.setOnItemClickListener(new SwipeListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, boolean isSwipe) {
				// Positions map straight into users; a swipe gesture only moves the item menu and
				// does not open the account.
				User user = users.get(position);
				if(!isSwipe && user != null){
					startActivity(new Intent(FollowActivity.this, OtherAccountActivity.class).putExtra("userId", user.getUserId())
							.putExtra("userName", user.getUserName()));
				}
			}
		});
		
		listView.setAdapter(adapter);
		listView.setAutoSwipeItem(true, null);
		
		//设置拉动监听器
		mTvFameList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// With an empty cursor the server returns the first page, which then replaces the
				// list.
				marker="";
				getFollow(0);
			}

			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// Keeps the cursor so the next page is appended after the last loaded id.
				getFollow(1);
			}
		});
		
		LoadingDialog.show(this, "");
		getFollow(0);
		// Registered only after the views and list exist, because the receiver edits users and the
		// adapter.
		IntentFilter intentFilter = new IntentFilter("cancel_follow");
		registerReceiver(broadcastReceiver, intentFilter);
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
	 * type 0 replaces the list and type 1 appends; the owner's id comes from the intent when one
	 * was given, otherwise from the inherited user.
	 */
	final void getFollow(final int type){
		int muserId = user.getUser().getUserId();
		if(userId>-1)muserId = userId;
		ApiClient.getDefaultService().getFollowings(muserId,marker, pagesize,user.getToken(), new AkkaCallBack<FollowVo>() {
			@Override
			public  void failure(RetrofitError e) {
				// Returns early once the activity is finishing or onDestroy has cleared users.
				if(isFinishing() || users == null) return;
				super.failure(e);
				mTvFameList.onRefreshComplete();
				LoadingDialog.dismiss();
				setShowText(emptyView, getString(R.string.NetworkError));
				if(users!=null && users.size()<=0) {
					if(mTvFameList!=null)
						mTvFameList.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					if(mTvFameList!=null)
						mTvFameList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

			@Override
			public   void success(FollowVo f, Response response) {
				if(isFinishing() || users == null) return;
				super.success(f, response);
				LoadingDialog.dismiss();
				mTvFameList.onRefreshComplete();
				if(f.getErrCode()==0) {
					// Rows are replaced or appended only when the reply holds at least one
					// account, so an empty refresh keeps the current rows.
					if(f.getFollows().size()>0) {
						if(type==0){
							users.clear();
						}
						// For example, if the page ends with a user of id 57, marker becomes "57"
						// for the next pull-up.
						marker = f.getFollows().get(f.getFollows().size()-1).getUserId()+"";
						users.addAll(f.getFollows());
					}	
					if(type==1){
						// A total of 0 on a load-more adds the end-of-list footer once; a later
						// non-zero total removes mFooterView and re-enables both pull directions.
						if (f.getTotal()==0) {
							if(!isAddFootView){
								addFooterText(FollowActivity.this, mTvFameList, true);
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
				// Set after every successful reply, but it shows only when the list has no rows.
				setShowText(emptyView, getString(R.string.FoundNone));
				DLog.e("Retrofit", "Retrofit:"+(emptyView==null));
				// An empty list disables pulling, leaving the empty view tap as the retry path;
				// otherwise both directions are enabled.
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
	public void closeMune() {
		super.closeMune();
		if(listView != null){
			listView.closeItem();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulling users makes late network callbacks and broadcasts return without touching views.
		users.clear();
		users =null;
		handler = null;
		adapter = null;
		listView = null;
		mTvFameList = null;
		// unregisterReceiver throws if the receiver is not registered; catching it lets
		// super.onDestroy still run.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
}
