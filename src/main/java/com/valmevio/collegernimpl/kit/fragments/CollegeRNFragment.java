/*
 * Hosts one React Native screen inside a fragment, driven by the WubaRNTrigger that
 * WubaRNTrigger.get returns for it. The fragment is built through create, which stores the
 * protocol string in its arguments. onViewCreated looks up the three child views and asks the
 * trigger to load the bundle. The state callbacks from IWubaRNVector, such as startLoadBundle,
 * exception and completeHotUpdate, all go through controlViewState, which shows exactly one of
 * content, loading or error. Lifecycle events are forwarded to the trigger, and realDestroy tears
 * it down once, after which pause is no longer forwarded.
 */
package com.valmevio.collegernimpl.kit.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valmevio.collegernimpl.R;
import com.valmevio.collegernimpl.kit.utils.LogUtils;
import com.dortefen.rn.IWubaRNTrigger;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.WubaRNTrigger;
import com.dortefen.rn.annotation.ReactRootViewContainer;
import com.dortefen.rn.annotation.WubaRNVector;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.switcher.RNDebugSwitcher;

@WubaRNVector
public class CollegeRNFragment extends Fragment implements View.OnClickListener, IWubaRNVector {

    public static final String KEY_PROTOCOL = "protocol";

    public static final String College_PROTOCOL = "college_protocol";

    /**
     * Set when loading fails and cleared after a finished hot update; read through
     * isBackBtnEnable.
     */
    private boolean mIsBackBtnEnable = false;

    /**
     * Each state is a single bit inside the low three bits, and controlViewState compares the
     * masked flag for equality, so a flag carrying two bits would hide all three views.
     */
    private static final int VIEW_MASK                = 0x00000007;
    private static final int VIEW_MASK_SHOW_CONTENT   = 0x00000001;
    private static final int VIEW_MASK_SHOW_LOADING   = 0x00000002;
    private static final int VIEW_MASK_SHOW_ERROR     = 0x00000004;

    /**
     * Returns the id of the container that initView also looks up; the ReactRootViewContainer
     * annotation marks it for the RN library.
     */
    @ReactRootViewContainer
    public int getContainerViewId() {
        return R.id.fragment_rn_container;
    }


    /**
     * 当前 fragment 是否已经调用 destroy 接口
     * 不能重复调用
     */
    private boolean mIsFinish;
    /** 根布局 */
    private View mRootView;
    /** 装拟界面控件的地方 */
    private ViewGroup mReactRootViewContainer;
    /** RN 出错 */
    private View mErrorView;
    /** Loading 界面 */
    private View mLoadingView;


