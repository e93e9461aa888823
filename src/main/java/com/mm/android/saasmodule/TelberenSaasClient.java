/*
 * A process-wide singleton over TelberenClient that sets up the API environment, sends requests
 * and turns each failed reply into a BusinessException carrying an app error code. configure must
 * run before requests so the host, client ids and user-agent data are in place, and setAuth or
 * setAuthWithMd5 store the credentials both here and in the base client. execute checks
 * connectivity, sends through request_cost, logs the exchange, reports byte counts, then hands the
 * reply to checkResponse, which returns only for a success code and throws otherwise. IO failures
 * are wrapped too, with code 11 for the listed network errors.
 */
package com.mm.android.saasmodule;

import android.content.Context;
import android.os.Build;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.saasmodule.event.EventLogReportManager;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class TelberenSaasClient extends TelberenClient {
	/**
	 * username is kept so each request log line can show which user sent it.
	 */
	private String username = null;
	private String passwordMd5 = null;
	/**
	 * volatile is what lets the double-checked locking in getInstance hand other threads a fully
	 * built object.
	 */
	private static volatile TelberenSaasClient instance = null;
	/**
	 * Used in place of any negative timeout passed to execute, so those calls wait 5000 ms.
	 */
	private final int timeoutMillis = 5000;  

	private TelberenSaasClient()
	{
	}

	/**
	 * The outer null check skips locking once the instance exists; the inner one stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static TelberenSaasClient getInstance()
	{
		if (instance == null)
		{
			synchronized (TelberenSaasClient.class) {

				if (instance == null)
				{
					instance = new TelberenSaasClient();
				}
			}
		}

		return instance;
	}

	/**
	 * 设置APP版本信息
	 * @param clientId 客户端id
	 * @param clientKey 客户端key
	 * @param clientPushId 服务器推送ID
	 * @param project 平台名称
	 * @param clientVersion 客户端版本
	 */
	public void configure(String host, final String clientId, final String clientKey, final String clientPushId, final String project, final String clientVersion, int port, final String uaExtraInfo)
	{
		final String OSVersion = "Android " + android.os.Build.VERSION.RELEASE;
		final String duid = ProviderFactory.getAPPProvider().getAppToken();
		// Fixed when configure runs, so the timestamp given to the user-agent info is the
		// configuration time.
		final String uaHearderTime = String.valueOf(DateUtils.getTimestamp());
		// Calls the override below, so the environment's proxy host is set to the same host as the
		// base client.
		setHost(host, port);
		TelberenClientEnvironment.setClient(clientId, clientKey);
		TelberenClientEnvironment.setClientPushId(clientPushId);
		TelberenClientEnvironment.setProject(project);
		TelberenClientEnvironment.setApiVersion("1.5");
		TelberenClientEnvironment.setClientVersion(clientVersion);
		final String clientType = "Android";
		final String deviceManufacturers = android.os.Build.BRAND;
		// The clientId here comes from the server config provider, not the clientId parameter
		// passed to configure.
		TelberenClientEnvironment.setClientUaInfo(clientId, clientVersion, OSVersion, clientType, deviceManufacturers, "", ProviderFactory.getServerConfigProvider().getClientId(), project, duid, uaExtraInfo, uaHearderTime);
	}

	@Override
	public void setHost(String host, int port) {
		super.setHost(host, port);
		TelberenClientEnvironment.setproxyHost(host);
	}

	@Override
	public void setAuthWithMd5(String username, String passwordMd5) {
		// Only the username is logged; the hash is not.
		Logger2.log("TelberenResponse Saas", "setAuthWithMd5: username = " + username);
		this.username = username;
		this.passwordMd5 = passwordMd5;
		super.setAuthWithMd5(username, passwordMd5);
	}
	
	@Override
	public void setAuth(String username, String passwordMd5) {
		this.username = username;
		this.passwordMd5 = passwordMd5;
		super.setAuth(username, passwordMd5);
	}

	/**
	 * Always ends in a throw except for HTTP 200 with API code 10000 or 0. For HTTP 200 the API
	 * return code picks the app code, otherwise the HTTP code does; anything unlisted falls to 1.
	 * Examples: HTTP 200 with API 1100 gives 2001, HTTP 503 gives 8, HTTP 200 with API 99999 gives
	 * 1. A null reply throws code 1 with "error response" before either switch runs.
	 */
	private void checkResponse(TelberenResponse response) throws BusinessException {
		int errorCode = 1;

		if (response == null) {
			throw new BusinessException(1, "error response");
		}

		// The case labels are server codes, and the assigned values are app codes. The two ranges
		// overlap: server 2004 becomes 13.
		if (response.getCode() == 200) {
			switch (response.getApiRetCode()) {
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
			case 12001:
			case 2004:
				errorCode = 13;
				break;
			case 1105:
				errorCode = 2006;
				break;
			case 1106:
				errorCode = 2007;
				break;
			case -15004:
				errorCode = 16004;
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
			case 11000:
				errorCode = 4001;
				break;
			case 1115:
				errorCode = 2019;
				break;
			case 1111:
				errorCode = 2018;
				break;
			// With no break this runs on into 12101, so both codes end at 4.
			case 12100:
				errorCode = 4;
			case 12101:
				errorCode = 4;
				break;
			case 1110:
				errorCode = 2011;
				break;
			case 1112:
				errorCode = 2027;
				break;
			case 10003:
				errorCode = 7;
				break;
			case 1125:
				errorCode = 2021;
				break;
			case 1128:
				errorCode = 2023;
				break;
			// The only two success exits; every other path reaches the throw at the end.
			case 10000:
				return;
			case 0:
				return;
			case 1150:
				errorCode = 2024;
				break;
			case 1151:
				errorCode = 2025;
				break;
			// Each grouped pair below, one code near 10000 and one near 9000, maps to one shared
			// app code.
			case 10007:
			case 9000:
				errorCode = 2026;
				break;
			case 10005:
			case 9025:
				errorCode = 2029;
                break;
			case 10006:
			case 9026:
				errorCode = 2030;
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
			case 13002:
				errorCode = 3009;
				break;
			case 1310:
				errorCode = 3012;
				break;
			case 1312:
				errorCode = 3015;
				break;
			case 1313:
				errorCode = 3017;
				break;
			case 1314:
			case 13042:
				errorCode = 3019;
				break;
			case 1315:
			case 13001:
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
			case 1502:
				errorCode = 10006;
				break;
			case 13201:
				errorCode = 10006;
				break;
			case 1504:
				errorCode = 10002;
				break;
			case 1601:
			case 13301:
				errorCode = 3020;
				break;
			case -15000:
			case 3001:
				errorCode = 3013;
				break;
			case 13000:
				errorCode = 3001;
				break;
			case 5001:
				errorCode = 3035;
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
			case 10001:
				errorCode = 23029;
				break;
			case 10002:
				errorCode = 11;
				break;
			case 10008:
				errorCode = 23001;
				break;
			case 10009:
				errorCode = 22004;
				break;
			case 13200:
				errorCode = 14200;
				break;
			case 13300:
				errorCode = 14300;
				break;
			case 13500:
				errorCode = 3037;
				break;
			case 13501:
				errorCode = 3038;
				break;
			case 13502:
				errorCode = 3039;
				break;
			case 13503:
				errorCode = 3040;
				break;
			case 13504:
				errorCode = 3041;
				break;
			case 13505:
				errorCode = 3042;
				break;
			case 13506:
				errorCode = 3043;
				break;
			case 13507:
				errorCode = 3044;
				break;
			case 13508:
				errorCode = 3045;
				break;
			case 13700:
				errorCode = 14700;
				break;
			case 15000:
				errorCode = 23020;
				break;
			case 15001:
				errorCode = 23021;
				break;
			case 15002:
				errorCode = 23022;
				break;
			case 15003:
				errorCode = 23023;
				break;
			case 15005:
				errorCode = 23024;
				break;
			case 15006:
				errorCode = 23025;
				break;
			case 18000:
				errorCode = 23038;
				break;
			case 18001:
				errorCode = 23039;
				break;
			case 18002:
				errorCode = 23040;
				break;
			case 18003:
				errorCode = 23041;
				break;
			case 18004:
				errorCode = 23042;
				break;
			case 18005:
				errorCode = 23043;
				break;
			case 19000:
				errorCode = 23044;
				break;
			case 19001:
				errorCode = 23045;
				break;
			case 19002:
				errorCode = 23046;
				break;
			case 19003:
				errorCode = 23047;
				break;
			case 19004:
				errorCode = 23048;
				break;
			case 19005:
				errorCode = 23049;
				break;
			case 19006:
				errorCode = 23050;
				break;
			case 13800:
				errorCode = 14800;
				break;
            case 13801:
                errorCode = 14801;
                break;
			case 13701:
			case 13802:
                errorCode = 23030;
                break;
			case 25001:
				errorCode = 23051;
				break;
            case 12009:
                errorCode = 23028;
                break;
			case 13003:
				errorCode = 3014;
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
			case 13006:
				errorCode = 12006;
				break;
			case 12003:
				errorCode = 23002;
				break;
			case 12005:
				errorCode = 23003;
				break;
			case 12006:
				errorCode = 23004;
				break;

			case 12007:
				errorCode = 23005;
				break;
			case 12008:
				errorCode = 23006;
				break;
			case 12002:
				errorCode = 2027;
				break;
			case 12102:
				errorCode = 23007;
				break;
			case 12103:
				errorCode = 23008;
				break;
			case 12105:
				errorCode = 23009;
				break;
			case 12106:
				errorCode = 23026;
				break;
			case 12107:
				errorCode = 23027;
				break;
			case 12300:
				errorCode = 23010;
				break;
			case 12301:
				errorCode = 23011;
				break;
			case 12302:
				errorCode = 23012;
				break;
			case 12303:
				errorCode = 23013;
				break;
			case 12305:
				errorCode = 23014;
				break;
			case 12306:
				errorCode = 23015;
				break;
			case 12307:
				errorCode = 23016;
				break;
			case 12308:
				errorCode = 23017;
				break;
			case 12309:
				errorCode = 23018;
				break;
			case 12310:
				errorCode = 23019;
				break;
			case 12311:
				errorCode = 23031;
				break;
			case 9050:
			case 13005:
				errorCode = 3036;
				break;
			case 13007:
				errorCode = 3003;
				break;
			case 13008:
				errorCode = 3046;
				break;
			case 13009:
				errorCode = 14009;
				break;
			case 13010:
				errorCode = 14010;
				break;
			// Five API codes collapse to app code 3, the same code HTTP 401 gets in the second
			// switch.
			case 11012:
			case 11010:
			case 11007:
			case 12000:
			case 11006:
				errorCode = 3;
				break;
			case 13013:
				errorCode = 3057;
				break;
			case 13014:
				errorCode = 3058;
				break;
			case 13021:
				errorCode = 3031;
				break;
			case 13022:
				errorCode = 3032;
				break;
			case 13031:
				errorCode = 3048;
				break;
			case 14202:
				errorCode = 3053;
				break;
			case 14201:
				errorCode = 3052;
				break;
			case 14204:
				errorCode = 3055;
				break;
			case 13041:
				errorCode = 3030;
				break;
			case 13043:
				errorCode = 3062;
				break;
			case 13900:
				errorCode = 3050;
				break;
			case 13901:
				errorCode = 3051;
				break;
			case 13902:
				errorCode = 3049;
				break;
			case 13903:
				errorCode = 3056;
				break;
			case 13904:
				errorCode = 3060;
				break;
			case 13906:
				errorCode = 3061;
				break;
			case 16002:
				errorCode = 23034;
				break;

			// Unlisted API codes become the generic 1, so new server codes need a case here to get
			// a specific app code.
			default:
				errorCode = 1;
				break;
			}
		} else {
			// Besides HTTP statuses this switch also lists some API-style codes (11001, 12100 and
			// others), mapped to the same app codes as in the first switch.
			switch (response.getCode()) {
				case 400:
					errorCode = 2;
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
				case 403:
				case 12100:
					errorCode = 4;
					break;
				case 11006:
				case 401:
				case 12000:
					errorCode = 3;
					break;
				case 10003:
				case 500:
					errorCode = 7;
					break;
				case 503:
					errorCode = 8;
					break;
				case 404:
					errorCode = 5;
					break;
				case 412:
					errorCode = 6;
					break;
				default:
					errorCode = 1;
					break;
			}
		}
		// The message comes from getApiRetDesc, so the exception carries the server's description
		// alongside the mapped code.
		throw new BusinessException(errorCode, response.getApiRetDesc());
	}
	
	/**
	 * The cast to T is unchecked, so the caller's T must match the response type the request
	 * yields or a ClassCastException arises at the call site.
	 */
	public <T extends TelberenResponse> T execute(TelberenRequest request, int timeout) throws BusinessException
	{
		return executeRequest(request, timeout);
	}
	
	@SuppressWarnings("unchecked")
	private <T extends TelberenResponse> T executeRequest(TelberenRequest request, int timeout) throws BusinessException {
		TelberenResponse returnValue = null;
		// Throws code 12 before anything is sent when the device reports no network.
		checkNetworkAvailable();

		try
		{
			// One-element arrays serve as out-parameters that request_cost fills with the byte
			// counts.
			long[] sentBytes = new long[1];
			long[] recievedBytes = new long[1];
			// With a null request nothing is sent or reported, and checkResponse then throws code
			// 1 for the null reply.
			if (request != null) {
				Logger2.log("TelberenResponse Saas", "TelberenResponse REQUEST =" + request.getClass().getSimpleName()  + " username = " + username);
				// A negative timeout (the device unbind and type calls pass -5) asks for the client's own.
				returnValue = super.request_cost(request, timeout < 0 ? timeoutMillis : timeout, sentBytes, recievedBytes, null);
				Logger2.log("TelberenResponse Saas", "TelberenResponse REQUEST ContentType=" + request.getContentType()
						+ " body= " + request.getBody() + "-----Method=" + request.getMethod()
						+ "-----Uri=" + request.getUri());
			}

			if (returnValue != null) {
				Logger2.log("TelberenResponse Saas", "TelberenResponse RESPONSE NAME=" + returnValue.getClass().getName() + "-----body=" + returnValue.getBody() + "-----code="
						+ returnValue.getCode() + "-----desc=" + returnValue.getDesc());
			}
			if (request != null) {
				// The long byte counts are narrowed to int for the event report.
				reportCost(request.getUri(), (int)sentBytes[0], (int)recievedBytes[0]);
			}

			checkResponse(returnValue);
			return (T) returnValue;
		}
		catch (IOException e)
		{
			Logger2.log("TelberenResponse IOException", e.getMessage());
			BusinessException businessException = new BusinessException(e);
			// These network-type exceptions get code 11, the same code API return 10002 maps to;
			// other IOExceptions keep the code BusinessException(e) sets.
			if ((e instanceof ConnectTimeoutException) || (e instanceof SocketTimeoutException) || (e instanceof UnknownHostException) || (e instanceof UnknownServiceException) || (e instanceof SSLException) || (e instanceof SocketException))
				businessException.errorCode = 11;
			throw businessException;
		}

		
	}
	

	private void reportCost(String uri, int sendByte, int receivedByte) {
		// Events are reported only when the HTTP cost switch in the function-control provider is
		// on.
		if(ProviderFactory.getFuncControlProvider().isHttpCostEnabled()){
			EventLogReportManager.getInstance().reportEvent(uri, sendByte, receivedByte);
		}
	}

	private void checkNetworkAvailable() throws BusinessException {
		Context context = ProviderFactory.getAPPProvider().getContext();
		// A null context skips the check, so the request goes ahead without knowing the network
		// state.
		if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
			BusinessException businessException = new BusinessException(new Exception());
			businessException.errorCode = 12;
			throw businessException;
		}
	}
}
