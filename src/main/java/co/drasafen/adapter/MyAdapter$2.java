/*
 * Click listener tied to one User that opens OtherAccountActivity with that user's userId and
 * userName extras.
 */
package co.drasafen.adapter;

import android.content.Intent;
import android.view.View;

import co.drasafen.activity.OtherAccountActivity;
import co.drasafen.bean.User;

class MyAdapter$2 implements View.OnClickListener {
  
  final User user;
  final UserListAdapter adapter;
  MyAdapter$2(UserListAdapter adapter, User user) {
    super();
    this.adapter = adapter;
    this.user = user;
  }

  @Override
  public void onClick(View v) {
     // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the adapter's context is not an
     // Activity.
     adapter.context.startActivity(new Intent(adapter.context,
        OtherAccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra("userId", user.getUserId()).putExtra("userName", user.getUserName()));
  }
}
