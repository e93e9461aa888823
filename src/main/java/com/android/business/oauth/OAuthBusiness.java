/*
 * Implements the OAuth API as a business module by delegating to an OAuthHelper that start
 * creates. Until start has run, each method falls back: getDomains throws, signUrl returns the
 * input URL, hasDomain returns false and the JSON builders return an empty string.
 */
package com.android.business.oauth;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.entity.DomainElement;
import com.android.business.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class OAuthBusiness extends BusinessModule implements OAuthApi {

    /**
     * Null before start; once created it is kept, because stop does not clear it.
     */
    private OAuthHelper helper;
    
    public OAuthBusiness(BusinessComponent component) {
        super(component);
    }

    @Override
    public boolean start() {
        if (helper == null) {
            helper = new OAuthHelper();
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (helper != null) {
            helper.init();
        }
        return true;
    }

    @Override
    public List<DomainElement> getDomains() throws BusinessException {
        if (helper == null) {
            // Thrown only when start has not yet created the helper.
            throw new BusinessException(4002);
        } else {
            return helper.loadDomains();
        }
    }
    
    @Override
    public String signUrl(String url) {
        if (helper != null) {
            try {
                return helper.signUrl(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return url;
            }
        }
        return url;
    }
    
    @Override
    public boolean hasDomain(String url) {
        return helper == null ? false : helper.hasDomain(url);
    }

    @Override
    public String buildLoginJson(String userAccount, String userPwd, String rand) {
        return helper == null ? "" : helper.buildLoginJson(userAccount, userPwd, rand);
    }

    @Override
    public String getClientInfoJson() {
        return helper == null ? "" : helper.buildClientJson();
    }

    @Override
    public String getDefaultAuthJson() {
        // Uses the logged-in user JSON when the account provider reports a login, and the default
        // user JSON otherwise.
        return helper == null ? "" : (ProviderFactory.getAccountProvider().isLogin() ? helper.buildUserJson()
                : helper.buildDefaultUserJson());
    }
}
