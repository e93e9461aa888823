/*
 * Shows the guide images as swipeable pages with a row of dots marking the current page. Each
 * image resource becomes a full-size ImageView added to the list the adapter was built with.
 * Page-change callbacks keep the dots, the enter button and currentPosition in step. The screen
 * closes from the enter button on the last page or from an extra swipe past the last page. When
 * the splash started it for a result, returning leads to the login check there.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.ViewPagerAdapter;

import java.util.ArrayList;

public class ViewPagerActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private ArrayList<View> views;
    
    /**
     * Its length sets the page count and the size of points, and must match the four dot views
     * looked up in initViews.
     */
    private final int[] guideImages;
    private View[] points;
    private TextView enterButton;
    private LinearLayout pointLayout;
	private int currentPosition;
	private String from;
	
	{
		guideImages = new int[]{
				R.drawable.guidepage_01,
                R.drawable.guidepage_02,
                R.drawable.guidepage_03,
				R.drawable.guidepage_04
        };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_viewpager);
        initViews();
        initPages();
    }

   private void initViews() {
	   // The adapter holds this list, which initPages fills before the adapter is attached.
	   views = new ArrayList<>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(views);
        enterButton = (TextView) findViewById(R.id.login_register_immediately_enter);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        points = new View[guideImages.length];
        points[0] = findViewById(R.id.point_1);
        points[1] = findViewById(R.id.point_2);
        points[2] = findViewById(R.id.point_3);
        points[3] = findViewById(R.id.point_4);
        this.updatePoints(0);
    }

    /**
     * The selected dot is disabled and every other one enabled; point must be a valid index into
     * points.
     */
    private void updatePoints(int point) {
        points[point].setEnabled(false);
        for(int i = 0; i < points.length; i++) {
            if(point != i) {
                points[i].setEnabled(true);
            }
        }
        
    }

    private void initPages(){
    	from = getIntent().getStringExtra("FROM");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int imageRes : guideImages) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(imageRes);
            views.add(imageView);
        }

		viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        enterButton.setVisibility(View.GONE);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewPagerActivity.this.finish();
            }
        });
        this.resetIndex();
    }

    private void resetIndex() {
        this.currentPosition = 0;
    }

    /**
     * Records that a drag began while already on the last page.
     */
    boolean hasReachedEnd = false;
    @Override
    public void onPageScrollStateChanged(int state) {
        // Finishes only on a drag followed directly by idle on the last page: with four pages, at
        // index 3 a drag sets the flag and a direct return to idle closes the screen, while a
        // settling state in between, or any other page, clears the flag instead.
        if (this.currentPosition == views.size()- 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
            hasReachedEnd = true;
        } else if(this.currentPosition == views.size()- 1 && state == ViewPager.SCROLL_STATE_IDLE && hasReachedEnd) {
            this.finish();
        } else {
            hasReachedEnd = false;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The enter button appears only on the last page; on the others the dot row is made
        // visible.
        if (position == guideImages.length - 1) {
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
        }
        this.updatePoints(position);
        // onPageScrollStateChanged compares this with the last index.
        this.currentPosition = position;
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be an Integer page index.
        this.goToPage(((Integer) v.getTag()).intValue());
    }

    private void goToPage(int position) {
    	// Out-of-range indexes are ignored.
    	if(position >=0 && position < guideImages.length){
    		this.viewPager.setCurrentItem(position);
    	}
    }
}
