/*
 * Builds and shows the device-add popup windows. createPopWindow dims the activity window for
 * every type except LOADING. It then calls a type-specific builder that inflates a layout, shows
 * the window and then sets up its content, and it attaches a dismiss listener that restores full
 * opacity. Callers receive a window that is already showing.
 */
package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 创建弹出窗口
 */

public class PopWindowFactory {
    public BasePopWindow createPopWindow(final Activity activity, CommonTitle commonTitle, PopWindowType type) {
    	
        BasePopWindow basePopWindow = null;
    	// The dismiss listener captures this same LayoutParams object, so on dismissal it restores
    	// alpha on the attributes read here.
    	final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
    	// 加载中窗口不需要设置
        if (type != PopWindowType.LOADING) {
        	// Half opacity plus FLAG_DIM_BEHIND darkens the screen behind the option sheets.
        	layoutParams.alpha = 0.5f;
        	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	activity.getWindow().setAttributes(layoutParams);
        }
        
        switch (type) {
            case LOADING:
            	basePopWindow = showLoadingPopWindow(activity, commonTitle);
                break;
            case OPTION1:
            case OPTION2:
            case OPTION3:
            	basePopWindow = showOptionPopWindow(activity, type);
                break;
        }
        
        if(basePopWindow != null) {
        	// Restores alpha 1 and clears the dim flag on dismiss; this also runs for LOADING,
        	// where it resets values that were not changed.
        	basePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            public void onDismiss() {
	            	layoutParams.alpha = 1f;
    	            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	            activity.getWindow().setAttributes(layoutParams);
	            }
	        });
        }
        
        return basePopWindow;
    }
    
    /**
     * 加载中的PopWindow
     */
    private BasePopWindow showLoadingPopWindow(Activity activity, CommonTitle commonTitle) {
    	View view = LayoutInflater.from(activity).inflate(R.layout.common_progressdialog_layout, null);
    	BasePopWindow basePopWindow = new LoadingPopWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    	// The loading window fills the space below the title: its height is the bottom of the
    	// visible frame minus the title's top and its measured height, e.g. frame bottom 1920,
    	// title top 72 and title height 144 give 1704.
    	int[] pos=new int[2]; 
        View parent = activity.getWindow().getDecorView();     
        Rect rect = new Rect();
        parent.getWindowVisibleDisplayFrame(rect);
        int screenHight = rect.bottom;

        commonTitle.getLocationOnScreen(pos);
        basePopWindow.setHeight(screenHight - pos[1] - commonTitle.getMeasuredHeight());
        // Shown directly below the title before setupContent runs, which does nothing for this
        // type.
        basePopWindow.showAsDropDown(commonTitle);
        basePopWindow.setupContent(activity);

        return basePopWindow;
    }
    
    /**
     * 选项列表PopWindow
     */
    private BasePopWindow showOptionPopWindow(Activity activity, PopWindowType type) {
    	View view = LayoutInflater.from(activity).inflate(R.layout.more_options_layout, null);
    	// Full width, with the height wrapping the rows; the options are set before setupContent
    	// binds them to the list.
    	BasePopWindow basePopWindow = new OptionPopWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	((OptionPopWindow)basePopWindow).setOptionType(type);

    	// Anchored to the bottom of the decor view with no offset.
    	basePopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    	basePopWindow.setupContent(activity);
    	return basePopWindow;
    }

    public enum PopWindowType {
    	LOADING,
    	OPTION1,
    	OPTION2,
    	OPTION3
    }
}
