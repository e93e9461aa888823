/*
 * Plain holder for one statistic: a name with its count and ratio, set and read through getters
 * and setters with no checks.
 */
package com.mm.android.mobilecommon.entity;

public class StatInfo {
	private String name;
	private int count;
	private double ratio;

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public double getRatio() {
		return ratio;
	}
	
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
}
