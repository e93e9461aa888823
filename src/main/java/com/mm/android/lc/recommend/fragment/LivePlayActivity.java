/*
 * Shows live-activity lists in a tabbed ViewPager under a title bar whose back button closes the
 * activity. Views are bound first, then the title and the pager are set up. Each tab page is a
 * fragment class created through FragmentPagerItemAdapter.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class LivePlayActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    CommonTitle title;
    SmartTabLayout tabLayout;
    ViewPager viewPager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        bindViews();
        setupTitle();
        setupPager();
    }

    private void bindViews(){
        title = (CommonTitle) findViewById(R.id.title);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void setupPager(){
        FragmentPagerItems items = new FragmentPagerItems(this);
        // Only the ongoing (Being) tab is added; LivePlayHistoryFragment is not used here.
        items.add(FragmentPagerItem.of(getResources().getString(R.string.recommend_live_being), LivePlayBeingFragment.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), items);
        viewPager.setAdapter(adapter);
        // The tab strip reads its titles from the pager's adapter, so the adapter must be set
        // first.
        tabLayout.setViewPager(viewPager);
    }

    private void setupTitle(){
        title.initView(R.drawable.common_title_back, 0, R.string.recommend_live_title);
        // The title's bottom part is hidden so the tab strip sits right under the title.
        title.setVisibleBottom(View.GONE);
        title.setOnTitleClickListener(this);
    }

    /**
     * Only the left title button is handled; other ids are ignored.
     */
    @Override public void onCommonTitleClick(int id) {
        switch (id){
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
