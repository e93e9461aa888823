/*
 * Base class for the modules BusinessImpl owns: each keeps the component that created it and must
 * implement start and stop.
 */
package com.android.business;

public abstract class BusinessModule {

    private BusinessComponent business;

    public BusinessModule(BusinessComponent business){
        this.business=business;
    }

    public abstract boolean start();
    public abstract boolean stop();

    /**
     * 获取BusinessComponent
     * @return
     */
    public BusinessComponent getBusiness(){
        return business;
    }
}
