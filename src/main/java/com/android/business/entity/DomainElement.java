/*
 * Copies one domain entry from a GetSignDomain response into public serializable fields: host,
 * client id, OAuth address, redirect URI and auth version.
 */
package com.android.business.entity;

import com.telberen.client.api.civil.misc.GetSignDomain;

import java.io.Serializable;

public class DomainElement implements Serializable {

	/**
	 * Fixed serialization id, so stored instances stay readable while the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 0x01L;
	public String mHost;
	public String mClientId;
	public String mOauthAddress;
	public String mRedirectUri;
	public String mAuthVersion;

	public DomainElement(GetSignDomain.ResponseData.DomainsElement element) {
		// A null element leaves all five fields null instead of throwing.
		if (null == element) {
			return;
		}
		mHost = element.host;
		mClientId = element.clientId;
		mOauthAddress = element.oauthAddress;
		mRedirectUri = element.redirectUri;
		mAuthVersion = element.authVersion;
	}

	public DomainElement() {
	}

}
