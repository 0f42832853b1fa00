/*
 * Runs an in-app browser around a CollegeWebView driven by a DefaultConfig. onCreate and
 * onNewIntent load the config from the intent and cache it in ConfigCache. initView wires the
 * title bar and error view, and initData binds the config and its webLogic to this activity before
 * setting up and loading the web view. The config and logic then toggle the back, close and
 * right-hand buttons through the IMainView and INavigationView methods. Right-hand items show as
 * two icons side by side or as one icon opening a MenuView of up to five, and resetNavBar hides
 * them on back navigation unless keepRightBtn is set.
 */
package com.valmevio.weblib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.google.android.material.appbar.AppBarLayout;
import com.valmevio.basekit.kit.basekit.BaseActivity;
import com.valmevio.weblib.bean.MenuBean;
import com.valmevio.weblib.bean.MenuItemBean;
import com.valmevio.weblib.exception.NoWebConfigException;
import com.valmevio.weblib.listerens.WebNavBarListener;
import com.valmevio.weblib.utils.ScreenUtil;
import com.valmevio.weblib.utils.utils;
import com.valmevio.weblib.weblogic.DefaultWebLogic;
import com.valmevio.weblib.webview.commonconfig.DefaultConfig;
import com.valmevio.weblib.webview.configcache.ConfigCache;
import com.valmevio.weblib.webview.core.CollegeWebView;
import com.dortefen.mobile.plugin.weblib.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * App内置浏览器
 */

public class WebActivity extends BaseActivity implements View.OnClickListener, IMainView, INavigationView {

    public Toolbar toolbar;
    public TextView mTitleTV;
    public ViewStub mErrorMessageView;
    public CollegeWebView mWebView;
    public ProgressBar mProgressBar;
    public ImageButton mCloseIB;
    public ImageButton mGoBackBtn;
    public RelativeLayout mTitleBarLayout;
    public ImageView navKeyImageView;
    public ImageView anyNavImageView;

    /**
     * Replaced by initWebConfig on every create and new intent; initView and initData read it
     * without null checks, while onDestroy sets it to null.
     */
    public DefaultConfig mWebConfig;

    public AppBarLayout mAppBarLayout;
    public BubblePopupWindow bubblePopupWindow;
    public FrameLayout mFrameLayoutWebView;

    public MenuView menuView;

    /**
     * Set when right-hand items are shown and cleared by hideRightBtn and resetNavBar; both click
     * paths do nothing while it is null.
     */
    public WebNavBarListener mNavBarListener;
    /**
     * Parent of the two right-hand icons; showHorizontalNav and resetNavBar change the visibility
     * of all its children at once.
     */
    public LinearLayout rightButtons;

    /**
     * "webConfig" is the extra initWebConfig reads first, so a config passed here takes precedence
     * over DefaultConfig.withCommonConfig.
     */
    public static Intent newIntent(Context context, DefaultConfig webConfig) {

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webConfig", webConfig);

        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wuba_act_web_layout_white_title;
    }

    /**
     * Maps menu item keys to bundled drawables for items without an icon URL. initData fills it,
     * so an icon set before initData finds no entry, and onDestroy clears it.
     */
    public ArrayMap<String, Integer> iconMap = new ArrayMap<>();

    @Override
    public void initViewModel() {
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if setSupportActionBar left no action bar; the custom title
        // view replaces the built-in title.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        // Must run before the listeners below, because it looks up mCloseIB, navKeyImageView and
        // anyNavImageView.
        initToolBar();
        mWebView = findViewById(R.id.plugin_web_view);
        mGoBackBtn = findViewById(R.id.app_common_title_bar_goback_btn);
        mProgressBar = findViewById(R.id.progressbar);
        mFrameLayoutWebView = findViewById(R.id.framelayout_webview);
        // The stub is inflated straight away so the retry click can be wired. After inflation,
        // setVisibility on the stub applies to the inflated view. onNewIntent runs this again,
        // when the stub is already inflated and no longer in the layout.
        if (mErrorMessageView == null) {
            mErrorMessageView = findViewById(R.id.error_layout);
            View errorView = mErrorMessageView.inflate();
            errorView.findViewById(R.id.web_cl_error).findViewById(R.id.web_iv_error).setOnClickListener(this::reloadWeb);
        }
        mErrorMessageView.setVisibility(View.GONE);

        // All four buttons route to onClick, which tells them apart by view id.
        mCloseIB.setOnClickListener(this);
        navKeyImageView.setOnClickListener(this);
        anyNavImageView.setOnClickListener(this);
        mGoBackBtn.setOnClickListener(this);

        supportCloseWeb();
        // mWebConfig must already be loaded here; supportCloseWeb and this call read mWebConfig.uiConfig.
        supportSwipeBack(mWebConfig.uiConfig.canSwipeBack);
    }

