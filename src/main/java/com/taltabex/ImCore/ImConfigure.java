/*
 * Holds process-wide settings for the messaging code: the server base from which the HTTP and
 * WebSocket URLs are derived, the local storage root, the app Context and the signed-in user whose
 * account names the per-user folders. Derived values are computed only inside the setters. The
 * local root must therefore be set before the user, and the server domain before connecting.
 */
package com.taltabex.ImCore;

import android.content.Context;
import android.util.Log;

import com.melrotra.track.helper.LogHelper;
import com.taltabex.impl.UserInfo;

import java.io.File;

public class ImConfigure {
    String serverDomain;

    String httpServer;
    String wsServer;
    String URL_UPLOADFILE_FACE;
    String URL_UPLOAD_BINFILE;
    String URL_DOWNLOADFILE_FACE;
    String URL_DOWNLOADFILE_BINFILE;

    String localRoot;

    String imRootPath;
    String avatarRootPath;
    String msgRootPath;

    Context appContext ;

    UserInfo user = null;

    private static ImConfigure init = null;

    public UserInfo getUser() {
        return user;
    }

    /**
     * Builds localRoot/account with msgRecords and avatars below it and creates any missing
     * folders. With root '/sd/im' and account 'u1', messages go to '/sd/im/u1/msgRecords'. Errors
     * are logged and uploaded rather than thrown, and the user field is assigned before anything
     * can fail.
     */
    public void setUser(UserInfo user) {
        try {
            this.user = user;
            imRootPath = localRoot + "/" + user.getAccount();
            msgRootPath = imRootPath + "/msgRecords";
            avatarRootPath = imRootPath + "/avatars";
            String[] filePaths = new String[]{imRootPath, avatarRootPath, msgRootPath};
            for (int i = 0; i < filePaths.length; i++) {
                File tmpFile = new File(filePaths[i]);
                if (!tmpFile.exists()) {
                    tmpFile.mkdirs();
                }
            }
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    public String getImRootPath() {
        return imRootPath;
    }

    public String getMsgRootPath() {
        // Before a user is set, message files go straight into the local root.
        return user == null ? localRoot : msgRootPath;
    }

    public String getAvatarRootPath() {
        return user == null ? localRoot : avatarRootPath;
    }

    public static synchronized ImConfigure getInstance() {
        if(init==null) {init=new ImConfigure();}
        return init;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public String getServerDomain() {
        return serverDomain;
    }

    public void setServerDomain(String serverDomain) {
        try {
            this.serverDomain = serverDomain;
            this.httpServer = "http://" + serverDomain;
            this.wsServer = "ws://" + serverDomain + "websocket";
            this.URL_UPLOADFILE_FACE = httpServer + "UploadFaceServlet";
            this.URL_UPLOAD_BINFILE = httpServer + "UploadBinFileServlet";
            this.URL_DOWNLOADFILE_FACE = httpServer + "avatars/";
            this.URL_DOWNLOADFILE_BINFILE = httpServer + "messages";
        } catch (Exception ex) {
            Log.e("eflag", "error", ex);
            LogHelper.getInstance().uploadException(ex);
        }
    }

    public String getLocalRoot() {
        return localRoot;
    }

    public void setLocalRoot(String localRoot) {
        this.localRoot = localRoot;
    }

    public String getHttpServer() {
        return httpServer;
    }

    public String getWsServer() {
        return wsServer;
    }

    public String getURL_UPLOADFILE_FACE() {
        return URL_UPLOADFILE_FACE;
    }
    public String getURL_UPLOAD_BINFILE() {
        return URL_UPLOAD_BINFILE;
    }

    public String getURL_DOWNLOADFILE_FACE() {
        return URL_DOWNLOADFILE_FACE;
    }

    public String getURL_DOWNLOADFILE_BINFILE() {
        return URL_DOWNLOADFILE_BINFILE;
    }
}
