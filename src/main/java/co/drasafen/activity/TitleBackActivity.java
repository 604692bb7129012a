/*
 * Base for screens that have a title bar. onCreate inflates the layout returned by setResLayoutId,
 * looks up the title text, back button and share button by id, and only then calls initViews, so
 * subclasses can use these views there. Subclasses also supply the back and top-right action
 * handlers.
 */
package co.drasafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import co.drasafen.BaseActivity;
import co.drasafen.R;
import co.drasafen.util.ToastUtil;

/**
 * Desc:带标题的父类Activity
 */
public abstract class TitleBackActivity extends BaseActivity {
    protected TextView mTvTitleName;
    protected ImageButton imgShare;
    protected ImageButton btnTitleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id lookups below expect the layout returned here to contain the title bar views.
        setContentView(setResLayoutId());

        mTvTitleName = (TextView) find(R.id.mTvFameTitle);
        btnTitleBack = (ImageButton) find(R.id.mTvFameBack);
        imgShare = (ImageButton) find(R.id.mTvFameShare);

        // Runs after the title bar fields are assigned, so subclass setup can rely on them.
        initViews();
    }

    /**
     * 设置xml布局id
     */
    abstract int setResLayoutId();

    /**
     * 数据初始化
     */
    abstract void initViews();


    public ImageButton getBtnBackView() {
        return btnTitleBack;
    }

    public TextView getTitleNameView() {
        return mTvTitleName;
    }

    /**
     * 返回按钮触发事件
     */
    public abstract void onClickBack(View view);

    /**
     * 右上角触发事件
     */
    public abstract void onClickAction(View view);

    /**
     * 打开分享
     */
    public void openShareView() {
        // The share button keeps its layout visibility until a subclass calls this.
        imgShare.setVisibility(View.VISIBLE);
    }

    /**
     * 显示标题
     */
    public void setTitleName(String titleName) {
        mTvTitleName.setText(titleName);
    }

    public String getTitleName() {
        return mTvTitleName.getText().toString();
    }
    void showToasMsg(String msg) {
        ToastUtil.showToast(TitleBackActivity.this, msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
