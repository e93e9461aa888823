/*
 * Shows a reply box whose text can start with a coloured "@nick： " prefix. setComment clears the
 * box, appends the prefix with a colour span, then appends the caller's text. A watcher that every
 * constructor installs keeps the prefix whole: if its trailing space is deleted the whole prefix
 * goes, and if only its leading "@" is deleted just the colour goes. getCommentContent returns the
 * text with all coloured spans cut out.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mm.android.lc.R;

public class CommentEditText extends EditText {
	/**
	 * Used as a colour resource id in setCommentName, so setCommentColor must be given a resource
	 * id, not a colour value.
	 */
	private int commentColor = R.color.discovery_comment_nick_name_color; 
	
	public CommentEditText(Context context) {
		super(context);
		installSpanCleaner();
	}
	
	

	public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		installSpanCleaner();
	}



	public CommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		installSpanCleaner();
	}

	
	public void setCommentColor(int color) {
		commentColor = color;
	}

	private void installSpanCleaner() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count,
					int after) {
			}
			
			/* 
			 * 如果昵称末尾的空格被删除，则删除整个昵称；如果开头的@被删除，则只去掉颜色
			 */
			@Override
			public void afterTextChanged(Editable text) {
				// 寻找span
				ForegroundColorSpan[] fcss = text.getSpans(0, text.length(), ForegroundColorSpan.class);
				for (ForegroundColorSpan fc : fcss) {
					// 获取span的起始位置和终止位置。
					int start = text.getSpanStart(fc);
					int end = text.getSpanEnd(fc);
					
					// With an exclusive span, deleting its last character shrinks the span. For
					// "@Tom： " (0..6), deleting the space leaves 0..5 ending in "：", so the whole
					// prefix is deleted.
					CharSequence spanSeq = text.subSequence(end - 1, end);
					if (!spanSeq.toString().equals(" ")) {
						text.removeSpan(fc);
						text.delete(start, end);
					} else {
						CharSequence spanSeq1 = text.subSequence(start, start + 1);
						// The trailing space is intact, so only a missing "@" at the start is
						// checked; the text stays and only the colour is removed.
						if (!spanSeq1.toString().equals("@")) {
							text.removeSpan(fc);
						}
					}
				}
			}
		});
	}
	

	/**
	 * 对评论对象以及昵称做处理
	 * @param content 输入框内容
	 * @param nickName 昵称
	 */
	public void setComment(String content, String nickName) {
		getText().clear();
		// 清空内容，并设置昵称
		setCommentName(nickName);
		// 设置输入框内容
		getText().append(content);
	}
	
	private void setCommentName(String nickName) {
		// The trailing space is the marker the watcher checks to decide whether the prefix is
		// still whole.
		String name = "@" + nickName + "： ";
		SpannableStringBuilder ssb = new SpannableStringBuilder(name);
		ForegroundColorSpan  fcs = new ForegroundColorSpan(getResources().getColor(commentColor));
		// Exclusive on both ends, so text typed right after the prefix is not coloured.
		ssb.setSpan(fcs, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getText().append(ssb);
	}
	
	
	/**
	 * 获取评论信息中的回复内容
	 */
	public String getCommentContent() {
		Editable editText = getText();
		
		String text = editText.toString();
		ForegroundColorSpan[] fcss = editText.getSpans(0, editText.length(), ForegroundColorSpan.class);
		// Offsets come from the Editable, not the shrinking string. Going from the last span back
		// leaves earlier offsets valid. For "@Tom： hi" with span 0..6, start is 0, so the result
		// is "hi".
		for (int i = fcss.length - 1; i >= 0; i--) {
			// 获取span的起始位置和终止位置。
			int start = editText.getSpanStart(fcss[i]);
			int end = editText.getSpanEnd(fcss[i]);

			// span前没文字，后面也没文字，意味着全为span
			if (start == 0 && end >= text.length()) {
				text = "";
			}
			// 如果前面没有文字
			else if (start == 0) {
				text = text.substring(end, text.length());
			}
			// 后面没有文字
			else if (end >= text.length()) {
				text = text.substring(0, start);
			}
			// 前后都有文字
			else {
				text = text.substring(0, start) + text.substring(end, text.length());
			}
		}
		
		return text;
	}
}
