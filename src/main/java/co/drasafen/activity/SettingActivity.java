/*
 * Settings menu: each row opens its own screen from onClick, the about row passes "url" and
 * "title" extras to ProtocolActivity, and back closes the screen.
 */
package co.drasafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.coustom.ATextView;

import com.android.wave.annotation.ViewInject;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.mTvFameTitle)
	ATextView mTvFameTitle;
	@ViewInject(click = "onClick", id = R.id.mTvFameBack)
	public ImageButton mTvFameBack;

	// 个人信息
	@ViewInject(click = "onClick", id = R.id.edit_data)
	public LinearLayout edit_data;
	// 社交网络
	@ViewInject(click = "onClick", id = R.id.social_networks)
	public LinearLayout social_networks;

	// 提醒开关
	@ViewInject(click = "onClick", id = R.id.remind_switch)
	public LinearLayout remind_switch;

	// 屏蔽列表
	@ViewInject(click = "onClick", id = R.id.blocked_list)
	public LinearLayout blocked_list;

	// 帐号设置
	@ViewInject(click = "onClick", id = R.id.set_account)
	public LinearLayout set_account;

	// 关于
	@ViewInject(click = "onClick", id = R.id.about)
	public LinearLayout about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The title view is shared with other screens, so its text is set here.
		mTvFameTitle.setText(getString(R.string.Setting));
	}

	/**
	 * Every clickable field names "onClick" in its ViewInject annotation, so this switch handles
	 * all rows by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.edit_data:
				startActivity(new Intent(this, EditDataActivity.class));
				break;
			case R.id.social_networks:
				startActivity(new Intent(this, ShareActivity.class));

				break;
			case R.id.remind_switch:

				startActivity(new Intent(this, NoticeActivity.class));

				break;
			case R.id.blocked_list:
				startActivity(new Intent(this, BlackActivity.class));
				break;

			case R.id.set_account:

				startActivity(new Intent(this, AccountActivity.class));

				break;
			case R.id.about:

				// ProtocolActivity gets the page address in "url" and the heading in "title".
				startActivity(new Intent(this, ProtocolActivity.class).putExtra("url",
						"https://m.app.example/about").putExtra("title",
						getString(R.string.AboutAkka)));
				break;
			// Back only closes this screen.
			case R.id.mTvFameBack:
				finish();
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
