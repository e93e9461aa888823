/*
 * Singleton client built on TelberenClient that sets up host, credentials and session, sends
 * requests and turns failures into BusinessException codes. initialize sets the host and protocol,
 * copies the configured client secret and id into TelberenClientEnvironment, and forwards the
 * connection details to the SaaS provider when one is registered. Each send goes through
 * requestOnce, which runs a connectivity check, then the base request with a timeout, then
 * throwForResponse. throwForResponse either returns for an accepted result or throws with a mapped
 * code. The credential and session overrides also pass their values to the SaaS provider, before
 * the base update in setAuthWithMd5 and after it in setSessionId.
 */
package com.android.business.civil;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.AppContext;
import com.android.business.config.UnifiedApiConfig;
import com.android.business.exception.BusinessException;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 
 * 旧版基础请求接口
 *
 */

public class TelberenApiClient extends TelberenClient {
    /**
     * Created lazily by getInstance; volatile so the double-checked lock publishes a fully built
     * object to other threads.
     */
    private static volatile TelberenApiClient instance;

    /**
     * Username from the last setAuthWithMd5 call, stored before any slash replacement; here it is
     * read only for debug logging in requestOnce.
     */
    private String username = null;
    /**
     * MD5 password from the last setAuthWithMd5 call, stored as given.
     */
    private String passwordMd5 = null;
    /**
     * Passed unchanged as the timeout to the base request by the one-argument send.
     */
    private final int  defaultTimeout  = 5000;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private TelberenApiClient() {
    }

    /**
     * The username, passwordMd5, p2pServer and token are only forwarded to the SaaS provider; the
     * username and passwordMd5 fields stay as setAuthWithMd5 left them. host must be non-null, as
     * endsWith is called on it.
     */
    public void initialize(String host, final String username, final String passwordMd5, final String p2pServer, final String token){
        boolean isHttps = false;
        // The protocol comes only from the port suffix: "host:1443" gives protocol 1, while
        // "host:80" or a host with no port gives 0.
        if (host.endsWith(":1443")) {//https
            isHttps = true;
        }
        // Goes through the overridden setHost, so the environment proxy host is updated too.
        setHost(host, isHttps?1:0);

        // Read from the shared config on every call, so changes to UnifiedApiConfig reach the
        // environment only when initialize runs again.
        final String oldProject = UnifiedApiConfig.getInstance().getClientSecret();
        final String oldAppId = UnifiedApiConfig.getInstance().getClientId();
        TelberenClientEnvironment.setOldvProject(oldProject);
        TelberenClientEnvironment.setOldvAppid(oldAppId);
        CloudApiService saasProvider = ProviderFactory.getSaasProvider();
        // With no provider registered, initialize only configures the base client and the
        // environment.
        if (saasProvider != null) {
            // Uses the same 1 or 0 protocol flag that was given to setHost.
            saasProvider.sendDeviceCommand(host, username, passwordMd5, p2pServer, oldProject, token, isHttps?1:0, "V5.0.0");
        }
    }

    @Override
    public void setHost(String host, int protocol) {
        // Base client first, then the environment proxy host, so the two host values match after
        // every call.
        super.setHost(host, protocol);
        TelberenClientEnvironment.setproxyHost(host);
    }

