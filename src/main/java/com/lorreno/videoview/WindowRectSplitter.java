/*
 * Computes the rectangle of one cell when a parent rectangle is split into 1, 4, 6, 9 or 16
 * windows. getWindowRect picks the layout from the shared static splitMode and hands off to one
 * helper per layout. The grid helpers use integer division for width and height and place cells
 * row by row from the top left. An index outside the layout's range gives an empty Rect, and a
 * splitMode other than those five gives null.
 */
package com.lorreno.videoview;

import android.graphics.Rect;

/**
 * 这个类主要用来用来计算子窗口在父窗口对应的位置
 */
class WindowRectSplitter {
    /**
     * Static and mutable, so one value governs every getWindowRect call. It starts at
     * FOUR_WINDOW's count and must be 1, 4, 6, 9 or 16 to yield a rect.
     */
    static int splitMode = SpliteMode.FOUR_WINDOW.getCount();

    /** Windows created when the view keeps more cells in memory than one four-window page. */
    static final int DEFAULT_MaxCellWindows = 16;

    /**
     * Returns a new Rect with the same edges, so callers can change it without touching the
     * parent.
     */
    static Rect copyRect(Rect pRect){
        Rect resRect = new Rect();
        resRect.set(pRect);
        return resRect;
    }

    /**
     * Cells run row by row over a 4x4 grid: column index % 4, row index / 4, each dw by dh.
     */
    private static Rect getSixteenthRect(int index,Rect parentRect){
        Rect resRect = new Rect();
        // Integer division: when the width is not a multiple of 4, the rightmost column ends up to
        // 3 pixels short of the parent's right edge, and height behaves the same way.
        int dw = (parentRect.right - parentRect.left) / 4;
        int dh = (parentRect.bottom - parentRect.top) / 4;
        switch(index){
            case 0:
                resRect.set(parentRect.left,parentRect.top,dw,dh);

                break;
            case 1:
                resRect.set(parentRect.left + dw,parentRect.top,dw+dw,dh);

                break;
            case 2:
                resRect.set(parentRect.left + 2*dw,parentRect.top,dw+2*dw,dh);

                break;
            case 3:
                resRect.set(parentRect.left + 3*dw,parentRect.top,dw+3*dw,dh);

                break;

            case 4:
                resRect.set(parentRect.left ,parentRect.top + dh,dw,dh+dh);

                break;
            case 5:
                resRect.set(parentRect.left + dw,parentRect.top + dh,dw+dw,dh+dh);

                break;
            case 6:
                resRect.set(parentRect.left + 2*dw,parentRect.top + dh,dw+2*dw,dh+dh);

                break;
            case 7:
                resRect.set(parentRect.left + 3*dw,parentRect.top + dh,dw+3*dw,dh+dh);

                break;

            case 8:
                resRect.set(parentRect.left ,parentRect.top + dh*2,dw,dh+dh*2);

                break;
            case 9:
                resRect.set(parentRect.left + dw,parentRect.top + dh*2,dw+dw,dh+dh*2);

                break;
            case 10:
                resRect.set(parentRect.left + 2*dw,parentRect.top + dh*2,dw+2*dw,dh+dh*2);

                break;
            case 11:
                resRect.set(parentRect.left + 3*dw,parentRect.top + dh*2,dw+3*dw,dh+dh*2);

                break;

            case 12:
                resRect.set(parentRect.left ,parentRect.top + dh*3,dw,dh+dh*3);

                break;
            case 13:
                resRect.set(parentRect.left + dw,parentRect.top + dh*3,dw+dw,dh+dh*3);

                break;
            case 14:
                resRect.set(parentRect.left + 2*dw,parentRect.top + dh*3,dw+2*dw,dh+dh*3);

                break;
            case 15:
                resRect.set(parentRect.left + 3*dw,parentRect.top + dh*3,dw+3*dw,dh+dh*3);

                break;
            // An out-of-range index returns the still empty Rect and skips the shift below.
            default:
                return resRect;
        }
        // Each case sets right and bottom as offsets from the parent's origin, and adding left and
        // top turns them into absolute edges. Example: parent (100,50,500,450) gives dw = dh =
        // 100, so index 6 is set to (300,150,300,200) and then shifted to (300,150,400,250).
        resRect.right += parentRect.left;
        resRect.bottom += parentRect.top;
        return resRect;
    }

