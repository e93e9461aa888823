/*
 * Holds extra details about one device, filled in and read back through plain setters and getters.
 * The getters for username, password, model and version turn a null or unset value into an empty
 * string, so callers need no null checks on those four. Name and address come back exactly as
 * stored, which may be null. Channel is 0 until it is set.
 */
package com.mm.android.mobilecommon.entity;

public class DeviceExtraInfo {

	private String name;
	private int channel;
	private String address;
	private String username;
	private String password;
	private String model;
	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUsername() {
		if (username == null) {
			return "";
		}
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		if (password == null) {
			return "";
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getModel() {
		if (model == null){
			return "";
		}
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersion() {
		if (version == null) {
			return "";
		}
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
