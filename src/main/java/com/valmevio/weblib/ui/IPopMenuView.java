/*
 * Shows a list of MenuItemBean entries in a focusable PopupWindow. A subclass supplies the root
 * view, the RecyclerView inside it and the adapter. The constructor builds them through initView,
 * wires item taps and the MENU key through initListener, and only then wraps the view in the
 * PopupWindow. Selecting a row passes the item's key to the WebNavBarListener and closes the
 * popup. mItemList is the list handed to onCreateAdapter, and addItem and addList append to it
 * before refreshing the adapter.
 */
package com.valmevio.weblib.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valmevio.weblib.bean.MenuItemBean;
import com.valmevio.weblib.listerens.WebNavBarListener;
import com.dortefen.mobile.plugin.weblib.R;

import java.util.ArrayList;

/**
 * 弹出菜单对象基类，需要PopupWindow和RecyclerView
 */

public abstract class IPopMenuView {

    public PopupWindow mPopupWindow;
    public BaseQuickAdapter mAdapter;
    public RecyclerView mListView;
    public View view;

    public ArrayList<MenuItemBean> mItemList;
    public Context mContext;


    public WebNavBarListener mListener;

    public IPopMenuView(Context context, ArrayList<MenuItemBean> itemList) {

        mContext = context;
        // mItemList must be set before initView, which passes it to onCreateAdapter.
        mItemList = itemList;

        // The abstract methods run from this constructor, before any subclass field initializers
        // or constructor body, so they must not rely on subclass fields. initView must also
        // precede initListener, which uses mAdapter and view.
        initView(context);

        initListener(view);

        // The last argument makes the popup focusable, so its content view can receive the MENU
        // key handled in initListener.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Color 0 is fully transparent, so no window color shows around the menu view.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    /**
     * 初始化PopupWindow内视图监听器
     *
     * @param view
     */

    private void initListener(View view) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MenuItemBean menuItemBean = (MenuItemBean) mAdapter.getItem(position);
                // The listener is optional; the popup closes after a tap whether or not one is
                // set.
                if (mListener!=null){
                    mListener.onItemClick(view,position,menuItemBean.getKey());
                }
                mPopupWindow.dismiss();
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only MENU closes an open popup and consumes the key; returning false leaves
                // every other key, and MENU while hidden, to normal handling.
                if ((keyCode == KeyEvent.KEYCODE_MENU)) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                }
                return false;

            }
        });

    }

    /**
     * 初始化视图
     *
     * @param context
     */

    private void initView(Context context) {

        view = onCreateView(context);
        // Lets the root view take focus so the OnKeyListener set in initListener gets key events.
        view.setFocusableInTouchMode(true);

        // web_menu_item is the row layout every subclass adapter receives.
        mAdapter = onCreateAdapter(R.layout.web_menu_item, mItemList);

        mListView = findListView(view);

        mListView.setAdapter(mAdapter);
        // Rows are stacked vertically, with a divider drawn between them.
        mListView.addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.VERTICAL));
        mListView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));

    }

    /**
     * 创建RecycleView的Adapter对象
     *
     * @return
     */
    public abstract BaseQuickAdapter onCreateAdapter(int layoutId,ArrayList<MenuItemBean> itemList);

    /**
     * 创建PopupWindow对象的视图
     *
     * @param context
     * @return
     */

    public abstract View onCreateView(Context context);

    /**
     * 查找PopupWindow里的ListView
     *
     * @param view
     * @return
     */
    public abstract RecyclerView findListView(View view);

    /**
     * notifyDataSetChanged redraws all rows; the new item only appears if the adapter reads this
     * same list.
     */
    public void addItem(MenuItemBean item) {
        mItemList.add(item);
        mAdapter.notifyDataSetChanged();
    }

    public void addList(ArrayList<MenuItemBean> list) {
        mItemList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    public boolean isShowing(){
        return mPopupWindow.isShowing();
    }

    /**
     * The listener is read at tap time, so it may be set or replaced after construction.
     */
    public void setOnItemSelectedListener(WebNavBarListener listener) {
        mListener = listener;
    }

    public void showAsDropDown(View view){
        mPopupWindow.showAsDropDown(view);
    }

    /**
     * Offsets are in pixels, and gravity aligns the popup against the anchor view.
     */
    public void showAsDropDown(View view,int xOff,int yOff,int gravity){
        mPopupWindow.showAsDropDown(view,xOff,yOff,gravity);
    }

}
