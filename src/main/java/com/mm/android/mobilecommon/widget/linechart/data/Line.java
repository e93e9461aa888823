/*
 * Holds one chart series: a list of Entry points plus drawing settings such as color, line width,
 * point and label sizes, and visibility flags. Setting the entries scans them once to cache their
 * x and y extremes, and the getters return those values until entries are set again. Sizes given
 * in dp are turned into pixels at construction through DisplayUtil. The static findNearestIndex
 * binary-searches an entry list by x and picks an index according to a Rounding mode.
 */
package com.mm.android.mobilecommon.widget.linechart.data;

import android.graphics.Color;
import android.view.Gravity;

import com.mm.android.mobilecommon.widget.linechart.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class Line {
    /**
     * The list held here is the caller's own object, not a copy, so changing it from outside does
     * not update the cached bounds below.
     */
    private List<Entry> entries = new ArrayList<>();
    /**
     * Cached extremes of the entries; updateBounds rewrites all four on each setEntries call.
     */
    private double maxY = Double.MIN_VALUE;
    private double minY = Double.MAX_VALUE;
    private double maxX = Double.MIN_VALUE;
    private double minX = Double.MAX_VALUE;
    private int color = Color.BLACK;
    /**
     * Converted from 1 dp in the initialiser itself, unlike the three sizes the constructor
     * converts.
     */
    private int lineWidth = (int) DisplayUtil.dpToPx(1);
    private int highlightColor = Color.RED;
    private int pointSize = 2;
    private boolean filled = false;

    private int sampleCount = 50;

    private boolean visible = true;
    private boolean showPoints = true;
    private boolean dashed = false;
    private int labelSize = 50;
    private int textGravity = Gravity.CENTER;
    private int labelPadding = 8;
    private String name = "line";

    private OnEntrySelectListener selectListener;

    public Line() {
        this(null);
    }

    public Line(List<Entry> entries) {
        // The initialisers hold dp values; these three lines turn them into pixels, so the getters
        // return pixels.
        pointSize = (int) DisplayUtil.dpToPx(pointSize);
        labelSize = (int) DisplayUtil.dpToPx(labelSize);
        labelPadding = (int) DisplayUtil.dpToPx(labelPadding);

        // A null list leaves the entries as an empty list, since setEntries would reject null.
        if (entries != null) {
            setEntries(entries);
        }
    }

    /**
     * Starts each bound at the opposite extreme so the first entry sets all four; an empty list
     * leaves minX and minY at Double.MAX_VALUE and maxX and maxY at -Double.MAX_VALUE.
     */
    private void updateBounds(List<Entry> list) {
        maxY = -Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        minX = Double.MAX_VALUE;
        for (Entry e : list) {
            if (e.getX() < minX) {
                minX = e.getX();
            }
            if (e.getX() > maxX) {
                maxX = e.getX();
            }
            if (e.getY() < minY) {
                minY = e.getY();
            }
            if (e.getY() > maxY) {
                maxY = e.getY();
            }
        }
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        if (entries == null) throw new IllegalArgumentException("entries must be no null");
        this.entries = entries;
        updateBounds(this.entries);
    }

    /**
     * 根据给定的x参数及rounding模式，计算出最靠近的x值所对应的点（Entry)Index
     *
     * @param input    When entries is null or empty, will return -1.
     * @param x        需要进行转换的x值
     * @param rounding 规定如何进行舍入的参数
     * @return 靠近x参数所表示的x值的Entry点的下标
     */
    public static int findNearestIndex(List<Entry> input, double x, Rounding rounding) {
        if (input == null || input.isEmpty()) {
            return -1;
        }
        // Binary search that assumes x increases with the index; each step compares x against the
        // pair at m and m + 1. With x values 0, 10, 20, 30 and x = 12: m = 1, 12 lies between 10
        // and 20 and is nearer 10, so closest, low and high all become 1.
        int low = 0;
        int high = input.size() - 1;
        int closest = 0;
        while (low < high) {
            int m = (low + high) / 2;
            double d1 = input.get(m).getX();
            double d2 = input.get(m + 1).getX();

            //寻找最近点
            if (x >= d1 && x <= d2) {
                closest = Math.abs(x - d1) > Math.abs(x - d2) ? m + 1 : m;
                low = closest;
                high = closest;
                break;
            }

            //根据左右抛弃情况重新寻找点
            if (x < d1) {
                // When x lies just below the pair, the pair at m - 1 and m is checked too, so the
                // nearer of those two is picked without another pass.
                if (m >= 1 && x >= input.get(m - 1).getX() && x <= d1) {
                    //寻找最近点
                    closest = Math.abs(x - input.get(m - 1).getX()) > Math.abs(x - d1) ? m : m - 1;
                    low = closest;
                    high = closest;
                    break;
                }
                // Otherwise half the range is dropped, and closest follows the moving bound so it
                // is still usable when no pair brackets x, as when x is outside all values. With x
                // = 40 over 0, 10, 20, 30, low moves to 2 then 3 and closest ends at 3.
                high = m - 1;
                closest = high;
            } else if (x > d2) {
                low = m + 1;
                closest = low;
            }
        }

        // ceil and floor are one step either side of the final bounds, clamped into the list. In
        // the x = 12 example this gives ceil = 2 and floor = 0 while closest is 1; a one-entry
        // list gives 0 for every mode.
        int ceil = Math.min(high + 1, input.size() - 1);
        int floor = Math.max(low - 1, 0);

        //将closest限制在有效下标范围内
        closest = Math.min(Math.max(closest, 0), input.size() - 1);

        // A null rounding falls through to floor, the same as DOWN.
        return rounding == Rounding.UP ? ceil
                : rounding == Rounding.DOWN ? floor
                : rounding == Rounding.CLOSEST ? closest : floor;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinX() {
        return minX;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isShowPoints() {
        return showPoints;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public int getPointSize() {
        return pointSize;
    }

    public boolean isFilled() {
        return filled;
    }

    public OnEntrySelectListener getSelectListener() {
        return selectListener;
    }

    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    public interface OnEntrySelectListener {
        void onEntrySelected(Line line, Entry entry);
    }

}
