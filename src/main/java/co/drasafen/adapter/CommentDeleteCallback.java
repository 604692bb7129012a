/*
 * Handles the server reply to deleting one comment from CommentAdapter. A network failure shows a
 * network error. A zero error code removes the comment from the adapter's list, redraws it and
 * sends two broadcasts so that other screens can react.
 */
package co.drasafen.adapter;

import android.content.Context;
import android.content.Intent;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.CommentBean;
import co.drasafen.network.AkkaCallBack;
import co.drasafen.util.CommonUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

class CommentDeleteCallback extends AkkaCallBack<CallBackBase> {
    final CommentAdapter adapter;
    final CommentBean comment;

    CommentDeleteCallback(CommentAdapter adapter, CommentBean comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        CommonUtil.showNetworkError((Context) adapter.activity);
    }

    @Override
    public void success(CallBackBase cb, Response response) {
        super.success(cb, response);
        if (cb.getErrCode() == 0) {
            adapter.comments.remove(comment);
            adapter.notifyDataSetChanged();
            // The first broadcast asks receivers to close the open menu. The second carries the
            // comment's video id and the "update_comment_count_del" value, so receivers can update
            // that video's count for a deletion.
            adapter.activity.sendBroadcast(new Intent("close_mune"));
            adapter.activity.sendBroadcast(new Intent("update_comment_count").putExtra("comment", "update_comment_count_del").putExtra("videoId", comment.getVideoId()));
        }
    }
}
