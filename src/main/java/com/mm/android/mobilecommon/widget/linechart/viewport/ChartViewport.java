/*
 * Maps between data values and pixels inside viewRect and keeps the pan and zoom state.
 * setDataRange fills fullRange, resets visibleRange to it and derives scaledRange by expanding
 * fullRange by zoomFactor; every conversion divides by visibleRange's size, so that range needs a
 * nonzero width and height first. Zooming and scrolling rewrite visibleRange in place and then
 * hold it inside scaledRange. Point results come from the shared PointD and PointF2 instances, so
 * each conversion overwrites the last result.
 */
package com.mm.android.mobilecommon.widget.linechart.viewport;

import android.graphics.RectF;

import com.mm.android.mobilecommon.widget.linechart.data.Entry;
import com.mm.android.mobilecommon.widget.linechart.util.PointD;
import com.mm.android.mobilecommon.widget.linechart.util.PointF2;
import com.mm.android.mobilecommon.widget.linechart.util.RectD;

public class ChartViewport {
    float zoomFactor = 1.0f; //肥胖因子，不小于1，决定可滑动区域在源数据区域四周扩展的比例
    /**
     * A zoom step is refused when the full x width divided by the new visible width would exceed
     * this, so the visible x span stays at least one fifth of the data span.
     */
    int maxZoomRatio = 5;
    RectF viewRect; // 窗口区域
    RectD fullRange; // 源数据区域
    RectD visibleRange; // 窗口区域
    RectD scaledRange; // 肥胖后的区域

    public ChartViewport(RectF viewRect) {
        this.viewRect = viewRect;
        fullRange = new RectD();
        visibleRange = new RectD();
        scaledRange = new RectD();
    }

    public void setDataRange(double minX, double maxX, double minY, double maxY) {
        fullRange.minX = minX;
        fullRange.maxX = maxX;
        fullRange.minY = minY;
        fullRange.maxY = maxY;
        // visibleRange is reset only after fullRange is filled, and scaledRange is then rebuilt
        // from the new fullRange with the current factor.
        visibleRange.copyFrom(fullRange);
        setZoomFactor(zoomFactor);
    }

    /**
     * 将像素坐标点转换为实际值数据xy点
     *
     * @param x 坐标点的x像素坐标
     * @param y 坐标点的y像素坐标
     * @return 转换成窗口实际值后的xy点
     */
    public PointD pixelToPoint(float x, float y) {
        return PointD.getInstance().setX(pixelToX(x)).setY(pixelToY(y));
    }

    public PointF2 entryToPixel(Entry entry) {
        return valueToPixel(entry.getX(), entry.getY());
    }

    /**
     * 将数据值点(x, y)转换为窗口上的像素坐标点
     *
     * @param pointX 点的x坐标
     * @param pointY 点的y坐标
     * @return 转换后的像素坐标点
     */
    public PointF2 valueToPixel(double pointX, double pointY) {
        return PointF2.getInstance().setX(xToPixel(pointX)).setY(yToPixel(pointY));
    }

