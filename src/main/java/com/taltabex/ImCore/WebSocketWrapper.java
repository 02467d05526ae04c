/*
 * Gives the bus two ways to send. One writes directly to the WebSocket that ImBus stores after the
 * connection opens. The other sends an HTTP command whose reply is handed back to ImBus for normal
 * dispatch.
 */
package com.taltabex.ImCore;

import android.util.Log;

import com.melrotra.track.TrackApplication;
import com.taltabex.http.IHttpCommandBase;
import com.taltabex.http.IHttpCommandCallBack;
import com.taltabex.http.IHttpCommandFormat;

import okhttp3.WebSocket;

public class WebSocketWrapper {
    public WebSocket socket;
    private ImBus bus;

    public WebSocketWrapper(ImBus bus) {
        this.bus = bus;
    }

    /**
     * Returns false instead of throwing when the send fails, including before onOpen has stored a
     * socket.
     */
    public boolean sendViaSocket(String msg) {
        boolean ret = false;
        try {
            socket.send(msg);
            ret = true;
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
        }

        return ret;
    }

    // Sends over HTTP; the reply is handled like an incoming socket message
    public boolean send(String msg) {
        IHttpCommandBase loginGuider = new IHttpCommandFormat();
        loginGuider.doHttpSend(TrackApplication.getInstance().getApplicationContext(),msg,new IHttpCommandCallBack.DoLoginCallBack() {
            @Override
            public void onSendSuccess(String message) {
                bus.doMessageRutine(message);
            }

            @Override
            public void onSendFailure(int what) {
                Log.e("eflag", "errorCode = " + what);
            }
        });
        // Returns true as soon as the request is handed off; a failure shows up only in the log.
        return true;
    }
}
