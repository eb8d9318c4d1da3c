/*
 * Serializable location record with coordinates, type, radius, city, address, date and time as
 * strings plus a long timestamp; each of its three constructors fills a different subset of
 * fields.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;

public class LocationDomain implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String date;
	public String time;
	public String locType;
	public String lontitude;
	public String latitude;
	public String radius;
	
	public String city;
	public String id;
	
	public String address;
	
	public long timestamp;
	
	public LocationDomain() {
		super();
	}
	
	/**
	 * Sets only city and id; the coordinates stay null and timestamp stays 0.
	 */
	public LocationDomain(String city, String id) {
		super();
		this.city = city;
		this.id = id;
	}

	/**
	 * Takes longitude before latitude, both as strings, and leaves city, id and address null.
	 */
	public LocationDomain(String lontitude, String latitude, long timestamp) {
		super();
		this.lontitude = lontitude;
		this.latitude = latitude;
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// The printed form omits timestamp.
		return "LocationDomain [date=" + date + ", time=" + time + ", locType="
				+ locType + ", lontitude=" + lontitude + ", latitude="
				+ latitude + ", radius=" + radius + ", city=" + city + ", id="
				+ id + ", address=" + address + "]";
	}
	
	
}
