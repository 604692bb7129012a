/*
 * Wraps one inflated label item in a LinearLayout and keeps that item's TextView so a label name
 * can be written into it. checked is a public flag that this class never reads.
 */
package co.drasafen.coustom.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.bean.AkkaLableBean;

/**
 * 标签视图
 */
public class AkkaLableView extends LinearLayout {
    public boolean checked = false;
    private AkkaLableBean bean;
    private TextView label;

    public AkkaLableView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with no parent discards the item root's layout attributes; addView then gives
        // it LinearLayout defaults.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_bq_view, null);
        label = (TextView) v.findViewById(R.id.btn_del_receiver);
        if (bean != null) {
            label.setText(bean.lableName); // 将数据写入item
        }
        this.addView(v);
    }
}
