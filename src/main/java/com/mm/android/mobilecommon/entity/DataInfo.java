package com.mm.android.mobilecommon.entity;

/**
 * The entities' base under the mobile common module's name: the business layer's DataInfo (a uuid
 * and a table of extended attributes).
 */
public class DataInfo extends com.android.business.entity.DataInfo {

	private static final long serialVersionUID = 1L;
}
