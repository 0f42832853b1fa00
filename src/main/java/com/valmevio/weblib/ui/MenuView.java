/*
 * Supplies the three pieces IPopMenuView asks for: the content view, the RecyclerView inside it
 * and the adapter over the items.
 */
package com.valmevio.weblib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortefen.mobile.plugin.weblib.R;
import com.valmevio.weblib.adapter.MenuListAdapter;
import com.valmevio.weblib.bean.MenuItemBean;

import java.util.ArrayList;

/**
 * Popup list of the nav bar items that do not fit in the title bar. The hooks run from the
 * IPopMenuView constructor, so they use no fields of this class.
 */
public class MenuView extends IPopMenuView {

    public MenuView(Context context, ArrayList<MenuItemBean> itemList) {
        super(context, itemList);
    }

    @Override
    public BaseQuickAdapter onCreateAdapter(int layoutId, ArrayList<MenuItemBean> itemList) {
        // itemList goes to MenuListAdapter as is, with whatever layoutId the caller passes.
        return new MenuListAdapter(layoutId, itemList);
    }

    @Override
    public View onCreateView(Context context) {
        // A null parent means the layout's root gets no parent-derived layout params.
        return LayoutInflater.from(context).inflate(R.layout.web_menu_popup, null);
    }

    @Override
    public RecyclerView findListView(View view) {
        // Searches only the given view, so it must be the one onCreateView returned or contain
        // web_menu_list.
        return view.findViewById(R.id.web_menu_list);
    }
}
