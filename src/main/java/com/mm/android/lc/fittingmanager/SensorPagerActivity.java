/*
 * Hosts sensor lists in a swipeable pager under a title bar whose back button closes the screen.
 * pageTypes holds one string resource id per page. SectionsPagerAdapter builds a SensorFragment
 * for each entry, passes the id as the "SensorType" argument and uses the same id for the page
 * title. Only one page type is added, so the pager has a single page. The tab indicator is hidden,
 * and the page changes it reports are passed on to the line indicator.
 */
package com.mm.android.lc.fittingmanager;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CommonTitle.OnTitleClickListener;
import com.mm.android.mobilecommon.widget.LinePageIndicator4lc;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter path through which other modules open this screen.
 */
@Route(path = "/app/activity/SensorPagerActivity")
public class SensorPagerActivity extends BaseFragmentActivity implements OnTitleClickListener{
    SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<Integer> pageTypes;
    private TabPageIndicator tabIndicator;
    private LinePageIndicator4lc lineIndicator;
    private CommonTitle titleBar;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensorpager);
        initTitle();
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // pageTypes must be filled before viewPager.setAdapter, because the pager asks the adapter
        // for getCount as soon as the adapter is attached.
        pageTypes = new ArrayList<Integer>();
        pageTypes.add(R.string.ap_manager_sensor_infrared);
        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        lineIndicator = (LinePageIndicator4lc) findViewById(R.id.line_indicator);
        lineIndicator.setViewPager(viewPager);

        // Both indicators are bound to the same pager; the tab indicator is then hidden but stays
        // attached.
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setVisibility(View.GONE);
        // Page selection is forwarded by hand to the line indicator; scroll events are ignored.
        tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                lineIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.home_grid_sensor);
        titleBar.setOnTitleClickListener(this);
    }
    
    @Override
    public void onCommonTitleClick(int buttonid) {
        // Only the left back button is handled; any other id does nothing.
        switch (buttonid) {
        case CommonTitle.ID_LEFT:
            this.finish();
            break;
        default:
            break;
        }
        
    }
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // this position yet. After that the stored fragment is reused, so the arguments are
            // set only here.
            Fragment fragment = new SensorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("SensorType", pageTypes.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageTypes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The stored value is a string resource id, resolved here to the tab title text.
            return getString(pageTypes.get(position));
        }
    }
}
