package com.melrotra.track.data;

/**
 * The screens' view of the IM library's message, parsed from the JSON that ImCallback hands on.
 */
public class UserMsg extends com.taltabex.impl.UserMsg {

    public UserMsg(String type, String task, String sign, String sender, String receiver, String timeStamp,
                   String content) {
        super(type, task, sign, sender, receiver, timeStamp, content);
    }
}
