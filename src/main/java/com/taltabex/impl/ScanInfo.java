/*
 * Field-less subclass whose behaviour all comes from ImplBase.
 */
package com.taltabex.impl;

public class ScanInfo extends ImplBase {
}
