package com.lorreno.thread.mission;

/**
 * Chooses the RxJava or Android scheduler a mission runs on.
 */
public enum MissionMode
{
    CurrentThread,
    MainThread,
    NewThread,
    IO,
    Computation
}
