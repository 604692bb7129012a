/*
 * Click listener for one platform row of ShareAdapter: a tap on a bound platform unbinds it, shows
 * a success toast, sends "close_mune" and redraws the list; a tap on an unbound platform does
 * nothing.
 */
package co.drasafen.adapter;

import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.Platform;

import co.drasafen.R;
import co.drasafen.util.CommonUtil;

class SharePlatformListener implements View.OnClickListener {
  final ShareAdapter adapter;
  final Platform platform;
  SharePlatformListener(ShareAdapter adapter, Platform platform) {
    super();
    this.adapter = adapter;
    this.platform = platform;
  }

  @Override
  public void onClick(View v) {
    if (platform.isAuthValid()) {
      platform.removeAccount();
      CommonUtil.showToast(adapter.
      context, adapter.context.getResources().getString(R.string.OpreateSuccess));
      // BaseActivity screens answer this broadcast by calling closeMune.
      adapter.context.sendBroadcast(new Intent("close_mune"));
      adapter.notifyDataSetChanged();
    }
  }
}
