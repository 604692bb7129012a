/*
 * Feeds the topic list of a TopicVo response into SearchFragment's tag cloud through addTags,
 * after the superclass success handling. Both success overloads cast the payload to TopicVo.
 * Nonzero error codes and failures add no tags and leave only the superclass handling.
 */
package co.drasafen.fragment;

import co.drasafen.bean.CallBackBase;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.vo.TopicVo;

import retrofit.RetrofitError;
import retrofit.client.Response;

class SearchTopicCallBack extends AkkaCallBack {
    final SearchFragment fragment;

    SearchTopicCallBack(SearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void success(CallBackBase base, Response response) {
        this.onTopicResult((TopicVo)base, response);
    }

    @Override
    public void success(Object o, Response response) {
        this.onTopicResult((TopicVo)o, response);
    }

    @Override
    public void failure(RetrofitError e) {
        super.failure(e);
    }

    public void onTopicResult(TopicVo vo, Response response) {
        super.success(vo, response);
        if(vo.getErrCode() == 0) {
            this.fragment.addTags(vo.getModelTopics());
        }

    }
}
