package com.melrotra.track.data;

/**
 * A command with its parameter, sent to the contact as the text of a message.
 */
public class CustomedInfo {

    String cmd;
    String para;

    public CustomedInfo(String cmd, String para) {
        this.cmd = cmd;
        this.para = para;
    }
}
