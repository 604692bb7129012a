/*
 * Rebuilds HomeFragment's shared upload list. It first empties uploadList and shows that empty
 * list in the upload adapter. It then refills the list with filtered uploads and then filtered
 * drafts from UploadManager2, logs the count and contents, and hands the list back to the adapter.
 */
package co.drasafen.fragment;

import co.drasafen.util.UploadManager2;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.DLog;

class DraftLoadTask implements Runnable {
    final HomeFragment fragment;
    DraftLoadTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.uploadList.clear();
        this.fragment.uploadAdapter.setData(this.fragment.uploadList, this.fragment.myBinder);
        // Uploads are added before drafts, so they come first in the list the adapter receives.
        this.fragment.uploadList.addAll(UploadManager2.getUploadsFiltered(true));
        this.fragment.uploadList.addAll(UploadManager2.getDraftsFiltered("",true));
        DLog.e("upload", "保留的草稿箱数量：" + this.fragment.uploadList.size());
        DLog.e("upload", "=>" + JSONObject.toJSONString(this.fragment.uploadList));
        this.fragment.uploadAdapter.setData(this.fragment.uploadList, this.fragment.myBinder);
    }
}
