/*
 * Receives every event ImCallback forwards: command name, status code, JSON payload.
 */
package com.taltabex;

public interface ImInterface {

	void onCallback(String cmd,int what,String json);
}