    /**
     * The first unsynchronised check skips locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static TelberenApiClient getInstance() {
        if (instance == null) {
            synchronized (TelberenApiClient.class) {
                if (instance == null) {
                    instance = new TelberenApiClient();
                }
            }
        }
        return instance;
    }

    @Override
    public void setSessionId(String sessionId) {
        // The base client gets the new session id before the provider's clearUserSession is called
        // with that same id.
        super.setSessionId(sessionId);
        CloudApiService saasProvider = ProviderFactory.getSaasProvider();
        if (saasProvider != null) {
            saasProvider.clearUserSession(sessionId);
        }
    }

    @Override
    public void setAuthWithMd5(String username, String passwordMd5) {
        Logger2.debug("TelberenResponse", "setAuthWithMd5: username = " + username);
        // The fields keep the values exactly as passed, before the slash replacement below.
        this.username = username;
        this.passwordMd5 = passwordMd5;
        CloudApiService saasProvider = ProviderFactory.getSaasProvider();
        if (saasProvider != null) {
            // When the username equals the configured server host, each "/" becomes "\", so "a/b"
            // becomes "a\b". This replacement only happens when a provider exists.
            if (TextUtils.equals(username, UnifiedApiConfig.getInstance().getServerHost())) {
                username = username.replace("/", "\\");
            }
            // Receives the possibly replaced local username, not the stored field.
            saasProvider.bindDevice(username, passwordMd5);
        }
        // Gets the replaced username only when a provider exists and the host matched; otherwise
        // the original value.
        super.setAuthWithMd5(username, passwordMd5);
    }

    // Maps the HTTP status or the platform return code to a business error code
    private void throwForResponse(TelberenResponse response) throws BusinessException {
        int errorCode;
        
        // A null response, which requestOnce passes on when the request is null, becomes code 1
        // with the message "error response".
        if (response == null) {
            throw new BusinessException(1, "error response");
        }
        
        // HTTP 200 alone is not success; the platform return code decides.
        if (response.getCode() == 200) {
            // 0, 1000 and 10000 are the only return codes for which the method returns without
            // throwing.
            switch (response.getApiRetCode()) {
            case 0:
            case 1000:
            case 10000:
                return;
            default:
                break;
            }
            
            // Each other listed return code maps to one business code, and several share a target:
            // 1002 and 10002 both give 11, and 1327, 1601 and 13301 all give 3020. For example,
            // HTTP 200 with return code 1101 ends as BusinessException(2002, apiRetDesc).
            switch (response.getApiRetCode()) {
            case -15000:
                errorCode = 3013;
                break;
            case 1002:
                errorCode = 11;
                break;
            case 1100:
                errorCode = 2001;
                break;
            case 1101:
                errorCode = 2002;
                break;
            case 1102:
                errorCode = 2003;
                break;
            case 1103:
                errorCode = 2004;
                break;
            case 1104:
                errorCode = 2005;
                break;
            case 1105:
                errorCode = 2006;
                break;
            case 1106:
                errorCode = 2007;
                break;
            case 1107:
                errorCode = 2008;
                break;
            case 1108:
                errorCode = 2009;
                break;
            case 1109:
                errorCode = 2010;
                break;
            case 1110:
                errorCode = 2011;
                break;
            case 1111:
                errorCode = 2018;
                break;
            case 1112:
                errorCode = 2027;
                break;
            case 1115:
                errorCode = 2019;
                break;
            case 1125:
                errorCode = 2021;
                break;
            case 1128:
                errorCode = 2023;
                break;
            case 1150:
                errorCode = 2024;
                break;
            case 1151:
                errorCode = 2025;
                break;
            case 1200:
                errorCode = 4001;
                break;
            case 1301:
                errorCode = 3001;
                break;
            case 1302:
                errorCode = 3002;
                break;
            case 1303:
                errorCode = 3003;
                break;
            case 1304:
                errorCode = 3004;
                break;
            case 1305:
                errorCode = 3005;
                break;
            case 1306:
                errorCode = 3006;
                break;
            case 1307:
                errorCode = 3007;
                break;
            case 1308:
                errorCode = 3008;
                break;
            case 1309:
                errorCode = 3009;
                break;
            case 1310:
                errorCode = 3012;
                break;
            case 1311:
                errorCode = 3014;
                break;
            case 1312:
                errorCode = 3015;
                break;
            case 1313:
                errorCode = 3017;
                break;
            case 1314:
                errorCode = 3019;
                break;
            case 1315:
                errorCode = 3018;
                break;
            case 1316:
                errorCode = 3025;
                break;
            case 1317:
                errorCode = 3026;
                break;
            case 1318:
                errorCode = 3027;
                break;
            case 1320:
                errorCode = 3028;
                break;
            case 1321:
                errorCode = 8003;
                break;
            case 1324:
                errorCode = 3031;
                break;
            case 1325:
                errorCode = 3032;
                break;
            case 1326:
                errorCode = 3030;
                break;
            case 1327:
            case 1601:
            case 13301:
                errorCode = 3020;
                break;
            case 1328:
                errorCode = 3047;
                break;
            case 1502:
                errorCode = 10006;
                break;
            case 1504:
                errorCode = 10002;
                break;
            case 1602:
                errorCode = 3021;
                break;
            case 1603:
                errorCode = 3022;
                break;
            case 1605:
                errorCode = 3029;
                break;
            case 1621:
                errorCode = 5001;
                break;
            case 1622:
                errorCode = 5003;
                break;
            case 1701:
                errorCode = 9001;
                break;
            case 1702:
                errorCode = 9002;
                break;
            case 1703:
                errorCode = 9003;
                break;
            case 1704:
                errorCode = 9004;
                break;
            case 1705:
                errorCode = 9005;
                break;
            case 1706:
                errorCode = 9006;
                break;
            case 1709:
                errorCode = 9007;
                break;
            case 1710:
                errorCode = 9008;
                break;
            case 1711:
                errorCode = 9009;
                break;
            case 1712:
                errorCode = 9010;
                break;
            case 2004:
                errorCode = 13;
                break;
            case 3001:
                errorCode = 3013;
                break;
            case 5001:
                errorCode = 3035;
                break;
            case 9000:
                errorCode = 2026;
                break;
            case 9025:
                errorCode = 2029;
                break;
            case 9026:
                errorCode = 2030;
                break;
            case 9050:
                errorCode = 3036;
                break;
            case 10002:
                errorCode = 11;
                break;
            case 10005:
                errorCode = 2029;
                break;
            case 10006:
                errorCode = 2030;
                break;
            case 10008:
                errorCode = 23001;
                break;
            case 11000:
                errorCode = 4001;
                break;
            case 12001:
                errorCode = 13;
                break;
            case 12002:
                errorCode = 2027;
                break;
            case 12100:
                errorCode = 4;
                break;
            case 13000:
                errorCode = 3001;
                break;
            case 13001:
                errorCode = 3018;
                break;
            case 13002:
                errorCode = 3009;
                break;
            case 13003:
                errorCode = 3014;
                break;
            case 13005:
                errorCode = 3036;
                break;
            case 13006:
                errorCode = 12006;
                break;
            case 13007:
                errorCode = 3003;
                break;
            case 13200:
                errorCode = 14200;
                break;
            case 13201:
                errorCode = 10006;
                break;
            case 13300:
                errorCode = 14300;
                break;
            case 13600:
                errorCode = 14600;
                break;
            case 13700:
                errorCode = 14700;
                break;
            case 13701:
                errorCode = 23030;
                break;
            // Any return code not listed above gives the generic code 1.
            default:
                errorCode = 1;
                break;
            }
        } else {
            // Matches the status code, including values outside the HTTP range such as 10003 and
            // 11001; for example 404 becomes 5, and 11006, 11010 and 12000 all become 3.
            switch (response.getCode()) {
            case 400:
                errorCode = 2;
                break;

            case 401:
                errorCode = 3;
                break;

            case 403:
            // 12100 gives 4 in both branches, as a status here and as a return code under 200.
            case 12100:
                errorCode = 4;
                break;

            case 404:
                errorCode = 5;
                break;

            case 412:
                errorCode = 6;
                break;

            case 500:
                errorCode = 7;
                break;

            case 503:
                errorCode = 8;
                break;

            case 10003:
                errorCode = 7;
                break;

            case 11001:
                errorCode = 12001;
                break;

            case 11002:
                errorCode = 12002;
                break;

            case 11003:
                errorCode = 12003;
                break;

            case 11005:
                errorCode = 12005;
                break;

            case 11006:
                errorCode = 3;
                break;

            case 11010:
                errorCode = 3;
                break;

            case 12000:
                errorCode = 3;
                break;

            // Unlisted statuses, such as 502, give code 1.
            default:
                errorCode = 1;
                break;
            }
                
        }

        // Both branches use the platform description as the message, even when the failure came
        // from the HTTP status.
        throw new BusinessException(errorCode, response.getApiRetDesc());
    }

    /**
     * The result type T is chosen by the caller's assignment and is not checked here.
     */
    public <T extends TelberenResponse> T send(TelberenRequest request) throws BusinessException {
        return requestOnce(request, defaultTimeout);
    }

