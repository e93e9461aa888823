/*
 * Declares the OAuth operations the business layer offers: fetching the domain list, signing URLs
 * for known domains, checking whether a domain is known, and building login, client-info and
 * default auth JSON strings.
 */
package com.android.business.oauth;

import com.android.business.entity.DomainElement;
import com.android.business.exception.BusinessException;

import java.util.List;

/**
 * oauth数据管理类
 * 
 */
public abstract interface OAuthApi {

    /**
     * 获得域列表
     */
    abstract List<DomainElement> getDomains() throws BusinessException;
    
    abstract String signUrl(String url);
    
    abstract boolean hasDomain(String domain);
    
    String buildLoginJson(String userAccount, String userPwd, String rand);
    
    String getClientInfoJson();
    
    String getDefaultAuthJson();
}
