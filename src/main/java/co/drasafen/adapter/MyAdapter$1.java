/*
 * Click listener that passes each tap on to the moreListener held by the given UserListAdapter.
 */
package co.drasafen.adapter;

import android.view.View;

class MyAdapter$1 implements View.OnClickListener {
  
  final UserListAdapter adapter;
  MyAdapter$1(UserListAdapter adapter) {
    super();
    this.adapter = adapter;
  }
  @Override
  public void onClick(View v) {
     adapter.moreListener.more();
  }
}
