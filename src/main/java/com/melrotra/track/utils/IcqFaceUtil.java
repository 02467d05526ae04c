/*
 * Declares an empty class with no fields or methods.
 */
package com.melrotra.track.utils;

public class IcqFaceUtil {

}