    public PointF2 mapPoint(double pointX, double pointY) {
        return valueToPixel(pointX, pointY);
    }

    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomAt(scaleX, scaleY, x, y);
    }

    /**
     * 将x轴数值转化为窗口位置
     *
     * @param xValue 需要计算的x轴数值
     * @return 返回xValue点的实际x轴位置
     */
    public float xToPixel(final double xValue) {
        // Linear map: with viewRect starting at 0 and 500 px wide and visible x from 0 to 100, x =
        // 20 lands at 100 px.
        return (float) (viewRect.left + viewRect.width() * (xValue - visibleRange.minX) / visibleRange.width());
    }

    /**
     * 将y轴数值转化为窗口位置
     *
     * @param yValue 需要计算的y轴数值
     * @return 返回yValue点的实际y轴位置
     */
    public float yToPixel(final double yValue) {
        // Pixel y grows downward, so the value is measured up from the bottom edge: with height
        // 400 from top 0 and visible y 0 to 200, y = 50 lands at 300 px.
        return (float) (viewRect.top + viewRect.height() - viewRect.height() * (yValue - visibleRange.minY) / visibleRange.height());
    }

    /**
     * 逆运算xToPixel, 计算像素点所对应的X数值
     *
     * @param xPixel 转换的xValue像素坐标
     * @return 返回xValue像素坐标转换后对应的x坐标数值
     */
    public double pixelToX(final float xPixel) {
        return (double) (xPixel - viewRect.left) / viewRect.width() * visibleRange.width() + visibleRange.minX;
    }

    /**
     * 逆运算yToPixel, 计算像素点所对应的Y数值
     *
     * @param yPixel 转换的yValue像素坐标
     * @return 返回yValue像素坐标转换后对应的y坐标数值
     */
    public double pixelToY(final float yPixel) {
        // Inverse of yToPixel: the distance above the bottom edge, as a share of the height, times
        // the visible height, plus minY.
        return (double) (yPixel - (viewRect.top + viewRect.height())) / -viewRect.height() * visibleRange.height() + visibleRange.minY;
    }

    /**
     * 将窗口进行缩放处理，无论缩放如何，始终保持[x, y]像素坐标点的相对位置不变
     *
     * @param scaleX 需要进行X轴缩放的比例，该值为大于0的正数，若小于1即进行放大
     * @param scaleY 需要进行Y轴缩放的比例，该值为大于0的正数，若小于1即进行放大
     * @param x      点进行缩放的目标点X轴坐标
     * @param y      点进行缩放的目标点Y轴坐标
     */
    public void zoomAt(float scaleX, float scaleY, float x, float y) {
        // The new size is the current visible size times the scale.
        double newWidth = scaleX * visibleRange.width();
        double newHeight = scaleY * visibleRange.height();

        // Picks the new left and bottom so the data value under pixel (x, y) stays under it. With
        // visible x 0 to 100 over 500 px, scaleX 0.5 at x = 250: the anchor value is 50, newWidth
        // is 50, newLeft = 50 - 250 * 50 / 500 = 25, giving 25 to 75.
        double newLeft = pixelToX(x) - (x - viewRect.left) * newWidth / viewRect.width();
        double newBottom = pixelToY(y) - (viewRect.bottom - y) * newHeight / viewRect.height();

        // Only the x span is checked against maxZoomRatio; a refused step leaves visibleRange
        // unchanged.
        if (!(((fullRange.maxX - fullRange.minX) / newWidth) > maxZoomRatio)) {
            visibleRange.minX = newLeft;
            visibleRange.minY = newBottom;
            visibleRange.maxX = visibleRange.minX + newWidth;
            visibleRange.maxY = visibleRange.minY + newHeight;
            // clampToBounds cuts each edge separately, so near the scaledRange border the result
            // can be narrower than newWidth.
            clampToBounds(visibleRange);
        }
    }

    public void zoomByScale(float scale, double startW, double startH, float startX, float startY, boolean reX, boolean reY) {
        // The scale applies to the passed base sizes, not the current visible size, so repeated
        // calls with the same base give the same size instead of compounding; reX and reY choose
        // which axes scale.
        double newWidth = reX ? scale * startW : startW;
        double newHeight = reY ? scale * startH : startH;

        double left = pixelToX(startX) - (startX - viewRect.left) * newWidth / viewRect.width();
        double bottom = pixelToY(startY) - (viewRect.bottom - startY) * newHeight / viewRect.height();

        if (!(((fullRange.maxX - fullRange.minX) / newWidth) > maxZoomRatio)) {
            visibleRange.minX = left;
            visibleRange.minY = bottom;
            visibleRange.maxX = visibleRange.minX + newWidth;
            visibleRange.maxY = visibleRange.minY + newHeight;
            clampToBounds(visibleRange);
        }
    }

    /**
     * 图表行为-滑动（或拖动）
     */
    public void scrollBy(float disX, float disY) {
        double newW = visibleRange.width();
        double newH = visibleRange.height();
        // Pixel distances become data distances at the current value-per-pixel ratio, so 100
        // values over 500 px turn disX 50 into 10. x is subtracted and y added because pixel y
        // runs opposite to data y.
        double deltaX = disX * newW / viewRect.width();
        double deltaY = disY * newH / viewRect.height();

        visibleRange.minX = (visibleRange.minX - deltaX);
        visibleRange.minY = (visibleRange.minY + deltaY);
        // minX and minY are clamped before the max edges are rebuilt from the saved sizes, so a
        // scroll keeps the visible size and stops at the scaledRange edges.
        clampRange(visibleRange, newW, newH);
        visibleRange.maxX = (visibleRange.minX + newW);
        visibleRange.maxY = (visibleRange.minY + newH);

    }

    // 滑动越限的时候，保证不越线
    private void clampRange(RectD r, double width, double height) {
        // Keeps r.minX between scaledRange.minX and scaledRange.maxX - width; when width exceeds
        // scaledRange's width, the lower limit wins.
        r.minX = Math.max(scaledRange.minX, Math.min(scaledRange.maxX - width, r.minX));
        r.minY = Math.max(scaledRange.minY, Math.min(scaledRange.maxY - height, r.minY));
    }

    // 缩放越限的时候，剪切到边界内
    private void clampToBounds(RectD r) {
        r.minX = Math.max(scaledRange.minX, r.minX);
        r.maxX = Math.min(scaledRange.maxX, r.maxX);
        r.minY = Math.max(scaledRange.minY, r.minY);
        r.maxY = Math.min(scaledRange.maxY, r.maxY);
    }

    public RectD getScaledRange() {
        return scaledRange;
    }

    /**
     * Returns the live object that zooms and scrolls change, not a copy.
     */
    public RectD getVisibleRange() {
        return visibleRange;
    }

    public void setVisibleRange(RectD visibleRange) {
        // Stores the given object itself, so later zooms and scrolls change it.
        this.visibleRange = visibleRange;
    }

    public void setZoomFactor(float factor) {
        // Values below 1 are rejected, while exactly 1 makes scaledRange equal fullRange.
        if (factor < 1) {
            throw new RuntimeException("肥胖因子必须大于1！");
        }
        zoomFactor = factor;
        // Each side grows by the full width or height times (factor - 1): for x 0 to 100 and
        // factor 1.2, scaledRange x becomes -20 to 120.
        double factorW = fullRange.width() * (factor - 1);
        double factorH = fullRange.height() * (factor - 1);
        scaledRange.minX = fullRange.minX - factorW;
        scaledRange.maxX = fullRange.maxX + factorW;
        scaledRange.maxY = fullRange.maxY + factorH;
        scaledRange.minY = fullRange.minY - factorH;
    }

}
