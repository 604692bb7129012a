/*
 * Detail screen whose onCreate runs only the base activity setup and sets no layout.
 */
package co.drasafen.activity;

import android.os.Bundle;

import co.drasafen.BaseActivity;

/**
 * Desc: 视频详情界面
 */
public class VideoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
