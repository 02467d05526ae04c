package com.melrotra.track.data;

import android.util.Log;

import com.google.gson.Gson;

/**
 * The body of a post command: the account it concerns and, for an error report, the exception as
 * text.
 */
public class PostBody {

    String account;
    String message;
    String detail;

    public PostBody(String account, Exception ex) {
        this(account, String.valueOf(ex), Log.getStackTraceString(ex));
    }

    public PostBody(String account, String message, String detail) {
        this.account = account;
        this.message = message;
        this.detail = detail;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
