/*
 * Reports an exception to the server as an "upload_exception" command sent through ImCall, tagged
 * with the current account.
 */
package com.melrotra.track.helper;

import com.melrotra.track.TrackApplication;
import com.melrotra.track.data.PostBody;
import com.melrotra.track.data.PostCmd;
import com.taltabex.ImCall;

public class LogHelper
{
    private static LogHelper instance = null;

    public static synchronized LogHelper getInstance()
    {
        if (instance == null)
            instance = new LogHelper();
        return instance;
    }

    public void uploadException(Exception ex)
    {
        try
        {
            // The account falls back to "unknow" when the application or its user info is not
            // available yet.
            String account = "unknow";
            if(TrackApplication.getInstance()!=null && TrackApplication.getInstance().getUserInfo()!=null)
                account = TrackApplication.getInstance().getUserInfo().getAccount();

            PostBody body = new PostBody(account, ex);

            PostCmd postCmd = new PostCmd("upload_exception", body.toJson());
            ImCall.getInstance().execPost(postCmd.toJson());
        } catch (Exception exx)
        {
            exx.printStackTrace();
        }
    }
}
