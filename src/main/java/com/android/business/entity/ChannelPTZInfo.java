/*
 * Groups the enums for pan-tilt-zoom directions, durations and operations; the class holds no
 * state.
 */
package com.android.business.entity;

/**
 * 云台信息
 */
public class ChannelPTZInfo
{
    public enum Direction
    {
        Left, Right, Up, Down, ZoomIn, ZoomOut
    }

    public enum Duration
    {
        Forever, Long, Generral, Short
    }

    public enum Operation
    {
        Move, Locate, Stop
    }
}
