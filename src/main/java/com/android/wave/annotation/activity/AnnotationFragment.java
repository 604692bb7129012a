/*
 * A base fragment that inflates a layout chosen by the subclass, fills its annotated view fields
 * through ViewUtils, and then hands the root view to the subclass. onCreateView fixes the order:
 * initLayout sets layoutId, the layout is inflated, injection runs, and only then initViews runs,
 * so annotated fields are already filled. onAttach stores the activity as mContext. The visibility
 * helpers call setVisibility only when the state actually changes.
 */
package com.android.wave.annotation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.wave.annotation.utils.ViewUtils;

public abstract class AnnotationFragment extends Fragment {
    protected View mRootView;
    protected int layoutId;
    protected LayoutInflater mInflater;
    public Context mContext;
    protected  SharedPreferences mSpPreferences;

    public Bundle mSavedInstanceState;

    public AnnotationFragment() {
        super();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        // This must run before inflation because inflate reads layoutId; a subclass that does not
        // assign it leaves it at 0, which matches no layout resource.
        initLayout();
        // A null parent means the view is not attached to container here; the fragment framework
        // adds the returned view itself.
        mRootView = inflater.inflate(layoutId, null);
        // Injection comes before initViews, so subclass setup code can already use the annotated
        // view fields.
        ViewUtils.initInjectedView(this, mRootView);
        mInflater = inflater;
        initViews(mRootView);
        return mRootView;
    }

    public abstract void initLayout();
    public abstract void initViews(View rootView);


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 打开单个页面
     */
    public void openSimplePage(Class<?> classtype) {
        // When the fragment is not attached to an activity, nothing is started and no error is
        // raised.
        if (this != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), classtype);
            startActivity(intent);
        }
    }

    public void setViewGone(View view) {
        // Same-state calls are skipped, and the other two helpers follow the same rule.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public void setViewVisible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setViewInvisible(View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
