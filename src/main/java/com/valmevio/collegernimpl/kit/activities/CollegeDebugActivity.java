/*
 * Debug screen with two swipeable tabs, backed by DebugPageAdapter in a ViewPager2 and labelled
 * through a TabLayoutMediator. initView finds the pager and tab bar and sets a zoom-out page
 * transformer. initData then uses those fields, so it must run after initView.
 */
package com.valmevio.collegernimpl.kit.activities;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valmevio.basekit.kit.basekit.BaseActivity;
import com.valmevio.collegernimpl.R;
import com.valmevio.collegernimpl.kit.adapter.DebugPageAdapter;
import com.valmevio.collegernimpl.kit.view.ZoomOutPageTransformer;

public class CollegeDebugActivity extends BaseActivity {
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private DebugPageAdapter pageAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.rn_activity_debug_page;
    }
    @Override
    public void initData() {
        // The adapter is attached before the mediator, because TabLayoutMediator.attach needs the
        // pager to have an adapter.
        pageAdapter = new DebugPageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Position 0 is labelled as the release debug page and position 1 as the local
                // debug page; any other position keeps no text.
                switch (position){
                    case 0:
                        tab.setText("Release调试页面");
                        break;
                    case 1:
                        tab.setText("本地调试页面");
                        break;
                }
            }
        }).attach();
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.rn_vp_debug_page);
        tabLayout = findViewById(R.id.rn_tl_debug);
        viewPager.setPageTransformer(new ZoomOutPageTransformer());
    }

    @Override
    public void initListeners() {
    }

}
