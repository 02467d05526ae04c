/*
 * Holds a single client-side message bus. It opens a WebSocket to the configured server, turns
 * each incoming frame or HTTP reply into typed objects and fans them out to BusEventListener
 * callbacks. Text reaching doMessageRutine is a JSON head and a JSON body joined by '&'. The
 * head's command picks which body type Gson builds and which callback fires. Outgoing messages go
 * through WebSocketWrapper.send, whose HTTP reply is fed back into the same routine. Voice,
 * graphic and file messages start a download into the message folder from ImConfigure, and
 * finished voice and graphic downloads pass through a Handler before listeners are told.
 */
package com.taltabex.ImCore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melrotra.track.data.ProjectInfo;
import com.melrotra.track.table.RouteInfo;
import com.melrotra.track.table.WorkRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltabex.impl.Command;
import com.taltabex.impl.ContactInfo;
import com.taltabex.impl.GroupInfo;
import com.taltabex.impl.GroupMsg;
import com.taltabex.impl.IHttpUpdown;
import com.taltabex.impl.MemberInfo;
import com.taltabex.impl.UserInfo;
import com.taltabex.impl.UserMsg;
import com.taltabex.impl.VehicleInfo;
import com.taltabex.inter.IHttpUpdownBase;
import com.taltabex.inter.IHttpUpdownCb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ImBus {
    private static String TAG = "ImBus ->";
    private static ImBus init = null;
    /**
     * Static and shared by the socket listener, the dispatch routine, the Handler and the download
     * callbacks. It stays null until setOnEventListener runs, and every dispatch path checks for
     * null and then does nothing.
     */
    public static List<BusEventListener> mListeners = null;

    /**
     * Built with the bus itself so HTTP replies can loop back into doMessageRutine. It gets its
     * socket only when onOpen fires, and this class assigns the field nowhere else.
     */
    private WebSocketWrapper hostWebSocket = new WebSocketWrapper(this);
    public static final int  STATUS_BUILD_SUCCESS = 1;
    public static final int  STATUS_BUILD_FAILED  = 0;

    public interface BusEventListener {
        public void onBuildConnect(int status);
        public void onDisconnecting();
        public void onDisconnected();
        public void onUserCmd(String cmd,int status,UserInfo user);
        public void onRecordCmd(String cmd,int status, WorkRecord record);
        public void onProjectCmd(String cmd,int status, List<ProjectInfo> projects);
        public void onRouteCmd(String cmd,int status, RouteInfo route);
        public void onContactCmd(String cmd,int status,List<ContactInfo> contacts);
        public void onUserMsgCmd(String cmd,int status,UserMsg msg);
        public void onGroupMsgCmd(String cmd,int status,GroupMsg msg);
        public void onAdminMsgCmd(String cmd,int status,UserMsg msg);
        public void onGroupCmd(String cmd,int status,List<GroupInfo> groups);
        public void onMemberCmd(String cmd,int status,List<MemberInfo> members);
        public void onVehicleCmd(String cmd,int status,List<VehicleInfo> vehicle);
    }

    /**
     * Lazily creates the one shared bus; synchronized so concurrent first callers get the same
     * instance.
     */
    public static synchronized  ImBus getInstance()
    {
        if(init==null) {init=new ImBus();}
        return init;
    }

    /**
     * Replaces the whole list on each call, so only the most recently set listener receives
     * events, even though delivery loops over a list.
     */
    public void setOnEventListener(BusEventListener listener) {
        mListeners = new ArrayList<BusEventListener>();
        mListeners.add(listener);
    }

    /**
     * Delegates to WebSocketWrapper.send, which posts over HTTP rather than the socket and reports
     * true once the request is handed off. The result therefore does not show whether delivery
     * worked, and any reply is dispatched through doMessageRutine.
     */
    public boolean sendMsg(String msg) {
        boolean ret = false;
        if(hostWebSocket == null) {return ret;}

        ret = hostWebSocket.send(msg);
        return ret;
    }

    /**
     * Reads the WebSocket URL from ImConfigure, so setServerDomain must have run first.
     */
    public void builConnect() {
        String wsUrl = ImConfigure.getInstance().getWsServer();
        connect(wsUrl);
    }

    public WebSocketWrapper getBusHandle() {
        return hostWebSocket;
    }

    /**
     * Each call builds its own OkHttpClient, and the outcome arrives later through
     * EchoWebSocketListener rather than as a return value.
     */
    private void connect(String wsUrl) {
        EchoWebSocketListener listener = new EchoWebSocketListener();

        Request request = new Request.Builder()
                .url(wsUrl)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newWebSocket(request, listener);

        client.dispatcher().executorService().shutdown();
    }

    /**
     * Relays the socket lifecycle to the listeners. Success and failure both go through
     * onBuildConnect with one of the two STATUS constants, while a closing handshake produces
     * onDisconnecting and then onDisconnected.
     */
    private final class EchoWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Stored before listeners are told, so a listener reacting to success can already send
            // through sendViaSocket.
            hostWebSocket.socket = webSocket;
            if(mListeners != null) {
                for(int i=0; i<mListeners.size(); i++) {
                    mListeners.get(i).onBuildConnect(STATUS_BUILD_SUCCESS);
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Socket frames use the same head&body layout as HTTP replies and share one parser.
            doMessageRutine(text);
        }


        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close with the normal-closure code 1000 so the handshake
            // completes and onClosed follows.
            webSocket.close(1000, null);

            if(mListeners != null) {
                for(int i=0; i<mListeners.size(); i++) {
                    mListeners.get(i).onDisconnecting();
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if(mListeners != null) {
                for(int i=0; i<mListeners.size(); i++) {
                    mListeners.get(i).onDisconnected();
                }
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // A failure after the connection was already open is also reported as
            // STATUS_BUILD_FAILED rather than as a disconnect.
            if(mListeners != null) {
                for(int i=0; i<mListeners.size(); i++) {
                    mListeners.get(i).onBuildConnect(STATUS_BUILD_FAILED);
                }
            }
        }
    }

    // Message layout: "<json head>&<json body>"
    public void doMessageRutine(String msg) {
        if(mListeners == null) {return;}
        // Splits at the first '&'. For 'H&B&C' the head is 'H' and the body is 'B&C', so the body
        // may contain '&' but the head may not, and the message must contain at least one '&'.
        int idx = msg.indexOf("&");
        String hs = msg.substring(0,idx);
        String ds = msg.substring(idx+1);
        Gson gson = new Gson();
        // The head carries cmd, subCmd and status. cmd picks the branch below, subCmd and status
        // pass to every callback unchanged, and an unknown cmd matches no branch and fires no
        // callback.
        Command.Head head = gson.fromJson(hs,Command.Head.class);
        if("user3".equals(head.getCmd())) {
            UserInfo user = gson.fromJson(ds, UserInfo.class);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onUserCmd(head.getSubCmd(),head.getStatus(),user);
            }
        } else if ("scan".equals(head.getCmd())) {
            // scan commands are ignored
        } else if ("record".equals(head.getCmd())) {
            WorkRecord record = gson.fromJson(ds, WorkRecord.class);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onRecordCmd(head.getSubCmd(),head.getStatus(),record);
            }
        } else if ("project".equals(head.getCmd())) {
            // TypeToken keeps the generic element type so Gson builds ProjectInfo objects rather
            // than maps.
            Type type = new TypeToken<List<ProjectInfo>>() {}.getType();
            List<ProjectInfo> projects = gson.fromJson(ds, type);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onProjectCmd(head.getSubCmd(),head.getStatus(),projects);
            }
        } else if ("route".equals(head.getCmd())) {
            Type type = new TypeToken<RouteInfo>() {}.getType();
            RouteInfo route = gson.fromJson(ds, type);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onRouteCmd(head.getSubCmd(),head.getStatus(),route);
            }
        } else if ("contact".equals(head.getCmd())) {
            Type type = new TypeToken<List<ContactInfo>>() {}.getType();
            List<ContactInfo> contacts = gson.fromJson(ds, type);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onContactCmd(head.getSubCmd(), head.getStatus(), contacts);
            }
        } else if ("umsg".equals(head.getCmd())) {
            UserMsg umsg = gson.fromJson(ds, UserMsg.class);
            // Every umsg is acknowledged before its subcommand or type is checked, including
            // messages that then reach no listener.
            ImAPI.getInstance().sendOfflineAck(umsg);
            if("send".equals(head.getSubCmd()) || "sendAck".equals(head.getSubCmd())) {
                // These types carry everything in the body, so listeners get them at once.
                if(umsg.getType().equals("text") || umsg.getType().equals("location") || umsg.getType().equals("workrecord")) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onUserMsgCmd(head.getSubCmd(), head.getStatus(), umsg);
                    }
                } else if(umsg.getType().equals("voice") || umsg.getType().equals("graphic")) {
                    String filename = umsg.getContent().substring(umsg.getContent().lastIndexOf("/"));
                    String msgFilePath = ImConfigure.getInstance().getMsgRootPath()+filename;
                    handleUMsgFile(umsg, msgFilePath);
                } else if(umsg.getType().equals("file")) {
                    // Files are announced at once with the server URL still in content. The
                    // download then reports progress as 'receiving' callbacks and sends no further
                    // notice on success.
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onUserMsgCmd(head.getSubCmd(), head.getStatus(), umsg);
                    }
                    String filename = umsg.getContent().substring(umsg.getContent().lastIndexOf("/"));
                    String msgFilePath = ImConfigure.getInstance().getMsgRootPath()+filename;
                    handleUMsgFile(umsg, msgFilePath);
                }
            }
        } else if ("gmsg".equals(head.getCmd())) {
            GroupMsg gmsg = gson.fromJson(ds, GroupMsg.class);
            // Only the 'umsg' subcommand goes through the type checks and possible download; every
            // other group subcommand is forwarded as is.
            if("umsg".equals(head.getSubCmd())) {
                if (gmsg.getType().equals("text") || gmsg.getType().equals("location") || gmsg.getType().equals("workrecord")) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onGroupMsgCmd(head.getSubCmd(), head.getStatus(), gmsg);
                    }
                } else if(gmsg.getType().equals("voice") || gmsg.getType().equals("graphic")) {
                    // Same path building and deferred notice as for user messages, but the
                    // finished message is posted as 303.
                    String filename = gmsg.getContent().substring(gmsg.getContent().lastIndexOf("/"));
                    String msgFilePath = ImConfigure.getInstance().getMsgRootPath()+filename;
                    handleGMsgFile(gmsg,msgFilePath);
                } else if(gmsg.getType().equals("file")) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onGroupMsgCmd(head.getSubCmd(), head.getStatus(), gmsg);
                    }
                    String filename = gmsg.getContent().substring(gmsg.getContent().lastIndexOf("/"));
                    String msgFilePath = ImConfigure.getInstance().getMsgRootPath()+filename;
                    handleGMsgFile(gmsg,msgFilePath);
                }
            } else {
                for(int i=0; i<mListeners.size(); i++) {
                    mListeners.get(i).onGroupMsgCmd(head.getSubCmd(),head.getStatus(),gmsg);
                }
            }
        } else if ("amsg".equals(head.getCmd())) {
            UserMsg smsg = gson.fromJson(ds, UserMsg.class);
            // Admin messages of any other type are dropped without a callback.
            if(smsg.getType().equals("text") || smsg.getType().equals("location")) {
                for(int i=0; i<mListeners.size(); i++) {
                    mListeners.get(i).onAdminMsgCmd(head.getSubCmd(), head.getStatus(), smsg);
                }
            }
        } else if ("group".equals(head.getCmd())) {
            Type type = new TypeToken<List<GroupInfo>>() {}.getType();
            List<GroupInfo> groups = gson.fromJson(ds, type);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onGroupCmd(head.getSubCmd(),head.getStatus(),groups);
            }
        } else if ("member".equals(head.getCmd())) {
            Type type = new TypeToken<List<MemberInfo>>() {}.getType();
            List<MemberInfo> members = gson.fromJson(ds, type);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onMemberCmd(head.getSubCmd(), head.getStatus(), members);
            }
        } else if ("vehicle".equals(head.getCmd())) {
            Type type = new TypeToken<List<VehicleInfo>>() {}.getType();
            List<VehicleInfo> vehicle = gson.fromJson(ds, type);
            for(int i=0; i<mListeners.size(); i++) {
                mListeners.get(i).onVehicleCmd(head.getSubCmd(), head.getStatus(), vehicle);
            }
        }

    }

    public static List<BusEventListener> getListeners() {
        return mListeners;
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first builds
     * the singleton. Finished voice and graphic downloads therefore reach listeners on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 302 is the code handleUMsgFile posts. It is always reported with subcommand
                // 'send' and status 1, whatever the original subcommand was.
                case 302:
                    UserMsg umsg = (UserMsg)msg.obj;
                    if(mListeners != null) {
                        for(int i=0; i<mListeners.size(); i++) {
                            mListeners.get(i).onUserMsgCmd("send",1,umsg);
                        }
                    }

                    break;
                // 303 is posted by handleGMsgFile and reported as subcommand 'umsg' with status 1.
                case 303:
                    if(mListeners != null) {
                        for(int i=0; i<mListeners.size(); i++) {
                            mListeners.get(i).onGroupMsgCmd("umsg",1,(GroupMsg)msg.obj);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Downloads the content URL to msgFileName. For voice and graphic, the content is swapped for
     * the local path on success and handed to the Handler. For files nothing is sent on success,
     * and only progress reaches listeners, called directly on the download callback's thread.
     * Failures produce no callback, so a voice or graphic message whose download fails never
     * reaches a listener.
     */
    void handleUMsgFile(final UserMsg msg,final String msgFileName) {
        IHttpUpdownBase imGuider = new IHttpUpdown();
        Context context = ImConfigure.getInstance().getAppContext();
        imGuider.doDownloadBinFile(context, msg.getContent(), msgFileName, new IHttpUpdownCb.DoDownLoadFileCallBack() {
            @Override
            public void onDownloadSuccess(String filePath) {
                if(!msg.getType().equals("file")) {
                    msg.setContent(filePath);
                    handler.sendMessage(handler.obtainMessage(302, msg));
                }
            }

            @Override
            public void onDownloadFailure(int what) {

            }

            @Override
            public void onDownloadProgress(int pro) {
                if(mListeners == null) {return;}
                if(msg.getType().equals("file")) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        // The progress value travels in the status argument.
                        mListeners.get(i).onUserMsgCmd("receiving", pro, msg);
                    }
                }
            }
        });
    }
    /**
     * Group counterpart of handleUMsgFile under the same rules: it posts code 303 and reports
     * progress through onGroupMsgCmd.
     */
    void handleGMsgFile(final GroupMsg msg,final String msgFileName) {
        IHttpUpdownBase imGuider = new IHttpUpdown();
        Context context = ImConfigure.getInstance().getAppContext();
        imGuider.doDownloadBinFile(context, msg.getContent(), msgFileName, new IHttpUpdownCb.DoDownLoadFileCallBack() {
            @Override
            public void onDownloadSuccess(String filePath) {
                if(!msg.getType().equals("file")) {
                    msg.setContent(filePath);
                    handler.sendMessage(handler.obtainMessage(303, msg));
                }
            }

            @Override
            public void onDownloadFailure(int what) {

            }

            @Override
            public void onDownloadProgress(int pro) {
                if(mListeners == null) {return;}
                if (msg.getType().equals("file")) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onGroupMsgCmd("receiving", pro, msg);
                    }
                }
            }
        });
    }
}
