/*
 * Builds signed OAuth authorize URLs and the JSON payloads used for login and client
 * identification. loadDomains fetches domain entries from the business service and caches them in
 * preferences under "SIGNE_DOMAIN". findDomain reads that cache, so signUrl and hasDomain only see
 * domains from an earlier non-empty load. Signing takes the domain entry matched by URL host,
 * builds one query string, signs "oauth/authorize?" plus that query with HMAC-SHA1 keyed by the
 * account password, and appends the signature. The JSON builders read the account provider, the
 * client environment and the API config, and return an empty string if building the JSON fails.
 */
package com.android.business.oauth;

import android.net.Uri;
import android.text.TextUtils;

import com.android.business.config.UnifiedApiConfig;
import com.android.business.entity.DomainElement;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.util.FileUtils;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.utils.Base64;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthHelper {
    
    /**
     * Source of the domain list, taken from the holder once for each helper.
     */
    private BusinessService domainStore = BusinessServiceHolder.getInstance();
    
    public void init() {}

    public List<DomainElement> loadDomains() throws BusinessException {
        List<DomainElement> domainList = domainStore.getDomainElements();
        // Caches only a non-empty list, so an empty fetch leaves the previously cached domains in
        // place for findDomain.
        if (domainList.size() > 0) {
            PreferenceHelper.getInstance(FileUtils.getDataManager().getContext()).putList("SIGNE_DOMAIN", domainList);
        }
        return domainList;
    }
    
    public String signUrl(String url) throws UnsupportedEncodingException {
        
        // Signing requires a logged-in account and a cached domain whose host matches. Otherwise
        // the URL comes back unchanged, and the same happens when signing throws.
        if (ProviderFactory.getAccountProvider().isLogin()) {
            DomainElement domainElement = findDomain(url);
            if (domainElement != null) {
                // 拼接url
                String authVersion = domainElement.mAuthVersion;
                String oauthAddress = domainElement.mOauthAddress;
                StringBuilder builder;

                // V1.0版本使用oauthAddress，V2.0版本使用normal服务器地址；如果服务器无版本信息，使用oualAddress拼接
                if (TextUtils.isEmpty(authVersion)) {
                    builder = new StringBuilder(oauthAddress + "/oauth/authorize?");
                } else if ("V1.0".equals(authVersion)) {
                    builder = new StringBuilder(oauthAddress + "/oauth/authorize?");
                } else if ("V2.0".equals(authVersion)) {
                    builder = new StringBuilder(url + "?");
                } else {
                    // Any version other than empty, "V1.0" and "V2.0" is treated like "V2.0",
                    // keeping the requested url as the base.
                    builder = new StringBuilder(url + "?");
                }

                // 请求地址与签名串共用同一组参数
                StringBuilder query = new StringBuilder();
                query.append("client_id=").append(domainElement.mClientId);
                query.append("&redirect_uri=").append(URLEncoder.encode(domainElement.mRedirectUri, "utf8"));
                query.append("&response_type=code&scope=read");
                // state carries the full original url, encoded so that it stays a single query
                // value.
                query.append("&state=").append(URLEncoder.encode(url, "utf8"));
                query.append("&user=").append(URLEncoder.encode(ProviderFactory.getAccountProvider().getUsername(), "utf8"));
                // Expiry is the current time in whole seconds; for example, 12345678 ms gives
                // 12345.
                query.append("&expire=").append(new Date().getTime() / 1000L);
                query.append("&nonce=").append(URLEncoder.encode(randomNonce(), "utf8"));
                String params = query.toString();
                
                builder.append(params);
                String signedUrl = builder.toString();
                
                // The signed string always starts with the relative "oauth/authorize?", whatever
                // base the returned URL uses. The parameter order above is part of what is signed,
                // so reordering the appends changes the signature.
                builder = new StringBuilder("oauth/authorize?");
                builder.append(params);
                
                String uri2Sign = builder.toString();

                String signature;
                Logger2.d("LC_OAuthManager", "uri2sign:" + uri2Sign);
                try {
                    signature = signRequest(uri2Sign);
                } catch (Exception e) {
                    e.printStackTrace();
                    return url;
                }
            
                builder = new StringBuilder(signedUrl);
                // The signature is appended after signing, so it is not part of the signed string.
                // It is URL-encoded because Base64 output may hold '+', '/' and '='.
                builder.append("&signature=").append(URLEncoder.encode(signature, "utf8"));
                signedUrl = builder.toString();
                
                Logger2.d("LC_OAuthManager", "signedUrl:" + signedUrl);
                return signedUrl;
            }
        }

        return url;
    }
    
    /**
     * Returns 32 characters, each drawn from the 62-character alphabet: Math.random() times 62
     * lies in [0, 62), so the int cast gives an index from 0 to 61.
     */
    private String randomNonce() {
        String letters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char r;
        char[] chs = new char[32];
        for (int i = 0; i < chs.length; ++i) {
            r = letters.charAt((int) (Math.random() * letters.length()));
            chs[i] = r;
        }
        return new String(chs);
    }
    
    private String signRequest(String uri) throws Exception {
        StringBuilder builder = new StringBuilder();
        // The signed text is "GET", a newline, the uri, then two newlines, for example
        // "GET\noauth/authorize?client_id=...\n\n".
        builder.append("GET\n").append(uri).append("\n\n");
        String source = builder.toString();
        String hmac = hmacSha1(source, ProviderFactory.getAccountProvider().getPassword());
        Logger2.d("LC_OAuthManager", "hmac:" + hmac);
        return hmac;
    }
    
    private String hmacSha1(String value, String salt) throws Exception {
        // Key and message bytes use the platform default charset; the HmacSHA1 result is returned
        // Base64-encoded.
        byte[] keyBytes = salt.getBytes();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);

        byte[] rawHmac = mac.doFinal(value.getBytes());
        return Base64.encode(rawHmac);
    }

    /**
     * An empty url never matches. Otherwise the cached list is scanned in order, and the first
     * entry whose mHost matches is returned.
     */
    private DomainElement findDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
        List<DomainElement> domainList = (List<DomainElement>) PreferenceHelper.getInstance(FileUtils.getDataManager().getContext()).getList("SIGNE_DOMAIN",
                new ArrayList<DomainElement>());
            for (DomainElement domain : domainList) {
                if (matchesHost(url, domain.mHost)) {
                    return domain;
                }
            }
        }
        return null;
    }

    /**
     * Host comparison ignores case. A domainHost with a port, such as "b:8080", matches only when
     * the url names that port explicitly. Without a port, host "b" or a subdomain such as "a.b"
     * matches, but "ab" does not, because the suffix must start with a dot.
     */
    private static boolean matchesHost(String url, String domainHost) {
        if (TextUtils.isEmpty(domainHost)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String expected = domainHost.toLowerCase(Locale.US);
        if (uri.getPort() != -1 && (host + ":" + uri.getPort()).equals(expected)) {
            return true;
        }
        return host.equals(expected) || host.endsWith("." + expected);
    }

    public boolean hasDomain(String url) {
        return findDomain(url) != null ? true : false;
    }
    
    /**
     * OAuthBusiness passes its userAccount, userPwd and rand here as loginId, cloudId and apId, in
     * that order. deviceId is added when loginId is set together with cloudId or apId; with all
     * three set, both channelId and apId appear and deviceId is written twice with the same value.
     */
    public String buildLoginJson(String loginId, String cloudId, String apId) {
        String loginJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Every "token/" in the provider username is removed, so "token/x" becomes "x".
            jsonObject.put("username", ProviderFactory.getAccountProvider().getUsername().replace("token/", ""));
            jsonObject.put("password", ProviderFactory.getAccountProvider().getPassword());
            jsonObject.put("clientUA", buildClientUaJson());
            // host is always the proxy host with an https scheme in front.
            jsonObject.put("host", "https://" + TelberenClientEnvironment.getproxyHost());
            if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(cloudId)) {
                jsonObject.put("deviceId", loginId);
                jsonObject.put("channelId", cloudId);
            }
            if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(apId)) {
                jsonObject.put("deviceId", loginId);
                jsonObject.put("apId", apId);
            }
            loginJson = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return loginJson;
    }
    
    public String buildClientJson() {
        String clientJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientType", TelberenClientEnvironment.getClientType());
            // replace drops every "V", so "V3.2" is sent as "3.2".
            jsonObject.put("clientVersion", TelberenClientEnvironment.getClientVersion().replace("V", ""));
            jsonObject.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
            jsonObject.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
            jsonObject.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());

            clientJson = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return clientJson;
    }
    
    /**
     * Carries the same username, password and clientUA as buildLoginJson, without the host or
     * device fields.
     */
    public String buildUserJson() {
        
        String userJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", ProviderFactory.getAccountProvider().getUsername().replace("token/", ""));
            jsonObject.put("password", ProviderFactory.getAccountProvider().getPassword());
            jsonObject.put("clientUA", buildClientUaJson());
            userJson = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return userJson;
    }
    
    public String buildDefaultUserJson() {
        
        String userJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // When no user is logged in, the credentials come from the API config. username is the
            // server host with any "default/" removed, and password is the Base64 of the server
            // URL bytes.
            jsonObject.put("username", UnifiedApiConfig.getInstance().getServerHost().replace("default/", ""));
            jsonObject.put("password", Base64.encode(UnifiedApiConfig.getInstance().getServerUrl().getBytes()));
            jsonObject.put("clientUA", buildClientUaJson());
            userJson = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return userJson;
    }
    
    public String buildClientUaJson()
    {
        // Builds the UA only if at least one of these five fields differs from "". A null field
        // also counts, since "".equals(null) is false. If all five are empty, the result is ""
        // even when appid, project or language are set.
        if (
                (!"".equals(TelberenClientEnvironment.getClientUaClientType()))
                ||   (!"".equals(TelberenClientEnvironment.getClientUaClientVersion()))
                ||   (!"".equals(TelberenClientEnvironment.getClientUaClientOV()))
                ||   (!"".equals(TelberenClientEnvironment.getClientUaTerminalModel()))
                ||   (!"".equals(TelberenClientEnvironment.getClientUaTerminalId())))
        {
            String clientUaJson = "";
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("clientType", TelberenClientEnvironment.getClientUaClientType());
                jsonObject.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
                jsonObject.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
                jsonObject.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
                jsonObject.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
                jsonObject.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
                jsonObject.put("appid", TelberenClientEnvironment.getClientUaAppid());
                jsonObject.put("project", TelberenClientEnvironment.getClientUaProject());
                jsonObject.put("language", TelberenClientEnvironment.getClientUaLanguage());
                jsonObject.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
                
                // Returns the Base64 of the JSON text rather than the JSON itself, so
                // buildLoginJson and the user builders nest it as an encoded string.
                clientUaJson = Base64.encode(jsonObject.toString().getBytes());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
            return clientUaJson;
        }
        
        return "";
    }


}
