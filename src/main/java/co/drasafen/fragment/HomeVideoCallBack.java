/*
 * Applies one page of the home feed, delivered as a HomeVo, to HomeFragment. loadMode decides
 * whether allData is replaced or extended, and each non-empty page advances recommendPage and
 * stores the last video's id in marker. After every response the adapter, loading dialog,
 * pull-to-refresh mode, empty view and end-of-list footer are brought in line with allData. A
 * failure does the same with a no-network message.
 */
package co.drasafen.fragment;

import android.view.View;

import co.drasafen.R;
import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.VideoBean;
import co.drasafen.dialog.LoadingDialog;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.HomeVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import retrofit.RetrofitError;
import retrofit.client.Response;

class HomeVideoCallBack extends AkkaCallBack {
    // 0 reloads the list, 1 appends the next page
    final int loadMode;
    final HomeFragment fragment;

    HomeVideoCallBack(HomeFragment fragment, int loadMode) {
        super();
        this.fragment = fragment;
        this.loadMode = loadMode;
    }

    @Override
    public void success(CallBackBase base, Response response) {
        this.onHomeResult((HomeVo)base, response);
    }

    @Override
    public void success(Object o, Response response) {
        this.onHomeResult((HomeVo)o, response);
    }

    /**
     * The superclass success runs first. Each page adds its items in a fixed order: all topics,
     * the singers object as a single row, all adverts, then the videos, and that is the order the
     * adapter shows.
     */
    public void onHomeResult(HomeVo vo, Response response) {
        super.success(vo, response);
        if(vo.getErrCode() == 0) {
            // A page with no videos changes nothing in allData, recommendPage or marker, even if
            // it carries topics or adverts.
            if(vo.getVideos() != null && vo.getVideos().size() > 0) {
                if(this.loadMode == 0) {
                    this.fragment.allData.clear();
                }
                fragment.recommendPage++;
                // For example, videos with ids 11, 12 and 15 leave marker as "15".
                fragment.marker = vo.getVideos().get(vo.getVideos().size() - 1).getVideoId() + "";
                if(vo.getTopics() != null) {
                    this.fragment.allData.addAll(vo.getTopics());
                }

                if(vo.getSingers() != null) {
                    this.fragment.allData.add(vo.getSingers());
                }

                if(vo.getAdverts() != null) {
                    this.fragment.allData.addAll(vo.getAdverts());
                }

                this.fragment.allData.addAll(vo.getVideos());
            }

            if(this.fragment.adapter != null) {
                this.fragment.adapter.setItems(this.fragment.allData);
            }

            LoadingDialog.dismiss();
            if(this.fragment.mListDatas != null) {
                this.fragment.mListDatas.onRefreshComplete();
            }

            // An empty list after a success shows the follow icon with the follow prompt, while
            // the failure path hides the icon.
            if(this.fragment.allData.size() <= 0) {
                this.fragment.emptyView.findViewById(R.id.mIcoUser).setVisibility(View.VISIBLE);
                this.fragment.setShowText(this.fragment.emptyView, this.fragment.getString(R.string.TapToFollowAKKA));
                this.fragment.listview.setEmptyView(this.fragment.emptyView);
            }

            // Pulling is allowed both ways only while there is data; an empty list disables
            // pull-to-refresh.
            if(this.fragment.mListDatas != null && this.fragment.allData.size() > 0) {
                this.fragment.mListDatas.setMode(PullToRefreshBase.Mode.BOTH);
            } else  if(this.fragment.mListDatas != null && this.fragment.allData.size() <= 0){
                this.fragment.mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            LoadingDialog.dismiss();
            if(this.fragment.mListDatas != null) {
                this.fragment.mListDatas.onRefreshComplete();
            }
        }

        // This runs for any error code. An append that reports total 0 adds the end footer, and
        // the check for at most one footer keeps it from being added twice. A reload that finds
        // two or more footers removes mFooterView.
        if(vo.getTotal() == 0 && this.loadMode == 1 && this.fragment.listview.getFooterViewsCount() <= 1) {
            this.fragment.addFooterText(this.fragment.mListDatas, false);
        } else if(loadMode == 0 && this.fragment.listview.getFooterViewsCount() >= 2) {
            this.fragment.listview.removeFooterView(this.fragment.mFooterView);
        }

    }

    @Override
    public void failure(RetrofitError e) {
        // Pulling is disabled only when nothing is shown, so a failed load leaves the mode of a
        // non-empty list as it was.
        if(this.fragment.mListDatas != null && this.fragment.allData.size() <= 0) {
            this.fragment.mListDatas.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        if(this.fragment.mListDatas != null) {
            this.fragment.mListDatas.onRefreshComplete();
        }

        LoadingDialog.dismiss();
        super.failure(e);
        if(this.fragment.allData.size() <= 0) {
            this.fragment.emptyView.findViewById(R.id.mIcoUser).setVisibility(View.GONE);
            this.fragment.setShowText(this.fragment.emptyView, this.fragment.getString(R.string.NoNetworkConnection));
            this.fragment.listview.setEmptyView(this.fragment.emptyView);
        }

    }
}
