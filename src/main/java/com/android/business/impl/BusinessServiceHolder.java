/*
 * Lazily creates one BusinessImpl behind BusinessService with double-checked locking on
 * BusinessService.class, so concurrent first calls share a single instance.
 */
package com.android.business.impl;

public class BusinessServiceHolder {

    private static volatile BusinessService instance = null;

    public static BusinessService getInstance() {
        if (instance == null) {
            synchronized (BusinessService.class) {
                if (instance == null) {
                    instance = new BusinessImpl();
                }
            }
        }
        return instance;
    }

}
