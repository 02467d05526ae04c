/*
 * Static fields keep the last known latitude, longitude and location time for the whole process.
 */
package com.melrotra.track.model;

public class CurrentLocation {
	public static double latitude = 0;
	public static double longitude = 0;
	public static long locTime = 0;
}