    public <T extends TelberenResponse> T send(TelberenRequest request,
                                             int timeOut) throws BusinessException {
        return requestOnce(request, timeOut);
    }

    /**
     * The network check runs first, so an offline call fails with code 12 before any request is
     * made; then comes the request, then response validation.
     */
    private <T extends TelberenResponse> T requestOnce(TelberenRequest request, int timeOut) throws BusinessException {
        TelberenResponse response = null;
        ensureNetwork();
        // A null request skips the network call; response stays null and throwForResponse then
        // throws code 1.
        if (request != null) {
            try{
                Logger2.debug("TelberenResponse", "TelberenResponse REQUEST ="+request.getClass().getSimpleName());
                Logger2.debug("TelberenResponse", "requestOnce: username = " + username);

                response = super.request(request, timeOut);
                // Request details are logged only after the base request returns; an IOException
                // skips this line.
                Logger2.debug("TelberenResponse", "TelberenResponse REQUEST"+" ContentType="+request.getContentType()+
                        " body= "+ request.getBody()+"-----Method="+request.getMethod()+"-----Uri="+request.getUri());
            }catch (IOException e) {
                Logger2.debug("TelberenResponse IOException",e.getMessage());
                BusinessException exception = new BusinessException(e);
                // Connection-level failures, meaning timeouts, unresolved hosts or services, TLS
                // errors and socket errors, are tagged with code 11. Any other IOException keeps
                // the code set by the BusinessException constructor.
                if (e instanceof ConnectTimeoutException
                        || e instanceof SocketTimeoutException
                        || e instanceof UnknownHostException
                        || e instanceof UnknownServiceException
                        || e instanceof SSLException
                        || e instanceof SocketException) {
                    exception.errorCode = 11;
                }

                throw exception;
            }
        }

        if (response != null) {
            Logger2.debug("TelberenResponse", "TelberenResponse RESPONSE" + " NAME=" + response.getClass().getName() + "-----body=" + response.getBody()
                    + "-----code=" + response.getCode() + "-----desc=" + response.getDesc());
        }

        // Throws for every response except HTTP 200 with return code 0, 1000 or 10000.
        throwForResponse(response);

        // Unchecked cast: if the caller's T differs from the runtime response type, the
        // ClassCastException is raised in the caller, not here.
        return (T) response;
    }

    /**
     * When AppContext.applicationContext is null the check is skipped and the request goes ahead.
     */
    private void ensureNetwork() throws BusinessException {
        Context applicationContext = AppContext.applicationContext;
        if (applicationContext != null && !NetworkUtils.isNetworkAvailable(applicationContext)) {
            BusinessException exception = new BusinessException(new Exception());
            // Code 12 marks missing connectivity, kept apart from 11, which requestOnce uses for
            // connection failures.
            exception.errorCode = 12;
            throw exception;
        }
    }
}
