/*
 * Deferred toast for a share result: when run, it shows, in the listener's activity, the
 * ShareListener's platform label for the given name, a space, then the message.
 */
package co.drasafen.adapter.holder;

import co.drasafen.util.CommonUtil;

class ShowMessageRunnable implements Runnable {
    final ViewHolder.ShareListener holder;
    final String userName;
    final String message;

    ShowMessageRunnable(ViewHolder.ShareListener holder, String userName, String message) {
        this.holder = holder;
        this.userName = userName;
        this.message = message;
    }

    @Override
    public void run() {
        CommonUtil.showToast(holder.activity, holder.platformLabel(userName) + " " + message);
    }
}
