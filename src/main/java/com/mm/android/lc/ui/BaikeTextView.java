/*
 * Lays out and draws a TextView's text one character at a time instead of using TextView's own
 * rendering. onMeasure calls measureHeight, which refreshes width, padding, size and spacing, runs
 * splitLines to cut the trimmed text into LineInfo ranges, and sizes the height from the line
 * count. onDraw re-reads text and style and hands the stored lines to drawLines, so drawing relies
 * on an earlier measure pass having filled lines. Line breaks keep brackets and punctuation with
 * their neighbours, and each line stores a per-character offset that squeezes or spreads it to the
 * available width.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mm.android.lc.R;

import java.util.ArrayList;

public class BaikeTextView extends AppCompatTextView {

    public Context context = null;
    public Paint paint = null;     //画笔
    public int textHeight = 0;     //文本高度
    /**
     * Placeholder until measureHeight or onDraw replaces it with the real width.
     */
    public int viewWidth = 1920;   //控件显示宽度
    public String text = "";       //当前正在显示的文本内容
    public float lineSpacing = 25; //行间距
    public int offsetY = -2;          //y偏移量
    public float textSize = 0;     //当前控件的字体大小
    public int textColor = 0xffbbbbbb;
    public int textSizePx = 0;     //textSize px
    public int paddingLeft = 0;    //textview的左边padding
    public int paddingRight = 0;   //textview的右边padding
    /**
     * Filled by measureHeight and read by onDraw; null before the first measure, which drawLines
     * treats as nothing to draw.
     */
    private ArrayList<LineInfo> lines; //拆分出来的行

    /**
     * One laid-out line: start and end are inclusive character indexes into the normalized text,
     * index is the 1-based line number that sets y, and offset is subtracted from the x advance
     * after each character.
     */
    public static class LineInfo {
        private int start;
        private int end;
        private int index;
        private float offset;

        public void setStart(int s) {
            start = s;
        }

        public void setEnd(int e) {
            end = e;
        }

        public void setIndex(int i) {
            index = i;
        }

        public void setOffset(float o) {
            offset = o;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getIndex() {
            return index;
        }

        public float getOffset() {
            return offset;
        }
    }

    /**
     * Two-argument constructor, so the view is created from XML; the paint is anti-aliased and
     * gets size and colour on each draw.
     */
    public BaikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the laid-out width, while lines were split with the measured width from onMeasure.
        viewWidth = getWidth(); //控件宽度
        text = getText().toString().trim();
        text = normalizeText(context, text);
        // Skipping super.onDraw means TextView never paints the text itself; empty text draws
        // nothing.
        if (text == null || text.equals(""))
            return;
        textSize = getTextSize();
        // drawLines builds y from this integer size, while heights use the float textSize.
        textSizePx = (int)textSize;
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        textColor = getCurrentTextColor();
        lineSpacing = getLineSpacing();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        drawLines(lines, text, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure supplies the width; the height is replaced by the line count times line
        // height, e.g. 3 lines with textSize 40 and spacing 10 give 150.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() ;
        int h = measureHeight(w);
        setMeasuredDimension(w, h);
    }

    /**
     * API 16 and up read the lineSpacingExtra attribute; older versions fall back to the dp_10
     * dimension. The initial 25 is overwritten in both branches.
     */
    private float getLineSpacing() {
        float l = 25;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            l = getLineSpacingExtra();
        } else
            l = getResources().getDimensionPixelSize(
                    R.dimen.dp_10);
        return l;
    }

    /**
     * Walks the text once, summing rounded-up character widths; when a character would reach the
     * available width, the line is closed by a rule that depends on that character's type.
     */
    public ArrayList<LineInfo> splitLines(String src) {
        ArrayList<LineInfo> lines = new ArrayList<LineInfo>();
        if (src == null || src.isEmpty())
            return lines;

        int startPosition = 0;
        int endPosition = 0;
        int pos = 0;  //记录当前处理的字符索引
        int index = 0;//行索引
        // Both paddings are taken from the width available to a line.
        int viewWidthActual = viewWidth - paddingLeft - paddingRight;
        int width = 0; //当前处理行累计宽度
        //循环处理字符串
        for (pos = 0; pos < src.length(); pos++) {
            char currChar = src.charAt(pos);
            float w = 0;
            String currString = String.valueOf(currChar);
            if (currString != null && !currString.isEmpty()) {
                w = TextUtil.measureTextWidth(currString, paint);
            }
            //新起一行
            if (currChar == '\n' && startPosition != pos) {
                index = index + 1;
                endPosition = pos;
                addLine(startPosition, endPosition, index, 0, lines);
                if (pos == (src.length() - 1)) {
                    break;
                }
                startPosition = pos + 1;
                width = 0;
            } else {
                // Each width is rounded up, so the integer total never falls short of the real
                // width.
                width = width + (int)Math.ceil(w);
                // Strictly less: a line that exactly fills the width is still broken.
                if (width < viewWidthActual) {
                    if (pos == (src.length() - 1)) {
                        addLine(startPosition, pos, index + 1, 0, lines);
                        break;
                    }
                    continue;
                }
                index = index + 1;
                if (pos == startPosition) {
                    // A character wider than the line takes a line of its own.
                    endPosition = pos;
                    addLine(startPosition, endPosition, index, 0, lines);
                } else if (TextUtil.isOpenBracket(currChar)) {
//                    为了产生的文字簇每行起始不能是这些文字的这一行，需要在多退格一个字,同时需要计算Offset重新融入新的属性
                    endPosition = pos - 1;
                    // Overflowing on an open bracket ends the line just before it, so the bracket
                    // opens the next line. Example: width 300, 20px characters, bracket at pos 14:
                    // end 13, offset (300-20-300)/13 ≈ -1.54, so each character moves 1.54px right
                    // to fill the gap.
                    float offset = (width - (float)Math.ceil(w) - viewWidthActual) / (endPosition - startPosition);
                    addLine(startPosition, endPosition, index, offset, lines);

                } else if (TextUtil.isCloseBracket(currChar)) {
//                    为了例如图片和[1]不分全半，防止下一行的开头是]直接退格,看一下下一个字符是否是，结束符，如果是则再+1去截取
                    if (pos == (src.length() - 1)) {
                        addLine(startPosition, pos, index, 0, lines);
                        break;
                    }

                    // A close bracket stays on this line, and a following non-opening punctuation
                    // mark is pulled up with it; the positive offset squeezes the line to fit.
                    char nextFirst = src.charAt(pos + 1);
                    //看下一个字符是否是一个结束符
                    if ((TextUtil.isAsciiPunctuation(nextFirst) || TextUtil.isCjkPunctuation(nextFirst))
                            && !TextUtil.isOpenBracket(nextFirst)) {
                        String endString = String.valueOf(nextFirst);
                        float e = 0;
                        if (endString != null && !endString.isEmpty()) {
                            e = TextUtil.measureTextWidth(endString, paint);
                        }
                        endPosition = pos + 1;
                        float offset = (width + (float)Math.ceil(e) - viewWidthActual) / (endPosition - startPosition);
                        addLine(startPosition, endPosition, index, offset, lines);
                    } else {
                        endPosition = pos;
                        float offset = (float)(width - viewWidthActual) / (endPosition - startPosition);
                        addLine(startPosition, endPosition, index, offset, lines);
                    }
                } else if (TextUtil.isAsciiPunctuation(currChar) || TextUtil.isCjkPunctuation(currChar)) {
                    // Punctuation stays at the line end; e.g. width 305 over 300 with end-start 14
                    // gives offset ≈ 0.36px taken off each advance.
                    endPosition = pos;
                    //看下是否要计算offset进文字簇
                    float offset = (float)(width - viewWidthActual) / (endPosition - startPosition);
                    addLine(startPosition, endPosition, index, offset, lines);
                } else if (pos >= 1) {
                    //看上一个字符是否是一个开始符之类
                    char start = src.charAt(pos - 1);
                    if (TextUtil.isOpenBracket(start)) {
                        String startString = String.valueOf(start);
                        float s = 0;
                        if (startString != null && !startString.isEmpty()) {
                            s = TextUtil.measureTextWidth(startString, paint);
                        }
                        endPosition = pos - 2;
                        float offset = (width - (float)Math.ceil(w) - (float)Math.ceil(s) - viewWidthActual)
                                / (endPosition - startPosition);
                        addLine(startPosition, endPosition, index, offset, lines);
                    } else {
                        endPosition = pos - 1;
                        float offset = (width - (float)Math.ceil(w) - viewWidthActual) / (endPosition - startPosition);
                        addLine(startPosition, endPosition, index, offset, lines);
                    }
                }
                //从本行末尾的下一个字符继续处理
                pos = endPosition;
                if (pos == (src.length() - 1)) {
                    break;
                }
                startPosition = pos + 1;
                width = 0;
            }
        }
        return lines;

    }

    /**
     * Refreshes every layout field from the given width, ensures paint exists and re-splits the
     * current text; the result is lines × (lineSpacing + textSize).
     */
    private int measureHeight(int width) {
        viewWidth = width;
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        textSize = getTextSize();
        lineSpacing = getLineSpacing();
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(getTextSize());
        text = getText().toString().trim();
        text = normalizeText(context, text);
        lines = splitLines(text);
        return (int)(lines.size() * (lineSpacing + textSize));
    }

    /**
     * Does nothing for a null list; otherwise appends a new LineInfo in call order.
     */
    public void addLine(int start, int end, int index, float offset, ArrayList<LineInfo> lines) {
        if (lines == null)
            return;
        LineInfo l = new LineInfo();
        l.setIndex(index);
        l.setStart(start);
        l.setEnd(end);
        l.setOffset(offset);
        lines.add(l);
    }

    public void drawLines(ArrayList<LineInfo> lines, String src, Canvas canvas) {
        if (lines == null || canvas == null || src == null || src.equals(""))
            return;
        //开始draw
        for (int i = 0; i < lines.size(); i++) {
            LineInfo l = lines.get(i);
            int start = l.getStart();
            int end = l.getEnd();
            float offset = l.getOffset();
            int index = l.getIndex();
            //记录文本高度
            if (i == (lines.size() - 1)) {
                // textHeight is taken from the last line's index, so it is 0 until a draw with
                // text has run.
                this.textHeight = (int)(index * (lineSpacing + textSize));
            }

            // Skips ranges that no longer fit src, which can happen when the text changed after
            // the last measure.
            if (start > end || end > (src.length() - 1)) {
                continue;
            }
            float w = 0;

            for (int pos = start; pos <= end; pos++) {
                char currChar = src.charAt(pos);
                String currString = String.valueOf(currChar);
                if (currString == null || currString.equals(""))
                    continue;
                // A kept newline is drawn as an empty string, so no glyph appears for it.
                if (currChar == '\n') {
                    currString = "";
                }
                if (pos > end) {
                    break;
                }
                if (pos >= start && pos <= end && index >= 1) {
                    canvas.drawText(currString, w + paddingLeft, (index * textSizePx - offsetY + ((index - 1) * lineSpacing)),
                            paint);
                    w = w + TextUtil.measureTextWidth(currString, paint) - offset;
                }
            }

        }
    }

    /**
     * Value from the most recent drawLines call; 0 before the first draw.
     */
    public int getBaikeTextHeight() {
        return this.textHeight;
    }

    /**
     * Returns "" for a null context or null or empty text; any other text comes back unchanged.
     */
    public String normalizeText(Context context, String text) {
        if (context == null || text == null || text.equals(""))
            return "";
        return text;
    }

}