    /**
     * Six-window layout on a 3x3 grid: index 0 spans the top-left 2x2 cells, 1 and 2 stack in the
     * right column, and 3 to 5 fill the bottom row.
     */
    private static Rect getSixSplitRect(int index,Rect parentRect){
        Rect resRect = new Rect();
        int dw = (parentRect.right - parentRect.left) / 3;
        int dh = (parentRect.bottom - parentRect.top) / 3;
        switch(index){
            case 0:
                resRect.set(parentRect.left,parentRect.top,dw+dw,dh+dh);
                break;
            case 1:
                resRect.set(parentRect.left + 2*dw,parentRect.top,dw+2*dw,dh);
                break;
            case 2:
                resRect.set(parentRect.left + 2*dw,parentRect.top +dh,dw+2*dw,dh+dh);
                break;
            case 3:
                resRect.set(parentRect.left,parentRect.top + 2*dh, dw,dh+2*dh);
                break;
            case 4:
                resRect.set(parentRect.left + dw,parentRect.top +2*dh, dw+dw,dh+2*dh);
                break;
            case 5:
                resRect.set(parentRect.left + dw*2,parentRect.top + 2*dh,dw+2*dw,dh+2*dh);
                break;
            default:
                return resRect;
        }
        // Example: parent (0,0,900,600) gives dw 300 and dh 200, so index 0 becomes (0,0,600,400)
        // and index 2 becomes (600,200,900,400).
        resRect.right += parentRect.left;
        resRect.bottom += parentRect.top;
        return resRect;
    }

    /**
     * Nine equal cells, row by row: column index % 3, row index / 3.
     */
    private static Rect getNineSplitRect(int index,Rect parentRect){
        Rect resRect = new Rect();
        int dw = (parentRect.right - parentRect.left) / 3;
        int dh = (parentRect.bottom - parentRect.top) / 3;
        switch(index){
            case 0:
                resRect.set(parentRect.left,parentRect.top,dw,dh);
                break;
            case 1:
                resRect.set(parentRect.left + dw,parentRect.top,dw+dw,dh);
                break;
            case 2:
                resRect.set(parentRect.left + 2*dw,parentRect.top,dw+2*dw,dh);
                break;
            case 3:
                resRect.set(parentRect.left,parentRect.top +dh, dw,dh+dh);
                break;

            case 4:
                resRect.set(parentRect.left + dw,parentRect.top+dh, dw+dw,dh+dh);
                break;
            case 5:
                resRect.set(parentRect.left + 2*dw,parentRect.top+dh, dw+2*dw,dh+dh);
                break;
            case 6:
                resRect.set(parentRect.left,parentRect.top+dh*2, dw,dh+dh*2);
                break;
            case 7:
                resRect.set(parentRect.left + dw,parentRect.top+dh*2, dw+dw,dh+dh*2);
                break;

            case 8:
                resRect.set(parentRect.left + 2*dw,parentRect.top+dh*2, dw+2*dw,dh+dh*2);
                break;
            default:
                return resRect;
        }
        // Same offset-to-absolute shift as the other grids; parent (0,0,300,300) makes index 4 the
        // centre cell (100,100,200,200).
        resRect.right += parentRect.left;
        resRect.bottom += parentRect.top;
        return resRect;
    }

    /**
     * Splits at the integer midpoint. Cells 1 and 3 run to the parent's right edge and cells 2 and
     * 3 to its bottom, so odd sizes leave no gap. Example: parent (10,20,210,120) has midpoint
     * (110,70), and index 3 is (110,70,210,120).
     */
    private static Rect getQuadrantRect(int index, Rect parentRect) {
        Rect resRect = new Rect();
        switch (index) {
            case 0:
                resRect.set(parentRect.left, parentRect.top,(parentRect.right - parentRect.left) / 2 + parentRect.left, (parentRect.bottom - parentRect.top) / 2 + parentRect.top);
                break;
            case 1:
                resRect.set((parentRect.right - parentRect.left) / 2 + parentRect.left, parentRect.top, parentRect.right, (parentRect.bottom - parentRect.top) / 2 + parentRect.top);
                break;
            case 2:
                resRect.set(parentRect.left, (parentRect.bottom - parentRect.top) / 2 + parentRect.top, (parentRect.right - parentRect.left) / 2 + parentRect.left, parentRect.bottom);
                break;
            case 3:
                resRect.set((parentRect.right - parentRect.left) / 2 + parentRect.left, (parentRect.bottom - parentRect.top) / 2 + parentRect.top, parentRect.right, parentRect.bottom);
                break;
        }
        // With no default case, any other index leaves the new Rect empty.
        return resRect;
    }


    static Rect getWindowRect(int index, Rect parentRect) {
        Rect resRect = null;
        switch (splitMode){
            // A single window takes a copy of the whole parent, whatever the index.
            case 1:
                resRect = copyRect(parentRect);
                break;
            case 4:{
                resRect = getQuadrantRect(index,parentRect);
                break;
            }
            case 6:{
                resRect = getSixSplitRect(index,parentRect);
                break;
            }
            case 9:{
                resRect = getNineSplitRect(index,parentRect);
                break;
            }
            case 16:{
                resRect = getSixteenthRect(index,parentRect);
                break;
            }

        }
        // Still null when splitMode matched none of the cases.
        return resRect;
    }
}
