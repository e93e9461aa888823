/*
 * Base for pooled value holders; its package-private constructor limits subclassing to this
 * package.
 */
package com.lorreno.controller.event;

public class PoolItem {

	PoolItem()
	{
		
	}
}
