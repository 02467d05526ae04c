/*
 * Gives every subclass Gson serialization of its own fields.
 */
package com.taltabex.impl;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ImplBase {

	public ImplBase() {
		super();
	}

	/**
	 * A method value of 1 keeps the Java field names; any other value uses UPPER_CAMEL_CASE, so
	 * subCmd becomes "SubCmd".
	 */
	public String toJson(int method) {

		if (method == 1) {
			Gson gson = new Gson();

			return gson.toJson(this);
		} else {
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

			return gson.toJson(this);
		}
	}
}
