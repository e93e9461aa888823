/*
 * Holds a three-level tree: each province has a name and a list of cities, and each city has a
 * name and a list of district name strings.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import java.util.List;

/**
 * 三级省市县Entity
 *
 */

public class AddressDetailsEntity {

	public List<ProvinceEntity> Province;

	public class ProvinceEntity{
		public String Name;
		public List<CityEntity> City;
		public class CityEntity{
			public String Name;
			public List<String> District;
		}
	}
}
