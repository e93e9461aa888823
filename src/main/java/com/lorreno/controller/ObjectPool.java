/*
 * Source of reusable objects; DefaultCachePool.acquire may return null when it cannot supply one.
 */
package com.lorreno.controller;

public interface ObjectPool<T>
{
	T acquire();
}
