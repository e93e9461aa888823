/*
 * Eight swipe directions: the four sides plus the four diagonals.
 */
package com.lorreno.videoview;

/**
 * 手势滑动方向
 */
public enum Direction {
    Left,
    Right,
    Up,
    Down,
    Left_up,
    Left_down,
    Right_up,
    Right_down
}
