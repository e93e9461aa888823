/*
 * Exercises TelberenClient against a CloudServer that is started once for the class from the
 * cloud.json fixture, so every test shares one server and its data. The signedIn helper signs in
 * in two steps: a GetToken request under an account name and an MD5 password, then switching the
 * client to the uuid name and token that GetToken returns. The tests cover parsed success answers,
 * the JSON envelopes that requests build, the error codes returned for refused calls, and how
 * transport failures and malformed bodies surface.
 */
package com.telberen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorreno.common.rest.client.Method;
import com.lorreno.common.rest.utils.Utils_inside;
import com.sun.net.httpserver.HttpServer;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.device.info.SwitchGet;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.cloudstub.CloudServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class TelberenClientTest {
	private static CloudServer cloud;

	@BeforeClass
	public static void startCloud() throws IOException {
		// The fixture path is relative to the working directory, so these tests must run from the
		// project root.
		cloud = CloudServer.start(0, new File("stubs/com/telberen/cloudstub/cloud.json"));
	}

	@AfterClass
	public static void stopCloud() {
		cloud.stop();
	}

	/**
	 * Each call makes a new client, so tests don't share auth state. The token request has to run
	 * under the account credentials before setAuth replaces them with the session's name and
	 * token.
	 */
	private static TelberenClient signedIn() throws IOException {
		TelberenClient client = new TelberenClient();
		client.setHost(cloud.host(), 0);
		client.setAuthWithMd5("account\\alice", Utils_inside.md5hex("alice123"));
		GetToken.Response token = (GetToken.Response) client.request(new GetToken(), 5000);
		// If this check fails the test stops here, so later requests never run without a session.
		assertEquals(0, token.getApiRetCode());
		client.setAuth("uuid\\" + token.data.username, token.data.token);
		return client;
	}

	@Test
	public void signInThenListDevices() throws IOException {
		TelberenClient client = signedIn();
		Login.Response login = (Login.Response) client.request(new Login(), 5000);
		assertEquals(200, login.getCode());
		assertEquals(1001L, login.data.userId);
		assertEquals("Alice", login.data.nickname);

		DeviceBasicListPageGet page = new DeviceBasicListPageGet();
		// A limit of 10 is above the nine devices the fixture holds, so this one page returns them
		// all.
		page.data.limit = 10;
		DeviceBasicListPageGet.Response list = (DeviceBasicListPageGet.Response) client.request(page, 5000);
		assertEquals(9, list.data.deviceList.size());
		assertEquals("CAM0001", list.data.deviceList.get(0).deviceId);
		// Channel ids come back as strings, so the first one is "0" and not a number.
		assertEquals("0", list.data.deviceList.get(0).channels.get(0).channelId);
		assertEquals(2, list.data.deviceList.get(1).channels.size());

		GetDeviceList.Response civil = (GetDeviceList.Response) client.request(new GetDeviceList(), 5000);
		assertEquals(0, civil.getApiRetCode());
		assertEquals("Living room", civil.data.devices.get(0).name);
		assertTrue(civil.data.devices.get(0).online);
		assertEquals("Till", civil.data.devices.get(1).channels.get(1).channelName);
	}

	@Test
	public void envelopesNameTheMethodAndCarryTheData() throws Exception {
		// The project is global environment state, and the civil body built below must carry it as
		// its project field.
		TelberenClientEnvironment.setOldvProject("old-project");
		SwitchGet saas = new SwitchGet();
		saas.data.deviceId = "CAM0001";
		// The method, URI and body are read only after build() has returned true.
		assertTrue(saas.build());
		assertEquals(Method.POST, saas.getMethod());
		// SaaS requests post to /pcs/v1/ plus the dotted method name, and the same name goes into
		// the body's method field.
		assertEquals("/pcs/v1/device.info.SwitchGet", saas.getUri());
		JSONObject body = new JSONObject(saas.getBody());
		assertEquals("device.info.SwitchGet", body.getString("method"));
		assertEquals("1690757", body.getString("id"));
		assertEquals("CAM0001", body.getJSONObject("data").getString("deviceId"));

		GetDeviceList civil = new GetDeviceList();
		assertTrue(civil.build());
		// Civil requests use /civil/api/ plus the full method name instead.
		assertEquals("/civil/api/civil.device.GetDeviceList", civil.getUri());
		JSONObject civilBody = new JSONObject(civil.getBody());
		assertEquals("old-project", civilBody.getString("project"));
		assertEquals("civil.device.GetDeviceList", civilBody.getString("method"));
	}

	@Test
	public void refusedCallsAnswerTheErrorEnvelope() throws IOException {
		// The client is made directly rather than through signedIn(), so that the wrong password
		// reaches Login.
		TelberenClient client = new TelberenClient();
		client.setHost(cloud.host(), 0);
		client.setAuthWithMd5("account\\alice", Utils_inside.md5hex("wrong"));
		Login.Response wrong = (Login.Response) client.request(new Login(), 5000);
		// A wrong password is not an HTTP error: the answer is 200, and the failure shows only as
		// api code 1100 with no data.
		assertEquals(200, wrong.getCode());
		assertEquals(1100, wrong.getApiRetCode());
		assertNull(wrong.data);

		// An unknown session name gives HTTP 401 with api code 11006, unlike the 200 above.
		client.setAuth("uuid\\no-such-session", "token");
		Login.Response unsigned = (Login.Response) client.request(new Login(), 5000);
		assertEquals(401, unsigned.getCode());
		assertEquals(11006, unsigned.getApiRetCode());

		// The request sends a method the server doesn't know. createResponse only supplies
		// something to parse into, so it reuses Login.Response.
		SaasApiRequest unknown = new SaasApiRequest() {
			@Override
			public boolean build() {
				return buildSaasApi("no.such.Method", "{}");
			}

			@Override
			public TelberenResponse createResponse() {
				return new Login.Response();
			}
		};
		TelberenResponse answer = signedIn().request(unknown, 5000);
		assertEquals(404, answer.getCode());
		assertEquals(10404, answer.getApiRetCode());
	}

	@Test
	public void transportFailuresThrowAndMalformedAnswersGiveNoData() throws IOException {
		TelberenClient client = new TelberenClient();
		client.setAuth("account\\alice", "secret");
		int closed;
		// Opening and then closing a loopback socket leaves a port that nothing listens on, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		client.setHost(loopback + ":" + closed, 0);
		try {
			client.request(new Login(), 2000);
			fail("a closed port must fail");
		} catch (IOException expected) {
			// the caller maps this to its network error
		}

		HttpServer junk = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The one-element array lets the handler lambda serve a body that the test changes between
		// requests.
		final String[] answer = {"not json"};
		junk.createContext("/", ex -> {
			byte[] out = answer[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		junk.start();
		try {
			client.setHost(loopback + ":" + junk.getAddress().getPort(), 0);
			Login.Response notJson = (Login.Response) client.request(new Login(), 5000);
			// A body that is not JSON, sent with HTTP 200, yields api code -1 and no data instead
			// of an exception.
			assertEquals(-1, notJson.getApiRetCode());
			assertNull(notJson.data);

			// This is a valid envelope with code 0, but deviceList has the wrong type: the code is
			// kept, the data is dropped, and the raw body stays readable.
			answer[0] = "{\"code\":0,\"message\":\"ok\",\"data\":{\"deviceList\":\"not a list\"}}";
			DeviceBasicListPageGet.Response wrongShape = (DeviceBasicListPageGet.Response) client.request(new DeviceBasicListPageGet(), 5000);
			assertEquals(0, wrongShape.getApiRetCode());
			assertNull(wrongShape.data);
			assertNotNull(wrongShape.getBody());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			junk.stop(0);
		}
	}
}
