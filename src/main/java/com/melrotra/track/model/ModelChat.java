/*
 * Immutable list-row holder for one chat message. The adapter reads the direction, the two avatar
 * bitmaps, the message and a row id through getters.
 */
package com.melrotra.track.model;

import android.graphics.Bitmap;

import com.melrotra.track.data.UserMsg;

/**
 * A row of the message list: its direction (Constant.MsgDirect), both avatars and the message.
 */
public class ModelChat {

    private final int direct;
    private final Bitmap inAvatar;
    private final Bitmap outAvatar;
    private final UserMsg msg;
    /**
     * Row id kept beside msg and returned unchanged by getId.
     */
    private final int id;
    /**
     * Starts at 0 for every row, and getPercent reports it as the transfer share.
     */
    private int percent = 0;

    public ModelChat(int direct, Bitmap inAvatar, Bitmap outAvatar, UserMsg msg, int id) {
        this.direct = direct;
        this.inAvatar = inAvatar;
        this.outAvatar = outAvatar;
        this.msg = msg;
        this.id = id;
    }

    public int getDirect() {
        return direct;
    }

    public Bitmap getInAvatar() {
        return inAvatar;
    }

    public Bitmap getOutAvatar() {
        return outAvatar;
    }

    public UserMsg getMsg() {
        return msg;
    }

    public int getId() {
        return id;
    }

    /**
     * How much of a file message has gone, in percent.
     */
    public int getPercent() {
        return percent;
    }
}