    /**
     * Tapping the error image asks the config to reload the page.
     */
    private void reloadWeb(View v) {
        mWebConfig.onReload();
    }

    private void clickRightKey(View view) {
        // Acts only while the icon is visible and a listener exists. A tag of "ClickMore" opens
        // the popup menu; any other tag is the item key set by initSingleIcon and is sent with
        // position 0.
        boolean haveButton = navKeyImageView.getVisibility() == View.VISIBLE;
        haveButton = haveButton && mNavBarListener != null;
        if (!haveButton) {
            return;
        }
        if (!navKeyImageView.getTag().equals("ClickMore")) {
            mNavBarListener.onItemClick(view, 0, navKeyImageView.getTag().toString());
        } else {
            // The menu is shifted 100 dp left and 5 dp up from the anchor, with both offsets
            // converted to pixels.
            menuView.showAsDropDown(view, -ScreenUtil.dpToPx(100), -ScreenUtil.dpToPx(5), Gravity.START | Gravity.TOP);
        }

    }

    private void initPopMenu(ArrayList<MenuItemBean> items, WebNavBarListener listener) {
        //最多5个
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        // Only the first five items are considered, and empty keys are dropped within that window:
        // with seven items where the third has an empty key, the menu gets four items and the last
        // two never appear.
        int length = Math.min(items.size(), 5);
        for (int i = 0; i < length; i++) {
            if (TextUtils.isEmpty(items.get(i).getKey())) {
                continue;
            }
            menuItems.add(items.get(i));
        }
        menuView = new MenuView(this, menuItems);
        menuView.setOnItemSelectedListener(listener);

    }

    /**
     * The tag is set first, so clicks forward the key even when no icon is found. A non-empty icon
     * URL is loaded with Glide; otherwise the key looks up a bundled drawable, and an unknown key
     * leaves the image unchanged.
     */
    private void initSingleIcon(ImageView imageView, MenuItemBean menuItemBean) {
        imageView.setTag(menuItemBean.getKey());
        if (!TextUtils.isEmpty(menuItemBean.getIconUrl())) {
            Glide.with(getContext()).load(menuItemBean.getIconUrl()).into(imageView);
        } else {
            Integer resourceId = iconMap.get(menuItemBean.getKey());
            if (resourceId == null) {
                return;
            }
            imageView.setImageResource(resourceId);
        }
    }

    private void initToolBar() {

        mTitleTV = toolbar.findViewById(R.id.app_common_title_bar_title_txt);
        mCloseIB = toolbar.findViewById(R.id.app_common_title_bar_close_btn);
        mTitleBarLayout = toolbar.findViewById(R.id.plugin_web_title_bar);
        mAppBarLayout = findViewById(R.id.appbar);
        rightButtons = findViewById(R.id.app_common_title_bar_right_layout);
        navKeyImageView = toolbar.findViewById(R.id.app_common_title_bar_right_share_image_btn);
        anyNavImageView = toolbar.findViewById(R.id.app_common_title_bar_right_any_iv);

    }


    /**
     * A parcelled config from newIntent wins; otherwise one is built from the intent. A null
     * result throws NoWebConfigException, a missing webLogic gets DefaultWebLogic, and the config
     * becomes the one ConfigCache holds until onDestroy clears it.
     */
    private void initWebConfig() {
        if (getIntent().getParcelableExtra("webConfig") != null) {
            mWebConfig = getIntent().getParcelableExtra("webConfig");
        } else {
            mWebConfig = DefaultConfig.withCommonConfig(getIntent());
        }
        if (mWebConfig == null) {
            throw new NoWebConfigException();
        }
        if (mWebConfig.webLogic == null) {
            mWebConfig.webLogic = new DefaultWebLogic();
        }
        ConfigCache.getInstance().setConfig(mWebConfig);
    }

