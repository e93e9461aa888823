/*
 * Keeps one static ContextBuilder; each init call replaces it with a builder for the new Context.
 */
package com.lorreno.contextbuild;

import android.content.Context;

public class ContextHolder {
	
	private static ContextBuilder builder;
	
	public static void init(Context context){
		builder = new ContextBuilder().setContext(context);
	}
	
}
