/*
 * Lists five social platforms in a swipe list and starts authorization for the one tapped. A tap
 * maps the row position to a platform name, and APP.getPlatform resolves it. A platform that is
 * not yet authorized gets authorize plus a listener; completion refreshes the adapter on the UI
 * thread and errors show a toast. auth always ends by setting the list's auto-swipe state.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.ShareAdapter;
import co.drasafen.coustom.ATextView;
import co.drasafen.util.CommonUtil;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.privolor.lib.SwipeListView;
import com.privolor.lib.pull.PullToRefreshSwipeListView;

import java.util.HashMap;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.mTvFameTitle)
	ATextView mTvFameTitle;
	@ViewInject(click = "onClick", id = R.id.mTvFameBack)
	public ImageButton mTvFameBack;

	// 社交网络
	@ViewInject(id = R.id.mTvFameList)
	PullToRefreshSwipeListView mTvFameList;
	private SwipeListView listView;
	/**
	 * These names feed the adapter rows and are also the lookup keys for APP.getPlatform, so array
	 * order is row order.
	 */
	String[] plat = { "Facebook", "Twitter", "Instagram",
			 "SinaWeibo", "Wechat" };
	ShareAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		mTvFameTitle.setText(getString(R.string.SocialNetworking));

		listView = (SwipeListView) mTvFameList.getRefreshableView();
		adapter = new ShareAdapter(this, plat);
		listView.setAdapter(adapter);
		listView.setOnCloseSwipeItemClickListener(new SwipeListView.OnCloseItemClickListener() {
			@Override
			public void onItemClick(int position,boolean isOpen) {
				// Positions outside the array are ignored.
				if (position < plat.length && position >= 0) {
					Platform plat2 = APP.getPlatform(plat[position]);
					auth(plat2);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvFameBack:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void closeMune() {
		super.closeMune();
		if (listView != null) {
			listView.closeItem();
		}
	}

	public void auth(Platform plat) {
		boolean mAutoSwipe = false;
		// Only a platform without valid authorization starts the flow, and only then is the row
		// marked for auto swipe.
		if (!plat.isAuthValid()) {
			mAutoSwipe = true;

			plat.authorize();
			plat.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, final int num,
						final Throwable error) {

					// 出错误
					DLog.e("shareActivity", "share error " + error.toString());
					// The error toast is posted with runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							CommonUtil.showToast(ShareActivity.this, ""
									+ getString(R.string.AuthError));
						}
					});
				}

				@Override
				public void onComplete(Platform platform, int arg1,
						HashMap<String, Object> arg2) {
					// The adapter is refreshed on the UI thread so the rows show the new
					// authorization state.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});

				}

				// Cancelling does nothing, and the row stays as it is.
				@Override
				public void onCancel(Platform platform, int num) {

				}
			});

		}
		// Already authorized platforms pass false here, so the tapped row does not auto swipe.
		listView.setAutoSwipeItem(mAutoSwipe, null);

	}

}
