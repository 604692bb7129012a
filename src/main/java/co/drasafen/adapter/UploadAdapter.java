/*
 * Shows UploadBean entries in a SwipeListView, one row per item. Each row has a cover thumbnail,
 * progress averaged over the item's tracks, and icons and text chosen by the bean's type. A tap on
 * the option icon or the front view is routed by type: type 2 goes to notifyUploadEdit, type 0
 * clears failed uploads on the binder, and any other type posts an UploadCancelRunnable. A tap on
 * the option layout closes the open swipe item and posts an UploadDeleteRunnable. Those runnables
 * and their confirm listeners call back into the notify* methods, and each of these forwards to
 * the binder only when one is set.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import co.drasafen.R;
import co.drasafen.adapter.holder.UploadViewHolder;
import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;
import co.drasafen.service.VideoUploadService;
import co.drasafen.util.ImageUtil;

import com.android.wave.annotation.utils.DLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privolor.lib.SwipeListView;

import java.util.List;

public class UploadAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference; setData replaces it.
     */
    List<UploadBean> uploads;
    Activity activity;


    /**
     * Can be replaced by setData. The notify* methods skip the call when it is null.
     */
    VideoUploadService.UploadBinder listener;

    public UploadAdapter(Activity activity, List<UploadBean> uploads,
            VideoUploadService.UploadBinder listener,SwipeListView mUploadListView) {
        this.activity = activity;
        this.uploads = uploads;
        this.listener = listener;
        this.listView=mUploadListView;
    }

    @Override
    public int getCount() {
        return uploads.size();
    }

    @Override
    public Object getItem(int i) {
        return uploads.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        UploadBean bean = uploads.get(position);
        DLog.e("uploadddddd:"+bean.getType());
        // A new row and holder are inflated on every call, so the recycled view passed in is never
        // reused.
        view = View.inflate(activity, R.layout.item_upload, null);
        UploadViewHolder holder = new UploadViewHolder(view);
        Bitmap bitmap = null;
        Log.d("tempVideoFoldName", "VideoMergeActivity>>>>>>>>getVideoBg: " + bean.getVideoBg());
        bitmap = ImageUtil.loadBitmap(bean.getVideoBg());
        if (bitmap == null) {
            ImageLoader.getInstance().displayImage("file://" + bean.getVideoBg(), holder.thumbImage,
                    ImageUtil.buildDisplayOptions(R.mipmap.cover_));
        } else {
            holder.thumbImage.setImageBitmap(bitmap);
        }

        List<TrackBean> tracks = bean.getVideo();

        // Each track's progress is multiplied by 1000 and added to the sum. The compound
        // assignment drops the fraction after each track. Two tracks at 0.5 and 1.0 give 500 +
        // 1000 = 1500, and 1500 / 2 = 750. tracks must not be empty, because the sum is divided by
        // its size.
        int progress = 0;
        for (int i = 0; i < tracks.size(); i++) {
            progress += tracks.get(i).getUploadProgress() * 1000.0;
        }
        holder.uploadProgress.setProgress(progress / tracks.size());
        bindStatus(holder, bean.getType());
        holder.frontLayout.setTag(bean);
        holder.optionIcon.setOnClickListener(this);
        holder.optionIcon.setTag(bean);
        holder.optionLayout.setOnClickListener(this);
        holder.optionLayout.setTag(bean);
        return view;
    }

    /**
     * First sets all four views visible, then the status hides or changes some of them. Status 0
     * shows success text. Statuses -1 and 1 show the cross icon and hide edit. Statuses 2 and 3
     * show the reload icon and hide edit. Status 4 hides the option icon and the progress. Any
     * other status keeps the visible views and the layout's default status text.
     */
    void bindStatus(UploadViewHolder holder, int status) {
        holder.optionIcon.setVisibility(View.VISIBLE);
        holder.uploadProgress.setVisibility(View.VISIBLE);
        holder.uploadStatus.setVisibility(View.VISIBLE);
        holder.editIcon.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                DLog.e("uploadtest:成功");
                holder.uploadStatus.setText(R.string.PublishSucceed);
                holder.uploadStatus.setVisibility(View.VISIBLE);
                break;
            case -1:
            case 1:
                DLog.e("uploadtest:还未上传->正在上传");
                holder.optionIcon.setImageResource(R.mipmap.cross_upload);
                holder.optionIcon.setVisibility(View.VISIBLE);
                holder.uploadProgress.setVisibility(View.VISIBLE);
                holder.uploadStatus.setText(R.string.InPublishing);
                holder.uploadStatus.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                DLog.e("uploadtest:上传失败->取消上传");
                holder.optionIcon.setVisibility(View.VISIBLE);
                holder.optionIcon.setImageResource(R.mipmap.reload);
                holder.uploadProgress.setVisibility(View.VISIBLE);
                holder.uploadStatus.setText(R.string.PublishFailed);
                holder.uploadStatus.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.GONE);
                break;
            case 4:
                DLog.e("uploadtest:编辑");
                holder.optionIcon.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.GONE);
                holder.uploadStatus.setText(R.string.ContinueEdit);
                holder.uploadStatus.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.VISIBLE);
                break;
            default:
                DLog.e("uploadtest:默认");
                break;
        }

    }

    @Override
    public void onClick(View view) {
        UploadBean bean = (UploadBean) view.getTag();

        // Type 2 leads to listener.retryUpload through notifyUploadEdit. Type 0 calls
        // clearFailedUploads directly. onClick runs on the UI thread, so runOnUiThread runs the
        // runnable at once.
        switch (view.getId()) {
            case R.id.mIvUploadOption:
            case R.id.front:
                if (bean.getType() == 2) {
                    notifyUploadEdit(bean);
                } else if (bean.getType() == 0) {
                    listener.clearFailedUploads();
                } else {
                    activity.runOnUiThread(new UploadCancelRunnable(this, bean));
                }
                break;
            case R.id.mRlOption:
                // Closes the open swipe item before the delete runnable runs.
                listView.closeItem(); // 关闭当前
                activity.runOnUiThread(new UploadDeleteRunnable(this, bean));
                break;
            default:
                break;
        }
    }

    /**
     * Each notify method calls a different binder method: Start calls markUploaded, Retry calls
     * saveUpload, Cancel calls deleteUpload and Edit calls retryUpload. The delete and cancel
     * confirm listeners call these.
     */
    void notifyUploadStart(UploadBean bean) {
        if (listener != null) {
            listener.markUploaded(bean);
        }
    }

    void notifyUploadRetry(UploadBean bean) {
        if (listener != null) {
            listener.saveUpload(bean);
        }
    }

    void notifyUploadCancel(UploadBean bean) {
        if (listener != null) {
            listener.deleteUpload(bean);
        }
    }

    void notifyUploadEdit(UploadBean bean) {

        if (listener != null) {
            listener.retryUpload(bean);
        }
    }
    /**
     * Set in the constructor. onClick uses it to close rows and setData uses it to resize the
     * list.
     */
    private  SwipeListView listView;

    /**
     * Sizes the list to show every row without scrolling: the sum of the measured row heights plus
     * one divider between each pair. For example, 3 rows of 120px with a 2px divider give 360 + 2
     * × 2 = 364. With no rows, no divider is counted, so the height becomes 0.
     * measure(0, 0) measures with UNSPECIFIED in both dimensions.
     */
    public static void setListViewHeight(SwipeListView mUploadListView) {
        // 获取listview的adapter
        if (mUploadListView == null)
            return;
        ListAdapter listAdapter = mUploadListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the recycled view makes the adapter build a new row for each
            // measurement, so the cost grows with the number of rows.
            View listItem = listAdapter.getView(i, null, mUploadListView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mUploadListView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight
                + (mUploadListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        mUploadListView.setLayoutParams(params);
    }
    /**
     * The new list is stored before the resize, so the height is measured from the new items. The
     * binder is swapped last, and later clicks use the new one.
     */
    public void setData(List<UploadBean> uploads,VideoUploadService.UploadBinder binder) {
        this.uploads=uploads;
        setListViewHeight(listView);
        this.notifyDataSetChanged();
        listener=binder;
    }
}