    @Override
    public void initData() {
        // Both bindings come before onCreate and the web view setup calls, and the clients are set
        // before initUrl receives the url.
        mWebConfig.bindView(this, this);
        mWebConfig.webLogic.bindView(this, this);
        if (!TextUtils.isEmpty(mWebConfig.title)) {
            mTitleTV.setText(mWebConfig.title);
        }

        mWebConfig.onCreate();
        mWebConfig.setWebViewInit();
        mWebConfig.setWebViewClient();
        mWebConfig.setWebChromeClient();
        mWebConfig.initUrl(mWebConfig.url);

        // A transparent title bar drops the web view frame's margins and clears the bar color, so
        // the page fills the area behind the bar.
        if (mWebConfig.uiConfig.titleBarTransparent) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            mFrameLayoutWebView.setLayoutParams(params);
            mTitleBarLayout.setBackgroundColor(0);
        }
        // Keys here match MenuItemBean keys such as "share"; an item whose key is not listed and
        // that has no icon URL shows no icon.
        iconMap.put("share", R.drawable.web_icon_black_share);
        iconMap.put("edit", R.drawable.web_icon_black_edit);
        iconMap.put("pay", R.drawable.web_icon_black_pay);
        iconMap.put("play", R.drawable.web_icon_black_play);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: everything below, and the view setup, reads mWebConfig.uiConfig.
        initWebConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController = getWindow().getDecorView().getWindowInsetsController();
            if (windowInsetsController != null) {
                // Clearing APPEARANCE_LIGHT_STATUS_BARS (value 0 under that mask) draws light
                // status bar icons; this runs on API 30 and above only.
                windowInsetsController.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                );
            }

        }
        // 全屏显示
        if (mWebConfig.uiConfig.fullScreen) {
            // Full screen is applied before super.onCreate, ahead of the base-class setup.
            utils.fullScreen(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, so initWebConfig reads its extras
        // rather than the old ones; webLibInit then reruns view and data setup for the new config.
        setIntent(intent);
        initWebConfig();
        if (mWebConfig.uiConfig.fullScreen) {
            utils.fullScreen(this);
        }
        super.onNewIntent(intent);
        webLibInit();
    }

    private void webLibInit() {
        initView();
        initData();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape forces full screen and portrait forces it off; any other orientation keeps the
        // current flags.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the cached config, then stops loading before destroying the web view; each later
        // step is null-guarded.
        ConfigCache.getInstance().setConfig(null);
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        if (mWebConfig != null) {
            mWebConfig.onDestroy();
            mWebConfig = null;
        }
        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }
        utils.clearScreenOn(this);
        iconMap.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the nav bar is reset, then the config handles going back, and
        // the activity finishes only when no config is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetNavBar();
            if (mWebConfig != null) {
                mWebConfig.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        // mWebView is only cleared in onDestroy, so it is still set at pause and resume.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        if (mWebConfig != null) {
            // Landscape is forced when the config asks for it or when the page url carries
            // ms_orientation=0, as in "page?ms_orientation=0"; TextUtils.equals returns false for
            // a missing parameter.
            if (mWebConfig.uiConfig.screenHorizontal) {
                utils.setScreenOrientationHorizontal(this);
            }
        }
        if (mWebConfig != null) {
            String webViewMsOrientation = utils.parseUrlParams(mWebConfig.url, "ms_orientation");
            if (TextUtils.equals(webViewMsOrientation, "0")) {
                utils.setScreenOrientationHorizontal(this);
            }
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the config after the base class sees them; permission results go
        // before.
        mWebConfig.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mWebConfig.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    public void supportSwipeBack(boolean supportSwipeBack) {
    }

    @Override
    public void supportCloseWeb() {
        // Shows the close button only when uiConfig.canCloseWeb is true.
        boolean visibility = mWebConfig.uiConfig.canCloseWeb;
        mCloseIB.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void supportGoBack(boolean goBackDisable) {

        // true hides the back button outright; otherwise it shows only when the config allows
        // going back and the web view has history to return to.
        if (goBackDisable) {
            mGoBackBtn.setVisibility(View.GONE);
        } else {
            boolean visibility = mWebConfig.uiConfig.canGoBack;
            visibility = visibility && getWebView().canGoBack();
            mGoBackBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showRightBtn(MenuBean menuBean, WebNavBarListener listener) {

        // Nothing happens on an empty list. "horizontal" with two or more items shows two icons;
        // every other case, including "horizontal" with one item, takes the single icon or popup
        // path.
        int menuItemCount = menuBean.getItemData().size();
        if (menuItemCount == 0) {
            return;
        }
        if (menuBean.getDirectionType().equals("horizontal") && menuItemCount >= 2) {
            showHorizontalNav(menuBean, listener);
        } else {
            showVerticalNav(menuBean.getItemData(), listener);
        }

    }

    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    @Override
    public void showRightBtn() {

    }

    @Override
    public void hideRightBtn() {
        // INVISIBLE keeps the icon's space in the layout; anyNavImageView stays as it is, but
        // clearing the listener makes its taps do nothing too.
        if (navKeyImageView.getVisibility() == View.VISIBLE) {
            navKeyImageView.setVisibility(View.INVISIBLE);
        }
        if (mNavBarListener != null) {
            mNavBarListener = null;
        }
    }

    @Override
    public void hideAiBtn() {

    }

    private void showShareBtn() {
        if (mWebConfig != null && mWebConfig.shareData != null) {
            navKeyImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideShareBtn() {
        navKeyImageView.setVisibility(View.GONE);
    }

    @Override
    public CollegeWebView getWebView() {
        return mWebView;
    }

    @Override
    public TextView getTitleTV() {
        return mTitleTV;
    }

    @Override
    public View getErrorMessageView() {
        return mErrorMessageView;
    }

    @Override
    public ImageButton getCloseButton() {
        return mCloseIB;
    }

    public void resetNavBar() {
        // With keepRightBtn non-empty, the buttons and listener stay as they are. Otherwise every
        // visible child of rightButtons becomes INVISIBLE and the listener is cleared, so taps do
        // nothing until showRightBtn runs again.
        if (mWebConfig != null && (!TextUtils.isEmpty(mWebConfig.keepRightBtn))) {
            if (navKeyImageView.getVisibility() == View.INVISIBLE) {
                navKeyImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 0; i < rightButtons.getChildCount(); i++) {
                View view = rightButtons.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            mNavBarListener = null;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Close finishes the activity, the right icon goes through clickRightKey, and back goes
        // through the config and then resets the nav bar.
        if (viewId == R.id.app_common_title_bar_close_btn) {
            finish();
        } else if (viewId == R.id.app_common_title_bar_right_share_image_btn) {
            clickRightKey(view);
        } else if (viewId == R.id.app_common_title_bar_goback_btn) {
            mWebConfig.goBack();
            resetNavBar();
        } else {
            // Reached by anyNavImageView; its tag key is forwarded with position 0, but only while
            // the button is visible and a listener is set.
            if (view.getVisibility() == View.VISIBLE && mNavBarListener != null) {
                mNavBarListener.onItemClick(view, 0, view.getTag().toString());
            }
        }
    }

    private void showVerticalNav(ArrayList<MenuItemBean> items, WebNavBarListener listener) {
        // An empty first key shows nothing. One item shows its own icon and key; more items show
        // the add icon tagged "ClickMore" and build the popup from the list.
        if (items.get(0).getKey().equals("")) {
            return;
        }
        navKeyImageView.setVisibility(View.VISIBLE);
        setNavBarListener(listener);
        if (items.size() == 1) {
            initSingleIcon(navKeyImageView, items.get(0));
            return;
        }
        navKeyImageView.setImageResource(R.drawable.web_icon_add);
        navKeyImageView.setTag("ClickMore");
        initPopMenu(items, listener);
    }

    private void showHorizontalNav(MenuBean menuBean, WebNavBarListener listener) {
        // Makes every child of rightButtons visible, then puts the first item on anyNavImageView
        // and the second on navKeyImageView; items after the second are not shown. Both icons
        // share one listener and report position 0.
        int menuItemCount = menuBean.getItemData().size();
        for (int i = 0; i < rightButtons.getChildCount(); i++) {
            rightButtons.getChildAt(i).setVisibility(View.VISIBLE);
        }
        if (menuItemCount >= 2) {
            initSingleIcon(anyNavImageView, menuBean.getItemData().get(0));
            initSingleIcon(navKeyImageView, menuBean.getItemData().get(1));
        }
        setNavBarListener(listener);
    }

    private void setNavBarListener(WebNavBarListener listener) {
        mNavBarListener = listener;
    }
}
