/*
 * Binds menu items to list rows. Each row's text comes from the item. Its icon is loaded from the
 * item's icon URL with Glide, or, when that URL is empty, looked up by the item's key in a map of
 * drawable resources.
 */
package com.valmevio.weblib.adapter;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valmevio.weblib.bean.MenuItemBean;
import com.dortefen.mobile.plugin.weblib.R;

import java.util.List;

/**
 * 菜单列表的适配器
 */
public class MenuListAdapter extends BaseQuickAdapter{

    /**
     * Maps menu keys to drawables. The one-argument constructor leaves it empty, so those rows get
     * icons only from URLs unless a caller fills this public map.
     */
    public ArrayMap<String,Integer> iconResMap;

    public MenuListAdapter(int layoutResId) {
        super(layoutResId);
        iconResMap = new ArrayMap<>();
    }

    public MenuListAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        initIconResMap();
    }

    private void initIconResMap(){
        iconResMap = new ArrayMap<>();
        iconResMap.put("share", R.drawable.web_icon_share);
        iconResMap.put("edit", R.drawable.web_icon_edit);
        iconResMap.put("pay", R.drawable.web_icon_pay);
        iconResMap.put("play", R.drawable.web_icon_play);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item){
        // The cast is unchecked, so the adapter's data must hold only MenuItemBean objects.
        MenuItemBean menuItemBean = (MenuItemBean) item;
        helper.setText(R.id.tv_menu_item, menuItemBean.getText());

        // 图片为 iconUrl 优先，其次是 key
        if (!TextUtils.isEmpty(menuItemBean.getIconUrl())) {
            ImageView imageView = helper.itemView.findViewById(R.id.iv_menu_item);
            Glide.with(getContext())
                    .load(menuItemBean.getIconUrl())
                    .into(imageView);

        } else {
            Integer iconRes = iconResMap.get(menuItemBean.getKey());
            // A key missing from the map leaves the row's image view as it was. For example, a
            // "share" item gets web_icon_share, while an unknown key sets nothing.
            if (iconRes != null) {
                helper.setImageResource(R.id.iv_menu_item, iconRes);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After this clear, key lookups find nothing if the adapter is attached again, so rows
        // then show only URL icons.
        iconResMap.clear();
    }
}