    /**
     * Returns null for a null or empty protocol, so callers must check; otherwise the protocol
     * goes into the arguments Bundle that getProtocol reads later.
     */
    public static CollegeRNFragment create(String protocol) {
        if(TextUtils.isEmpty(protocol)) {
            return null;
        }
        CollegeRNFragment fragment = new CollegeRNFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROTOCOL, protocol);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like the one-argument form, but also stores collegeProtocol, which is not checked and may be
     * null or empty; getCollegeProtocol turns those into an empty string.
     */
    public static CollegeRNFragment create(String protocol,String collegeProtocol) {
        if(TextUtils.isEmpty(protocol)) {
            return null;
        }
        CollegeRNFragment fragment = new CollegeRNFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PROTOCOL, protocol);
        bundle.putString(College_PROTOCOL,collegeProtocol);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The existing root view is kept only when the bundle has already loaded or debug mode is
        // on; otherwise a fresh layout is inflated each time the view is recreated.
        if(mRootView == null || !isRNHadLoaded()) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.rn_fragment_rn, container, false);
        }
        // 当前 fragment 已经添加到了 activity 区将 rootview 从 parent 中移除
        ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
        // A view can have only one parent, so a reused root still attached to its old container
        // must be detached here or attaching it again would throw.
        if (parentViewGroup != null) {
            parentViewGroup.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before loadBundle, because loading can fire state callbacks that touch
        // the three view fields.
        initView();
        loadBundle();
    }


    private void initView() {
        mReactRootViewContainer = mRootView.findViewById(R.id.fragment_rn_container);
        mErrorView = mRootView.findViewById(R.id.fragment_rn_error_view);
        mLoadingView = mRootView.findViewById(R.id.fragment_rn_loading);
        // Tapping the error view retries loading, as handled in onClick.
        mErrorView.setOnClickListener(this);
    }

    @Override
    public void startLoadBundle() {
        controlViewState(VIEW_MASK_SHOW_LOADING);
    }

    @Override
    public void completeLoadBundle() {
            controlViewState(VIEW_MASK_SHOW_CONTENT);
    }

    @Override
    public void showTitleBarOrNot(boolean showTitleBar, boolean isAnimated) {
        //do nothing
        LogUtils.d("do nothing");
    }

    @Override
    public void floatTitle(boolean isFloat) {
        //do nothing
        LogUtils.d("do nothing");
    }

    @Override
    public void showLoading() {
        controlViewState(VIEW_MASK_SHOW_LOADING);
    }

    @Override
    public void dismissLoading() {
        controlViewState(VIEW_MASK_SHOW_CONTENT);
    }

    @Override
    public void exception(Exception e) {
        // Enables the back button while the error view is shown; completeHotUpdate turns it off
        // again.
        mIsBackBtnEnable = true;
        controlViewState(VIEW_MASK_SHOW_ERROR);
    }

    @Override
    public void startHotUpdate() {
        controlViewState(VIEW_MASK_SHOW_LOADING);
    }

    @Override
    public void completeHotUpdate() {
        mIsBackBtnEnable = false;
        controlViewState(VIEW_MASK_SHOW_CONTENT);
    }

    @Override
    public String getProtocol() {
        // A missing or empty protocol becomes an empty string; getArguments is expected to be
        // non-null, which holds when the fragment comes from create.
        String protocolStr = getArguments().getString(KEY_PROTOCOL);
        return TextUtils.isEmpty(protocolStr) ? "" : protocolStr;
    }

    public String getCollegeProtocol(){
        String protocolStr = getArguments().getString(College_PROTOCOL);
        return TextUtils.isEmpty(protocolStr) ? "" : protocolStr;
    }

    @Override
    public void statistics(String type, long time) {
        WubaRNTrigger.get(this).statistics(type, time);
    }

    @Override
    public void onResume() {
        super.onResume();
        WubaRNTrigger.get(this).onResume();
        WubaRNManager.getInstance().writeLog(CollegeRNFragment.class, this, "resumed");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once realDestroy has torn down the trigger, pause is no longer forwarded to it.
        if(!mIsFinish) {
            WubaRNTrigger.get(this).onPause();
            WubaRNManager.getInstance().writeLog(CollegeRNFragment.class, this, "paused");
        }
    }

    /**
     * Destroys the trigger at most once; mIsFinish is set only when both an activity and a trigger
     * exist, so a call made while detached leaves it unset and can be repeated later.
     */
    public void realDestroy() {
        if(mIsFinish) {
            return;
        }
        final IWubaRNTrigger iWubaRNTrigger = WubaRNTrigger.get(this);
        if (getActivity() != null && iWubaRNTrigger != null) {
            // onDestroy always runs on the main thread; from another thread it is posted, and
            // mIsFinish is set before the posted call actually runs.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        iWubaRNTrigger.onDestroy();
                    }
                });
            } else {
                iWubaRNTrigger.onDestroy();
            }
            mIsFinish = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the error view is registered with this listener, so a click here means retry.
        if(id == R.id.fragment_rn_error_view) {
            loadBundle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WubaRNTrigger.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 当前 RN -- Bundle 是否已经加载过
     */
    public boolean isRNHadLoaded() {
        // In debug mode the bundle counts as loaded regardless of the trigger, which makes
        // onCreateView keep the existing root view.
        return RNDebugSwitcher.getInstance().isDebug() || WubaRNTrigger.get(this).isBundleHadLoaded();
    }

    public boolean isBackBtnEnable(){
        return mIsBackBtnEnable;
    }

    /**
     * 调用 load bundle 接口
     */
    private void loadBundle() {
        // Does nothing once the bundle has loaded, so a retry click after success has no effect;
        // otherwise the trigger picks the debug or release load path.
        if (!WubaRNTrigger.get(this).isBundleHadLoaded()) {
            if(WubaRNTrigger.get(this).isDebug()) {
                WubaRNTrigger.get(this).loadDebug();
            } else {
                WubaRNTrigger.get(this).loadRelease();
            }
        }
    }

    /**
     * 控制界面 UI 状态
     */
    private void controlViewState(final int flag) {
        // Skips the update when there is no activity or the fragment is detached; posting to the
        // UI thread lets any thread call this.
        if( getActivity() == null || isDetached()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Example: VIEW_MASK_SHOW_LOADING (2) gives 2 & 7 = 2, so only the loading view is
                // visible while the error and content views are GONE.
                mErrorView.setVisibility((flag & VIEW_MASK) == VIEW_MASK_SHOW_ERROR ? View.VISIBLE : View.GONE);
                mReactRootViewContainer.setVisibility((flag & VIEW_MASK) == VIEW_MASK_SHOW_CONTENT ? View.VISIBLE : View.GONE);
                mLoadingView.setVisibility((flag & VIEW_MASK) == VIEW_MASK_SHOW_LOADING ? View.VISIBLE : View.GONE);
            }
        });
    }
}
