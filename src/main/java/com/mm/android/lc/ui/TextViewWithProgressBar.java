/*
 * Compound LinearLayout that inflates a search-more row holding a progress bar and a text view,
 * then fills the text view with a string resource styled as a link in one colour.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.lc.R;

/**
 * 带ProgressBar的TextView，用于记录查询
 * */
@SuppressWarnings("deprecation")
public class TextViewWithProgressBar extends LinearLayout{
	
	// 搜索更多Layout
	private View searchMoreLayout;
	// 本地文件 文本框
	private TextView localRecordView;
	// 搜索更多 进度条
	private ProgressBar progressBar;
	/**
	 * 构造函数
	 * @param context
	 */
	public TextViewWithProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views to this layout, so the findViewById
		// calls below search them.
		inflater.inflate(R.layout.textview_with_progeressbar, this);
		progressBar = (ProgressBar) findViewById(R.id.pb_search_more_loading);
		searchMoreLayout = findViewById(R.id.ll_search_more);
		localRecordView = (TextView) findViewById(R.id.tv_search_more_local_record);
		searchMoreLayout.setEnabled(true);
		showLocalRecordText(context);
	}
	/**
	 * 显示本地录像 显示链接文本
	 * */
	private void showLocalRecordText(Context context) {
		String localRecordString = context.getResources().getString(R.string.record_query_search_more_local_record);
		SpannableString ss = buildLinkText(localRecordString);
		localRecordView.setText(ss);
	}
	/**
	 * 创建链接文本
	 * */
	private SpannableString buildLinkText(String text){
		SpannableString ss = new SpannableString(text);
		int length = text.length();
	    URLSpan span = new URLSpan("file:///android_asset/htmls/1.htm");
	    // The colour comes from a resource, read through this view's own resources rather than the
	    // passed context.
	    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.lc_color_4ea7f2));
		// Both spans cover the whole string, and the URL span targets a page bundled in the app's
		// assets; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the spans.
		ss.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(redSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
}
