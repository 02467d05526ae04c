package com.melrotra.track.data;

/**
 * The screens' view of the IM library's user: the same fields, so the JSON that ImCallback hands on
 * parses into it.
 */
public class UserInfo extends com.taltabex.impl.UserInfo {
}
