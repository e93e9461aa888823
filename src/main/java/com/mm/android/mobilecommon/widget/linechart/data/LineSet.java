/*
 * Collects Line objects and derives shared axis bounds from the bounds each line has cached.
 * Adding a line recomputes over all lines, and refreshBounds repeats this after entries change.
 * The x range gets a margin, either axis is widened when it collapses to one value, and setting
 * xFixed keeps the current x bounds instead of recomputing them.
 */
package com.mm.android.mobilecommon.widget.linechart.data;

import java.util.ArrayList;
import java.util.List;

public class LineSet {

    private List<Line> lines = new ArrayList<>();
    private boolean yFixed = false;
    private boolean xFixed = false;
    private double maxY;
    private double minY;
    private double maxX;
    private double minX;

    public List<Line> getLines() {
        return lines;
    }

    public void addLine(Line line) {
        lines.add(line);
        updateBounds(lines);
    }

    private void updateBounds(List<Line> list) {
        if (!xFixed) {
            maxX = -Double.MAX_VALUE;
            minX = Double.MAX_VALUE;
        }
        if (!yFixed) {
            // maxY starts at 0.0, so when every y is negative maxY stays 0 and the y range always
            // includes zero.
            maxY = 0.0;
            minY = Double.MAX_VALUE;
        }

        for (Line line : list) {
            if (!xFixed) {
                if (line.getMinX() < minX) {
                    // minX is taken from the line's maxX, not its minX: a line spanning 0 to 300
                    // gives minX = -10 and, below, maxX = 310, a margin of one thirtieth of maxX
                    // on each side.
                    minX = -line.getMaxX() / 30;
                }
                if (line.getMaxX() > maxX) {
                    maxX = line.getMaxX() * 31 / 30;
                }
            }
            if (!yFixed) {
                if (line.getMinY() < minY) {
                    minY = line.getMinY();
                }
                if (line.getMaxY() > maxY) {
                    maxY = line.getMaxY();
                }
            }
        }

        // A zero-width range is widened by half its magnitude each way, so 4 and 4 become 2 and 6,
        // while 0 and 0 stay 0. This runs whether or not the axis is fixed.
        if (maxX == minX) {
            maxX += Math.abs(maxX) / 2;
            minX -= Math.abs(minX) / 2;
        }
        if (maxY == minY) {
            maxY += Math.abs(maxY) / 2;
            minY -= Math.abs(minY) / 2;
        }
    }

    /**
     * 当{@code LineSet}中的{@code List<Line>}对象中的子項更新了其中的{@code List<Entry>}时需要调用此方法来更新边界值。
     */
    public void refreshBounds() {
        if (lines != null) {
            updateBounds(lines);
        }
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

    public void setXFixed(boolean xFixed) {
        this.xFixed = xFixed;
    }

}
