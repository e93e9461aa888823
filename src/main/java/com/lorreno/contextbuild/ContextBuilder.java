/*
 * Holds an Android Context; setContext returns the builder so calls can be chained.
 */
package com.lorreno.contextbuild;

import android.content.Context;

public class ContextBuilder {
	
	private Context context;
	
	public ContextBuilder(){
		
	}
	
	public ContextBuilder setContext(Context context){
		this.context = context;
		return this;
	}
}
