/*
 * Base entity type: each instance gets a random UUID string when constructed and may hold a lazily
 * created Hashtable of extra attributes keyed by name. clone keeps the same uuid, because
 * Object.clone runs no field initializers, and gives the copy a new table holding the same value
 * objects.
 */
package com.android.business.entity;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

public class DataInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	
	protected String uuid = UUID.randomUUID().toString();
	
	/**
	 * 扩展属性表,存放个性化的属性
	 */
	protected Hashtable<String, Object> extandAttributeTable = null;

	/**
	 * 返回扩展属性表
	 * 
	 * @return 扩展属性表
	 */
	public Hashtable<String, Object> getExtandAttributeTable() {
		return extandAttributeTable;
	}

	/**
	 * 返回扩展属性值
	 * 
	 * @param key
	 *            属性名
	 * @return 属性值 (注意:若没有key 则返回 null)
	 */
	public Object getExtandAttributeValue(String key) {
		return extandAttributeTable == null ? null : extandAttributeTable.containsKey(key) ? extandAttributeTable.get(key)
				: null;
	}

	/**
	 * 设置扩展属性值
	 * 
	 * @param key
	 *            属性名
	 * @param value
	 *            值 (注意:若value 为 null 则该属性不设置)
	 */
	public void setExtandAttributeValue(String key, Object value) {
		// The table is created even when value is null, so after such a call
		// getExtandAttributeTable returns an empty table rather than null.
		if (extandAttributeTable == null) {
			extandAttributeTable = new Hashtable<String, Object>();
		}
		// value 为null过滤
		if (value != null) {
			// Hashtable rejects null values, so a null value is dropped here and any existing
			// entry for the key stays; a null key still throws NullPointerException.
			extandAttributeTable.put(key, value);
		}
	}

	public String getUuid() {
		return uuid;
	}
	
	public String toString() {
		return uuid;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		DataInfo info = (DataInfo) super.clone();
		if(this.extandAttributeTable!= null){
			info.extandAttributeTable = new Hashtable<String, Object>();
			info.extandAttributeTable.putAll(this.extandAttributeTable);
		}
		return info;
	}
	
}
