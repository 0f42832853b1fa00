/*
 * The framework's own page fragment, built entirely in code: a title bar above a frame that stacks
 * the React container, a progress bar and a tappable error text. Loading is delegated to
 * WubaRNTrigger, which load() starts once the view exists, in debug or release mode, unless it
 * already has a bundle. The trigger and JS then switch views through the IWubaRNVector callbacks,
 * all of which go through showOnly. The lifecycle and activity results are forwarded to the same
 * trigger. The protocol passed to newInstance is read back from the arguments for the title and
 * for getProtocolContent.
 */
package com.dortefen.rn.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dortefen.rn.WubaRNTrigger;
import com.dortefen.rn.annotation.ReactRootViewContainer;
import com.dortefen.rn.annotation.WubaRNVector;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.switcher.RNDebugSwitcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RN framework's own page: a title bar over the React root view, with loading and error
 * views (tapping the error view loads again). Its protocol is an RNCommonBean JSON.
 */
@WubaRNVector
public class RNCommonFragment extends Fragment implements IWubaRNVector, View.OnClickListener {

    public static final String KEY_PROTOCOL = "protocol";

    private final RNCommonFragmentDelegate mDelegate = new RNCommonFragmentDelegate(this);
    /**
     * Generated once per instance, so two pages in one activity never share a container id;
     * getContainerId hands it to whoever places the root view.
     */
    private final int mContainerId = View.generateViewId();

    private LinearLayout mRootView;
    private TextView mTitleBar;
    private FrameLayout mContentLayout;
    private ViewGroup mContainer;
    private View mLoadingView;
    private View mErrorView;
    private boolean mBackEnable;
    private boolean mIsTitleFloat;

    public static RNCommonFragment newInstance(String protocol) {
        RNCommonFragment fragment = new RNCommonFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PROTOCOL, protocol);
        fragment.setArguments(args);
        return fragment;
    }

    @ReactRootViewContainer
    public int getContainerId() {
        return mContainerId;
    }

    public RNCommonFragmentDelegate getFragmentDelegate() {
        return mDelegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TextView(getContext());
        mTitleBar.setGravity(Gravity.CENTER);
        mTitleBar.setTextSize(17);
        mTitleBar.setTextColor(Color.BLACK);
        // 12dp turned into pixels, e.g. density 2.0 gives 24px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTitleBar.setPadding(padding, padding, padding, padding);
        mTitleBar.setText(title());
        mRootView.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mContentLayout = new FrameLayout(getContext());
        mContainer = new FrameLayout(getContext());
        mContainer.setId(mContainerId);
        mContentLayout.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView = new ProgressBar(getContext());
        mContentLayout.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView error = new TextView(getContext());
        error.setGravity(Gravity.CENTER);
        error.setText("加载失败，点击重试");
        error.setOnClickListener(this);
        mErrorView = error;
        mContentLayout.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the content frame fill whatever the title bar leaves.
        mRootView.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The page opens on the spinner until the trigger reports the bundle loaded or an error.
        showOnly(mLoadingView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading begins only after the container view exists.
        load();
    }

    private void load() {
        // Skipped when the trigger already has the bundle, so a retry tap after a successful load
        // does nothing.
        if (!WubaRNTrigger.get(this).isBundleHadLoaded()) {
            if (WubaRNTrigger.get(this).isDebug()) {
                WubaRNTrigger.get(this).loadDebug();
            } else {
                WubaRNTrigger.get(this).loadRelease();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mErrorView) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WubaRNTrigger.get(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        WubaRNTrigger.get(this).onPause();
    }

    @Override
    public void onDestroy() {
        // The trigger is told before the fragment itself is torn down.
        WubaRNTrigger.get(this).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WubaRNTrigger.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getProtocol() {
        String protocol = getArguments() == null ? null : getArguments().getString(KEY_PROTOCOL);
        // Missing arguments and an empty string both give "".
        return TextUtils.isEmpty(protocol) ? "" : protocol;
    }

    /**
     * The protocol wrapped as {"content": protocol}, as JS reads it; "" when it is not a JSON object.
     */
    public String getProtocolContent() {
        try {
            // E.g. {"title":"a"} becomes {"content":{"title":"a"}}; "" or non-object text throws
            // JSONException and yields "".
            return new JSONObject().put("content", new JSONObject(getProtocol())).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public boolean isRNHadLoaded() {
        // In debug this is always true, whatever the trigger reports.
        return RNDebugSwitcher.getInstance().isDebug() || WubaRNTrigger.get(this).isBundleHadLoaded();
    }

    /**
     * True while the page shows its error, so back leaves the page instead of going to JS.
     */
    public boolean isBackEnable() {
        return mBackEnable;
    }

    @Override
    public void floatTitle(boolean isFloat) {
        // Remembered even before the view exists; the layout change below happens only once the
        // title bar has been built.
        mIsTitleFloat = isFloat;
        if (mTitleBar == null) {
            return;
        }
        mRootView.removeView(mTitleBar);
        if (isFloat) {
            // Floated, the title is added last to the content frame, so it draws over the React
            // container at the top.
            mContentLayout.addView(mTitleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        } else {
            mContentLayout.removeView(mTitleBar);
            // Going back, it returns to the first slot of the column, above the content.
            mRootView.addView(mTitleBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void showTitleBarOrNot(boolean show) {
        if (mTitleBar != null) {
            // GONE, not INVISIBLE, so the content takes up the freed height.
            mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTitleBarOrNot(boolean showTitleBar, boolean isAnimated) {
        showTitleBarOrNot(showTitleBar);
        if (showTitleBar && isAnimated && mTitleBar != null) {
            // Fades in from transparent only when showing with animation; hiding is always
            // instant.
            mTitleBar.setAlpha(0f);
            mTitleBar.animate().alpha(1f).start();
        }
    }

    @Override
    public void showLoading() {
        showOnly(mLoadingView);
    }

    @Override
    public void dismissLoading() {
        showOnly(mContainer);
    }

    @Override
    public void startLoadBundle() {
        showOnly(mLoadingView);
    }

    @Override
    public void completeLoadBundle() {
        showOnly(mContainer);
    }

    @Override
    public void exception(Exception e) {
        // Stays true until completeHotUpdate; no other callback clears it.
        mBackEnable = true;
        showOnly(mErrorView);
    }

    @Override
    public void startHotUpdate() {
        showOnly(mLoadingView);
    }

    @Override
    public void completeHotUpdate() {
        mBackEnable = false;
        showOnly(mContainer);
    }

    @Override
    public void statistics(String type, long time) {
        WubaRNTrigger.get(this).statistics(type, time);
    }

    private String title() {
        try {
            // An empty protocol makes Gson return null, and unreadable JSON throws; both give an
            // empty title.
            RNCommonBean bean = new Gson().fromJson(getProtocol(), RNCommonBean.class);
            return bean == null || bean.getTitle() == null ? "" : bean.getTitle();
        } catch (Exception e) {
            return "";
        }
    }

    private void showOnly(final View shown) {
        // Dropped while detached or before onCreateView has built the views; onCreateView sets the
        // spinner itself.
        if (getActivity() == null || mContainer == null) {
            return;
        }
        // Posted to the UI thread because load and hot-update callbacks may arrive on other
        // threads.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the three views is visible after each call; the other two are
                // GONE.
                mContainer.setVisibility(shown == mContainer ? View.VISIBLE : View.GONE);
                mLoadingView.setVisibility(shown == mLoadingView ? View.VISIBLE : View.GONE);
                mErrorView.setVisibility(shown == mErrorView ? View.VISIBLE : View.GONE);
            }
        });
    }
}
