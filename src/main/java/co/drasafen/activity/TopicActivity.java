/*
 * Lists the videos of one topic, taken from the "topic" intent extra, and starts playback
 * automatically. getTopic pages through the server using a marker and merges topics, singers,
 * adverts and videos into one mixed list for HomeAdapter. isPlay walks the visible rows and starts
 * or releases each VideoMedia1 according to its screen position. Scrolling cancels pending
 * playback and releases players. Coming to rest starts execPlay, a one-second tick that calls
 * isPlay(0) once APP.playDelay is exceeded. A player's tag acts as its play flag: "play" once
 * started, null once destroyed.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import co.drasafen.APP;
import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.adapter.HomeAdapter;
import co.drasafen.adapter.holder.VideoViewHolder;
import co.drasafen.coustom.ATextView;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.dialog.TipDialog2;
import co.drasafen.media.VideoMedia1;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.network.ApiClient;
import co.drasafen.vo.HomeVo;

import com.android.wave.annotation.ViewInject;
import com.android.wave.annotation.utils.DLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Desc: 话题视频
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.mListDatas)
    PullToRefreshListView mListDatas;
    @ViewInject(id = R.id.mTvFameTitle)
    ATextView mTvFameTitle;
    @ViewInject(click = "onClick", id = R.id.mTvFameBack)
    public ImageButton mTvFameBack;
    @ViewInject(click = "onClick", id = R.id.mTvJoin)
    public ImageButton mTvJoin;
    /**
     * Runs execPlay and the delayed first playback; it is nulled in onDestroy, which is why
     * execPlay checks it.
     */
    Handler handler = new Handler();

    ListView listview;
    List<Object> list;
    HomeAdapter adapter;
    String TAG = "TopicActivity";
    private boolean visibily = true;

    /**
     * Empty means the next request fetches the first page; after a successful load it holds the id
     * of the last video received.
     */
    String marker = "";
    String topic = "";
    int pageSize = 10;//每页的数据条数
    /**
     * Stays true until isPlay first starts a video. While true, every onScroll callback tries
     * isPlay(0), so the first video starts as soon as rows are laid out. After that, onScroll
     * releases players instead.
     */
    boolean onlyPlayOneForInitMune = true;
    /**
     * A single placeholder shared by both the failure and the no-results cases. Tapping it retries
     * the first page.
     */
    View emptyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        topic = getIntent().getStringExtra("topic");
        mTvFameTitle.setText("#" + topic);

        listview = mListDatas.getRefreshableView();
        emptyView = View.inflate(this, R.layout.notice_word, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker = "";
                setShowText(emptyView, "");
                LoadingDialog.show(TopicActivity.this, "");
                getTopic(0);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On idle the tick starts counting toward playback. Any other state resets the
                // count, cancels the tick and calls isPlay(1), which only releases players because
                // a positive state never starts one.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        handler.post(execPlay);
                        break;
                    default:
                        execTime = 0;
                        handler.removeCallbacks(execPlay);
                        isPlay(1);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onlyPlayOneForInitMune) {
                    isPlay(0);
                } else {
                    execTime = 0;
                    handler.removeCallbacks(execPlay);
                    isPlay(1);
                }
            }
        });

        list = new ArrayList<Object>();
        adapter = new HomeAdapter(this, list);
        mListDatas.setAdapter(adapter);
        // Pull-down clears the marker and requests type 0, which replaces the list; pull-up keeps
        // the marker and requests type 1, which appends.
        mListDatas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                marker = "";
                getTopic(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTopic(1);
            }
        });

        LoadingDialog.show(TopicActivity.this);
        getTopic(0);
    }

    /**
     * 视频列表数据请求
     */
    void getTopic(final int type) {
        ApiClient.getDefaultService().getTopicVideos(topic, user.getUser().getUserId(), marker, pageSize, new AkkaCallBack<HomeVo>() {
            @Override
            public void failure(RetrofitError error) {
                // The activity may be finishing or already destroyed when the response arrives; in
                // that case the fields are not touched.
                if (isFinishing() || list == null) {
                    return;
                }
                super.failure(error);
                if (mListDatas != null) {
                    mListDatas.onRefreshComplete();
                }

                LoadingDialog.dismiss();

                // With nothing loaded, the list is replaced by the no-network text, and pulling is
                // disabled. Only a tap on the empty view can retry.
                if (list.size() <= 0) {
                    listview.setEmptyView(emptyView);
                    setShowText(emptyView, getString(R.string.NoNetworkConnection));
                }

                if (list != null && list.size() > 0) {
                    if (mListDatas != null) {
                        mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (mListDatas != null) {
                        mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }

            @Override
            public void success(final HomeVo vo, Response response) {
                if (isFinishing() || list == null) {
                    return;
                }
                super.success(vo, response);
                if (vo.getErrCode() == 0) {
                    if (vo.getVideos() != null && vo.getVideos().size() > 0) {
                        // The list is cleared only when the response has videos. A type 0 response
                        // with no videos therefore keeps the old items on screen.
                        if (type == 0) {
                            list.clear();
                        }
                        // The marker takes the id of the last video, and each page adds its
                        // topics, singers block and adverts ahead of its videos. The singers block
                        // is added as one element.
                        marker = "" + vo.getVideos().get(vo.getVideos().size() - 1).getVideoId();
                        if (vo.getTopics() != null) {
                            list.addAll(vo.getTopics());
                        }
                        if (vo.getSingers() != null) {
                            list.add(vo.getSingers());
                        }
                        if (vo.getAdverts() != null) {
                            list.addAll(vo.getAdverts());
                        }
                        list.addAll(vo.getVideos());
                    }
                }
                DLog.d(TAG, "getFooterViewsCount------->" + listview.getFooterViewsCount());
                // On a load-more that reports total 0, the end-of-list footer is added only if at
                // most one footer is present. A fresh load that finds two or more footers removes
                // mFooterView again.
                if (vo.getTotal() == 0 && type == 1 && listview.getFooterViewsCount() <= 1) {
                    addFooterText(TopicActivity.this, mListDatas, false);
                } else if (type == 0 && listview.getFooterViewsCount() >= 2) {
                    listview.removeFooterView(mFooterView);
                }

                // Pull gestures are enabled only while the list has items.
                if (list != null && list.size() > 0) {
                    if (mListDatas != null) {
                        mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (mListDatas != null) {
                        mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }

                if (list.size() <= 0) {
                    if (listview != null) {
                        listview.setEmptyView(emptyView);
                    }
                    setShowText(emptyView, getString(R.string.FoundNone));
                }
                if (adapter != null) {
                    adapter.setItems(list);
                }

                LoadingDialog.dismiss();

                if (mListDatas != null) {
                    mListDatas.onRefreshComplete();
                }
                // Only a fresh load schedules autoplay. For example, with playDelay 2 it fires
                // isPlay(0) after 2000 ms.
                if (type == 0) {
                    handler.postDelayed(runnable, APP.playDelay * 1000L);
                }
            }
        });
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isPlay(0);
        }
    };

    /**
     * state 0 may start the video at screen position 2. Any state releases tagged players at
     * positions 1 and 3, and state 5 releases every tagged player in view. Only currently attached
     * rows whose tag is a VideoViewHolder are visited. Any exception is printed and swallowed.
     */
    @Override
    public void isPlay(int state) {
        try {
            if (listview == null) {
                return;
            }
            int count = listview.getChildCount();
            for (int i = 0; i < count; i++) {
                if (!(listview.getChildAt(i).getTag() instanceof VideoViewHolder)) {
                    continue;
                }
                VideoViewHolder holder = (VideoViewHolder) listview.getChildAt(i).getTag();
                final VideoMedia1 videoView = holder.videoView;
                int screenposition = videoView.getScreenPosition();
                videoView.scrollTo(0, -1);

                switch (screenposition) {
                    case 1:
                        if (videoView != null && videoView.getTag() != null) {
                            videoView.destroy();
                            videoView.setTag(null);
                        }
                        break;
                    case 2:
                        if (state <= 0) {
                            // The tag and isPlayerActive checks keep repeated isPlay(0) calls from
                            // restarting a video that is already playing.
                            if (videoView != null && !videoView.isPlayerActive() && videoView.getTag() == null) {
                                onlyPlayOneForInitMune = false;
                                videoView.play();
                                videoView.setTag("play");
                            }
                        }
                        break;
                    case 3:
                        if (videoView != null && videoView.getTag() != null) {
                            videoView.destroy();
                            videoView.setTag(null);
                        }
                        break;
                    default:
                        break;
                }
                if (state == 5) {
                    if (videoView != null && videoView.getTag() != null) {
                        videoView.destroy();
                        videoView.setTag(null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Counts execPlay ticks since scrolling stopped; every scroll and every pause resets it to 0.
     */
    int execTime = 0;
    /**
     * Reposts itself every second before checking the count. With playDelay 3, the immediate run
     * sets the count to 1, and the run at 3 s makes it 4, which exceeds 3. That run cancels the
     * repost and calls isPlay(0), about 3 seconds after scrolling stops.
     */
    Runnable execPlay = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
            execTime++;
            if (execTime > APP.playDelay) {
                execTime = 0;
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
                isPlay(0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvFameBack:
                finish();
                break;
            case R.id.mTvJoin:
                // Opens a bottom sheet; confirming starts VideoMergeActivity with the topic as the
                // "joinTopic" extra, and cancel just closes it.
                TipDialog2.getInstance().create(TopicActivity.this, R.layout.item_topic_join, R.style.ActionSheet).setBottom().setClickListener(R.id.mTvJoin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipDialog2.getInstance().dismiss();
                        startActivity(new Intent(TopicActivity.this, VideoMergeActivity.class).putExtra("joinTopic", topic));
                    }
                }).setClickListener(R.id.mTvCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipDialog2.getInstance().dismiss();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visibily = false;
        execTime = 0;
        handler.removeCallbacks(execPlay);
        // Stops the pending tick and releases every player in view, so nothing keeps playing in
        // the background.
        isPlay(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibily = true;
        // Releases all tagged players first, so the isPlay(0) that follows starts the position-2
        // video fresh.
        isPlay(5);
        isPlay(0);
    }

    @Override
    protected void onDestroy() {
        // Fields are nulled here. The network callbacks check isFinishing and list before touching them.
        execTime = 0;
        list.clear();
        list = null;
        handler = null;
        adapter = null;
        listview = null;
        mListDatas = null;
        super.onDestroy();
    }
}
