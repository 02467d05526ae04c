package com.melrotra.track.data;

import com.google.gson.Gson;

/**
 * A function for the server to run, with its body as JSON text.
 */
public class PostCmd {

    String func;
    String body;

    public PostCmd(String func, String body) {
        this.func = func;
        this.body = body;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
