/*
 * Shows search results for the "key" extra as a user list, a video list or a combined view, picked
 * by the key's first character. searchType fixes the mode in flag and wires the adapters and the
 * visible list. search then asks the server for page marker, and its callback merges the answer
 * into users or videos by flag before listStatusRest ends the refresh and sets pull modes and the
 * empty view. Pull-down resets marker and clears the lists, while pull-up asks for the next page.
 * After a pull-down the shared runnable is posted in topic and all modes, and onDestroy removes
 * it.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.FollowAdapter;
import co.drasafen.adapter.SearchAdapter;
import co.drasafen.adapter.UserListAdapter;
import co.drasafen.bean.User;
import co.drasafen.bean.VideoBean;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.util.CommonUtil;
import co.drasafen.vo.SearchVo;

import com.android.wave.annotation.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	@ViewInject(click = "onClick", id = R.id.mTvFameBack)
	public ImageButton mTvFameBack;
	@ViewInject(id = R.id.mTvFameTitle)
	ATextView mTvFameTitle;

	@ViewInject(id = R.id.mUserListDatas)
	PullToRefreshListView mUserListDatas;
	@ViewInject(id = R.id.mVideoListDatas)
	PullToRefreshListView mVideoListDatas;

	/**
	 * Page index sent with each request. It is reset to 0 by pull-down or an empty-view tap, and
	 * it grows only after a page that brought items, so an empty page leaves it unchanged for the
	 * next pull-up.
	 */
	int marker = 0;
	int pagesize = 10;
	/**
	 * These are passed as pullType to search: PULLDOWN replaces the current rows when new items
	 * arrive, and PULLUP appends to them.
	 */
	int PULLDOWN = 0;
	int PULLUP = 1;
	String key = "";
	FollowAdapter sAdapter;
	List<User> users;
	/**
	 * Set once in searchType from the key's prefix; it picks the branch in the success callback
	 * and is passed to listStatusRest.
	 */
	int flag = 0;

	/**
	 * USER, TOPIC and ALL are the flag values and also the cases of listStatusRest, while NOTHING
	 * matches no case there, so only the shared reset steps run.
	 */
	final int USER = 0;
	final int TOPIC = 1;
	final int ALL = 2;
	final int NOTHING = -1;
	UserListAdapter myApdapter;
	View vHeader;
	SearchAdapter uAdapter;
	List<VideoBean> videos;

	View emptyView = null;

	/**
	 * Record whether the end footer is already on each list, so a run of empty pages adds it only
	 * once.
	 */
	boolean isAddUser = false, isAddVideo = false;

	Handler handler = new Handler();
	/**
	 * Posted after a pull-down in topic or all mode, delayed by APP.playDelay seconds, and removed
	 * in onDestroy.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			isPlay(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Inflated once and reused as the empty view of the video list; a tap on it retries from
		// the first page.
		emptyView = View.inflate(this, R.layout.notice_word, null);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marker = 0;
				setShowText(emptyView, "");
				LoadingDialog.show(SearchActivity.this, "");
				search(PULLDOWN);
			}
		});
		// searchType must run first, because it reads key and creates the lists that the search
		// callback fills.
		searchType();
		search(PULLDOWN);
		LoadingDialog.show(this);
	}

	public void searchType() {
		// The intent must carry a non-null "key" extra, since its first character is tested next.
		key = getIntent().getStringExtra("key");
		mTvFameTitle.setText(key);
		if (key.startsWith("@")) {
			// 搜索关注人

			flag = USER;

			// User mode creates only users and FollowAdapter, and videos stays null.
			users = new ArrayList<User>();
			sAdapter = new FollowAdapter(this, users);
			mUserListDatas.setAdapter(sAdapter);

			mUserListDatas.setOnRefreshListener(this);

			mUserListDatas
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							// The clicked position is shifted down by one to index users, and a
							// result below zero is clamped, so position 1 and position 0 both open
							// users[0].
							int position2 = position - 1;
							if (position2 < 0)
								position2 = 0;
							User user = users.get(position2);
							startActivity(new Intent(SearchActivity.this,
									OtherAccountActivity.class).putExtra(
									"userId", user.getUserId()).putExtra(
									"userName", user.getUserName()));
						}
					});
			mVideoListDatas.setVisibility(View.GONE);
		} else if (key.startsWith("#")) {

			// Topic mode creates only videos and SearchAdapter, and users stays null.
			flag = TOPIC;
			videos = new ArrayList<VideoBean>();
			uAdapter = new SearchAdapter(this, videos);
			mVideoListDatas.setAdapter(uAdapter);
			mVideoListDatas.setOnRefreshListener(this);

			mUserListDatas.setVisibility(View.GONE);
			mVideoListDatas.setVisibility(View.VISIBLE);
			listView = mVideoListDatas.getRefreshableView();
			isScrollPlay();
		} else {

			// All mode fills both lists: videos go to the video list, and users go to a
			// UserListAdapter shown in a header that initRecyclerView adds on the first user page.
			flag = ALL; // 搜索全部

			videos = new ArrayList<VideoBean>();
			uAdapter = new SearchAdapter(this, videos);
			mVideoListDatas.setAdapter(uAdapter);
			mVideoListDatas.setOnRefreshListener(this);
			users = new ArrayList<User>();
			myApdapter = new UserListAdapter(users, this);
			myApdapter.setOnMoreListener(new UserListAdapter.OnMoreListener() {
				@Override
				public void more() {

					// Opens a user-only search for the same term, for example key "cat" becomes
					// "@cat".
					startActivity(new Intent(SearchActivity.this,
							SearchActivity.class).putExtra("key", "@" + key));
				}
			});

			listView = mVideoListDatas.getRefreshableView();
			mUserListDatas.setVisibility(View.GONE);
			mVideoListDatas.setVisibility(View.VISIBLE);

			isScrollPlay();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvFameBack:
			back();
			break;
		default:
			break;
		}
	}

	void back() {
		finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A list is null in modes that do not use it, so each one is checked before clearing;
		// marker returns to the first page.
		if (users != null) {
			users.clear();
		}
		if (videos != null)
			videos.clear();
		marker = 0;
		search(PULLDOWN);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// marker is kept, so the request asks for the page after the last one that brought items.
		search(PULLUP);
	}

	/**
	 * 控制加载刷新的显示
	 * 
	 * @param pullType
	 *            搜索类型
	 */
	public void listStatusRest(int pullType) {
		// The refresh animations end and the loading dialog closes whatever the outcome, since
		// both success and failure call this method.
		if (mUserListDatas != null)
			mUserListDatas.onRefreshComplete();
		if (mVideoListDatas != null)
			mVideoListDatas.onRefreshComplete();
		LoadingDialog.dismiss();
		// A list with no rows gets pulling disabled, otherwise both directions are allowed;
		// NOTHING leaves the modes as they are.
		switch (pullType) {
		case USER:
			if (users != null && users.size() <= 0) {
				if (mUserListDatas != null)
					mUserListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				if (mUserListDatas != null)
					mUserListDatas.setMode(PullToRefreshBase.Mode.BOTH);
			}
			break;
		case TOPIC:
			if (videos != null && videos.size() <= 0) {
				if (mVideoListDatas != null)
					mVideoListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				if (mVideoListDatas != null)
					mVideoListDatas.setMode(PullToRefreshBase.Mode.BOTH);
			}
			break;
		case ALL:
			if (videos != null && videos.size() <= 0) {
				if (mVideoListDatas != null)
					mVideoListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				if (mVideoListDatas != null)
					mVideoListDatas.setMode(PullToRefreshBase.Mode.BOTH);
			}
			if (users != null && users.size() <= 0) {
				if (mUserListDatas != null)
					mUserListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				if (mUserListDatas != null)
					mUserListDatas.setMode(PullToRefreshBase.Mode.BOTH);
			}

			break;
		default:
			break;
		}

		// Outside all mode the empty view is always set with the FoundNone text; in all mode this
		// happens only when no users were found.
		if (pullType != ALL) {
			if (listView != null) {
				listView.setEmptyView(emptyView);
			}
			setShowText(emptyView, getString(R.string.FoundNone));
		} else {

			if (users != null && users.size() <= 0) {
				if (listView != null) {
					listView.setEmptyView(emptyView);
				}
				setShowText(emptyView, getString(R.string.FoundNone));

			}
		}
	}

	/**
	 * 搜索
	 * 
	 * @param pullType
	 *            加载类型
	 */

	public void search(final int pullType) {
		// Sends the term, the page index and the id from user.getUser(); pullType only changes how
		// the reply is merged.
		ApiClient.getDefaultService().search(key, marker,
				user.getUser().getUserId(), new AkkaCallBack<SearchVo>() {

					@Override
					public void success(SearchVo userInfo, Response response) {
						super.success(userInfo, response);
						// Both lists are null only after onDestroy, so a late reply then changes
						// nothing and skips listStatusRest.
						if (users == null && videos == null) {
							return;
						}
						// A nonzero errCode shows the server message and leaves the lists
						// unchanged, though listStatusRest still runs below.
						if (userInfo.getErrCode() == 0) {

							switch (flag) {
							case USER:
								// A null or empty user page marks the end, so the footer is added
								// once; a non-empty page removes mFooterView if one exists.
								if (userInfo.getUsers() == null) {
									if (!isAddUser) {
										addFooterText(SearchActivity.this,
												mUserListDatas, true);
										isAddUser = true;

									}
								} else {
									if (userInfo.getUsers().size() == 0) {
										if (!isAddUser) {
											addFooterText(SearchActivity.this,
													mUserListDatas, true);
											isAddUser = true;
										}
									} else {
										if (mFooterView != null) {
											mUserListDatas.getRefreshableView()
													.removeFooterView(
															mFooterView);
											isAddUser = false;
										}
									}
								}

								// On pull-down the old rows are dropped only when the page brought
								// items; onPullDownToRefresh has already cleared them, so this
								// matters for the first load and the empty-view retry.
								if (userInfo.getUsers() != null
										&& userInfo.getUsers().size() > 0
										&& pullType == PULLDOWN) {
									users.clear();
								}
								if (userInfo.getUsers() != null) {
									users.addAll(userInfo.getUsers());
								}
								sAdapter.setUsers(users);

								if (userInfo.getUsers() != null
										&& userInfo.getUsers().size() > 0) {
									marker++;
								}
								break;
							// Same footer, replace and append rules as user mode, applied to the
							// video list.
							case TOPIC:
								if (userInfo.getVideos() == null) {
									if (!isAddVideo) {
										addFooterText(SearchActivity.this,
												mVideoListDatas, false);
										isAddVideo = true;

									}
								} else {
									if (userInfo.getVideos().size() == 0) {
										if (!isAddVideo) {
											addFooterText(SearchActivity.this,
													mVideoListDatas, false);
											isAddVideo = true;
										}
									} else {
										if (mFooterView != null) {
											mVideoListDatas.getRefreshableView()
													.removeFooterView(
															mFooterView);
											isAddVideo = false;
										}
									}
								}

								if (userInfo.getVideos() != null
										&& userInfo.getVideos().size() > 0
										&& pullType == PULLDOWN) {
									videos.clear();
								}
								if (userInfo.getVideos() != null) {
									videos.addAll(userInfo.getVideos());
								}
								uAdapter.setVideos(videos);
								if (pullType == PULLDOWN) {
									handler.postDelayed(runnable,
											APP.playDelay * 1000L);
								}

								if (userInfo.getVideos() != null
										&& userInfo.getVideos().size() > 0) {
									marker++;
								}
								break;
							case ALL:

								// All mode adds no end footer, and the playback runnable is posted
								// on pull-down before the merge.
								if (pullType == PULLDOWN) {
									handler.postDelayed(runnable,
											APP.playDelay * 1000L);
								}
								if (userInfo.getUsers() != null
										&& userInfo.getUsers().size() > 0) {
									if (pullType == PULLDOWN) {
										users.clear();
									} else if (!users.isEmpty()
											&& users.get(users.size() - 1).getUserId() == -10000) {
										users.remove(users.size() - 1);
									}
									users.addAll(userInfo.getUsers());
									User user = new User();
									// The marker entry carries the key and is appended only when
									// there are at least 10 users, for example 8 old plus 4 new
									// makes 12, so the entry lands at index 12, while 6 users get
									// none.
									user.setUserId(-10000);
									user.setUserName(key);
									if (users.size() >= 10) {
										users.add(user);
									}
									// The header is built once, on the first non-empty user page;
									// vHeader stays set after that.
									if (vHeader == null) {
										initRecyclerView(listView);
									}

									myApdapter.setUsers(users);

								}

								if (userInfo.getVideos() != null
										&& userInfo.getVideos().size() > 0
										&& pullType == PULLDOWN) {
									videos.clear();
								}
								if (userInfo.getVideos() != null) {
									videos.addAll(userInfo.getVideos());
								}
								uAdapter.setVideos(videos);
								// In all mode marker follows only the video count, so a page with
								// users but no videos does not advance it.
								if (userInfo.getVideos() != null
										&& userInfo.getVideos().size() > 0) {
									marker++;
								}
								break;
							default:
								break;
							}

						} else {
							CommonUtil.showToast(SearchActivity.this, userInfo
									.getErrMsg());
						}
						listStatusRest(flag);

					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						CommonUtil.showNetworkError(SearchActivity.this);
						// NOTHING leaves the pull modes unchanged; the empty view is then set
						// explicitly, since listStatusRest only does that for the modes.
						listStatusRest(NOTHING);
						if (listView != null) {
							listView.setEmptyView(emptyView);
						}
						setShowText(emptyView, getString(R.string.FoundNone));
					}
				});
	}

	RecyclerView mRecyclerView;
	ATextView mATRecTitle;

	/**
	 * Adds a header holding a horizontal RecyclerView bound to myApdapter, so it must run after
	 * the all-mode adapter exists. INVISIBLE hides the title but keeps its space.
	 */
	public void initRecyclerView(ListView listView) {
		// 初始化头部
		vHeader = View.inflate(this, R.layout.item_message_page_hand_view, null);
		listView.addHeaderView(vHeader);

		mATRecTitle = (ATextView) vHeader.findViewById(R.id.mATRecTitle);
		mATRecTitle.setVisibility(View.INVISIBLE);
		mRecyclerView = (RecyclerView) vHeader.findViewById(R.id.recyclerView);

		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
				this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setAdapter(myApdapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable stops a pending play call, and nulling both lists makes later
		// success callbacks return at their first check.
		handler.removeCallbacks(runnable);
		if (users != null) {
			users.clear();
			users = null;
		}
		if (videos != null) {
			videos.clear();
			videos = null;
		}
	}

}
