/*
 * Turns app requests into JSON commands and pushes them over the shared ImBus connection, and also
 * runs a few HTTP file transfers. Most methods follow one path: get the ImBus singleton, return
 * false or -1 if it has no bus handle, ask the Command singleton to build a JSON string from an
 * action name and a payload, and pass that string to the handle's send. Message senders for
 * file-backed content first upload the file through IHttpUpdown and send only from the upload
 * callback. Avatar transfers and upload progress are reported through the ImBus listener list, not
 * through return values. Two static counters, shared by every caller, number outgoing user and
 * group messages.
 */
package com.taltabex.ImCore;

import android.content.Context;

import com.melrotra.track.table.RouteInfo;
import com.taltabex.impl.Command;
import com.taltabex.impl.ContactInfo;
import com.taltabex.impl.GroupInfo;
import com.taltabex.impl.GroupMsg;
import com.taltabex.impl.IHttpUpdown;
import com.taltabex.impl.MemberInfo;
import com.taltabex.impl.ScanInfo;
import com.taltabex.impl.UserInfo;
import com.taltabex.impl.UserMsg;
import com.taltabex.impl.VehicleInfo;
import com.taltabex.inter.IHttpUpdownBase;
import com.taltabex.inter.IHttpUpdownCb;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Process-wide singleton with no per-instance state. A true or non-negative result from any
 * request method only means the JSON was passed to send (or an upload was started); nothing here
 * waits for or reads a server reply.
 */
public class ImAPI {
    private static String TAG = "ImAPI ->";

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static ImAPI init = null;

    /**
     * Synchronized, so two threads making the first call at the same moment still end up sharing
     * one instance.
     */
    public synchronized static ImAPI getInstance(){
        if(init == null){
            init = new ImAPI();
        }

        return init;
    }
    /**
     * Message counters are incremented before each use, so with the start value of 1 the first
     * user message gets id "2". The next one gets "3". The group counter works the same way,
     * independently.
     */
    static int umsgid = 1;
    static int gmsgid = 1;
    /******************************************************************系统**************************************************/

    /**
     * 用户完整扫描操作上传
     * @param scan
     * @return
     */
    public boolean commitSan(ScanInfo scan){
        // Returns false when no bus handle exists yet. In that case nothing is queued or retried,
        // so the caller must send again once the bus is up.
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // The scan is wrapped under the action "commit" with numeric argument 0. The account
            // methods below also pass 0, while searches and offline fetches pass 1.
            String jsona = cmd.makeScanCmd("commit", 0, scan);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    /**
     * 用户登录
     * @param user
     */
    public boolean comein(UserInfo user){
        // Identical to login and loginHard apart from the action string "comein". The server tells
        // the three apart only by that name.
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        ////请求登陆
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeUserCmd("comein", 0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    /**
     * 用户注册
     * @param user
     * @return
     */
    public boolean register(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null) {
            Command cmd = Command.getInstance();
            // Registration takes the same UserInfo payload as login; only the action string
            // "register" differs.
            String jsona = cmd.makeUserCmd("register", 0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    /**
     * 用户登录
     * @param user
     */
    public boolean login(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        ////请求登陆
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeUserCmd("login", 0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    /**
     * 用户硬件登录
     * @param user
     */
    public boolean loginHard(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        ////请求登陆
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Same bus path as login, under the action "loginHard".
            String jsona = cmd.makeUserCmd("loginHard", 0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    /**
     * 用户绑定
     * @param user
     * @return
     */
    public boolean bind(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Sends the user under the action "bind" with argument 0.
            String jsona = cmd.makeUserCmd("bind",0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }
    /**
     * 用户信息更新
     * @param user
     * @return
     */
    public boolean update(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Sends the whole UserInfo under "update". Command.makeUserCmd decides which fields go
            // on the wire.
            String jsona = cmd.makeUserCmd("update",0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    public boolean updateLocation(UserInfo user) {
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Same path as update, only the action name "updateLocation" differs.
            String jsona = cmd.makeUserCmd("updateLocation",0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }
    /**
     * 用户登出
     * @param user
     * @return
     */

    public boolean logout(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Logging out only sends the command. The bus handle and the listeners are left as
            // they are.
            String jsona = cmd.makeUserCmd("logout",0, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    /**
     * Copies a file byte for byte between two filesystem paths. Returns 0 on success and -1 on any
     * exception, such as a missing source or an unwritable target.
     */
    public int copySdcardFile(String fromFile, String toFile) {

        // Try-with-resources closes both streams on every exit path, including the catch.
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, which ends the loop. With a 1024-byte buffer, a
            // 2500-byte file is written as 1024 + 1024 + 452.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            return 0;
        } catch (Exception ex) {
            // If the failure happens after the output was opened, the target file already exists
            // and may hold only part of the data.
            return -1;
        }
    }

    /**
     * Starts an asynchronous download of the user's avatar URL into the local avatar folder.
     * Returns false only for a null user; otherwise it returns true at once, before the download
     * ends.
     */
    public boolean getAvatar(Context context, UserInfo user){
        IHttpUpdownBase imGuider = new IHttpUpdown();
        if(user == null) {
            return false;
        }

        // The local name comes from the account, not from the URL. For example, account "alice"
        // under root "/x/avatars" becomes "/x/avatars/alice.png".
        String filePath = ImConfigure.getInstance().getAvatarRootPath() + "/" + user.getAccount() +".png";
        String remoteUrl = user.getAvatar();
        // The outcome reaches every bus listener as onUserCmd("getAvatar", 1, null) on success or
        // ("getAvatar", 0, null) on failure. The saved path is not passed on, so listeners must
        // rebuild it the same way.
        imGuider.doDownloadBinFile(context, remoteUrl, filePath, new IHttpUpdownCb.DoDownLoadFileCallBack() {
            @Override
            public void onDownloadSuccess(String filePath) {
                List<ImBus.BusEventListener> mListeners = ImBus.getListeners();
                // The listener list is read when the callback runs, so only listeners registered
                // at that moment are told.
                if(mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onUserCmd("getAvatar", 1, null);
                    }
                }
            }

            @Override
            public void onDownloadFailure(int errrorId) {
                List<ImBus.BusEventListener> mListeners = ImBus.getListeners();
                if(mListeners != null) {
                    for (int i = 0; i < mListeners.size(); i++) {
                        mListeners.get(i).onUserCmd("getAvatar", 0, null);
                    }
                }
            }

            // Download progress is ignored.
            @Override
            public void onDownloadProgress(int persent) {

            }
        });
        return true;
    }

    /**
     * Uploads the image at filePath as the user's face picture. The result is reported only
     * through the listeners, and the method always returns true.
     */
    public boolean setAvatar(final Context context, UserInfo user, final String filePath) {

        IHttpUpdown httpUpdown = new IHttpUpdown();

        // The null third argument is passed straight to doUploadFace.
        httpUpdown.doUploadFace(context, filePath, null, new IHttpUpdownCb.DoUploadFileCallBack() {
            @Override
            public void onUploadSuccess(String sql) {
                List<ImBus.BusEventListener> mListeners = ImBus.getListeners();
                if(mListeners != null){
                    for (int i = 0; i < mListeners.size(); i++) {
                        // A fresh UserInfo is made for each listener, and it carries only the
                        // local filePath as avatar. The string handed to onUploadSuccess is not
                        // forwarded.
                        UserInfo user = new UserInfo();
                        user.setAvatar(filePath);
                        mListeners.get(i).onUserCmd("setAvatar", 1, user);
                    }
                }
            }

            @Override
            public void onUploadFailure(String remoteUrl, int errrorId) {
                List<ImBus.BusEventListener> mListeners = ImBus.getListeners();
                if(mListeners != null){
                    for (int i = 0; i < mListeners.size(); i++) {
                        // Failure is reported as status 0 with a null payload, with no error code.
                        mListeners.get(i).onUserCmd("setAvatar", 0, null);
                    }
                }
            }

            @Override
            public void onUploadProgress(int perssent) {

            }
        });

        return true;
    }

    /**
     * 用户条件搜索
     * @param user
     */
    public boolean searchTypeUser(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // User search under the action "searchType" with argument 1. The filter values come
            // from the UserInfo fields.
            String jsona = cmd.makeUserCmd("searchType", 1, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }


    /**
     * Forwards a caller-built string as the body of an "add_unbind" post command. This method does
     * not parse or check it.
     */
    public boolean execPost(String rest) {
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // makePostCmd receives the raw string, so any formatting of rest is the caller's job.
            String jsona = cmd.makePostCmd("add_unbind", 1, rest);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 搜索所有用户
     * @param user
     */
    public boolean searchPlatteUser(UserInfo user){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Same as searchTypeUser but with the action "searchPlatte".
            String jsona = cmd.makeUserCmd("searchPlatte", 1, user);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    public boolean searchUserProject(UserInfo user){

        boolean ret = false;
        // Calling ImBus.getInstance() twice reaches the same singleton, so the handle checked is
        // the one used for send.
        if(ImBus.getInstance().getBusHandle() != null){
            // makeProjectCmd, like makeRouteCmd below, takes no numeric argument.
            String jsona = Command.getInstance().makeProjectCmd("search", user);
            ImBus.getInstance().getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    public boolean makeRoute(RouteInfo routeInfo) {
        boolean ret = false;
        if(ImBus.getInstance().getBusHandle() != null){
            // Route commands carry a RouteInfo from the tracking table package. "make" and
            // "queryFull" are the only two actions used here.
            String jsona = Command.getInstance().makeRouteCmd("make", routeInfo);
            ImBus.getInstance().getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    public boolean queryRouteFull(RouteInfo routeInfo) {
        boolean ret = false;
        if(ImBus.getInstance().getBusHandle() != null){
            String jsona = Command.getInstance().makeRouteCmd("queryFull", routeInfo);
            ImBus.getInstance().getBusHandle().send(jsona);
            ret = true;
        }

        return ret;
    }

    /**
     * Record data travels as a ready-made string under the action "upload". updateRecord sends the
     * same kind of string under "update".
     */
    public boolean uploadRecord(String recordInfo) {

        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeRecordCmd("upload", 1, recordInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }
    public boolean updateRecord(String recordInfo) {

        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeRecordCmd("update", 1, recordInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /******************************************************************联系人**************************************************/
    /**
     * 获取所有联系人列表
     * @param contactInfo
     * @return
     */
    public boolean getContacts(ContactInfo contactInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Every contact method below shares makeContactCmd with argument 1 and differs only in
            // the action: list, search, request, pass, remove, remark or msgoff.
            String jsona = cmd.makeContactCmd("list", 1, contactInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 搜索联系人详细情况
     * @param contactInfo
     * @return
     */
    public boolean searchContact(ContactInfo contactInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeContactCmd("search", 1, contactInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 向目标发送好友请求。
     * @param contactInfo
     * @return
     */
    public boolean sendRequest(ContactInfo contactInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // "request" sends a friend request to the contact. sendPass below answers one with
            // "pass".
            String jsona = cmd.makeContactCmd("request", 1, contactInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 向目标返回好友请求结果。
     * @param contactInfo
     * @return
     */
    public boolean sendPass(ContactInfo contactInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeContactCmd("pass", 1, contactInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 删除联系人
     * @param contactInfo
     * @return
     */
    public boolean remove(ContactInfo contactInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Removal sends only the command. Any local contact cache is not touched here.
            String jsona = cmd.makeContactCmd("remove", 1, contactInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 改变联系人昵称
     * @param contactInfo
     * @return
     */
    public boolean remark(ContactInfo contactInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // The new remark travels inside the ContactInfo itself.
            String jsona = cmd.makeContactCmd("remark", 1, contactInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /******************************************************************消息**************************************************/

    /**
     * 发送用户消息，非文本、位置、工作记录消息先上传文件再发送。
     * @param msg
     * @return
     */
    public int sendUserMessage(final UserMsg msg){
        int ret = -1;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            // The id is consumed even if a later upload fails, so ids can have gaps.
            umsgid++;
            msg.setId(umsgid+"");
            final Command cmd = Command.getInstance();
            // Built now, but used only in the immediate-send branch below. Uploaded messages are
            // rebuilt after the upload.
            final String jsona = cmd.makeUMessageCmd("send", 1, msg);
            // Text, location and workrecord messages go out at once. Every other type first
            // uploads msg.getContent() as a file and is sent only after that upload succeeds,
            // with the remoteUrl that the upload returns as its content.
            if(!(msg.getType().equals("text") || msg.getType().equals("location") || msg.getType().equals("workrecord"))){
                IHttpUpdown httpUpdown = new IHttpUpdown();
                Context context =ImConfigure.getInstance().getAppContext();
                // msg.getContent() is taken as the local file path to upload.
                httpUpdown.doUploadBinFile(context, msg.getContent(), null, new IHttpUpdownCb.DoUploadFileCallBack() {
                    @Override
                    public void onUploadSuccess(String remoteUrl) {
                        // Replacing the content and rebuilding the JSON is needed because jsona
                        // still holds the local path. msg is changed in place, so the caller sees
                        // the remote URL afterwards.
                        msg.setContent(remoteUrl);
                        ImBus.getInstance().getBusHandle().send(cmd.makeUMessageCmd("send", 1, msg));
                    }

                    // On failure nothing is sent and no listener is told, so the message just does
                    // not go out under its already-assigned id.
                    @Override
                    public void onUploadFailure(String remoteUrl, int errrorId) {

                    }

                    @Override
                    public void onUploadProgress(int perssent) {
                        // Progress is forwarded only for "file" messages, as
                        // onUserMsgCmd("sending", percent, msg). Image and other uploads report no
                        // progress.
                        if(msg.getType().equals("file")){
                            // Reads the ImBus listener field directly, where the avatar callbacks
                            // use ImBus.getListeners().
                            List<ImBus.BusEventListener> mListeners = ImBus.mListeners;
                            if(mListeners != null){
                                for (int i = 0; i < mListeners.size(); i++) {
                                    mListeners.get(i).onUserMsgCmd("sending", perssent, msg);
                                }
                            }
                        }
                    }
                });
            }else{
                imBus.getBusHandle().send(jsona);
            }

            // Reads the shared counter again rather than a saved copy.
            ret = umsgid;
        }
        return ret;
    }

    /**
     * Sends an "offlineAck" for msg with no new id. File-backed types upload their content first,
     * just as in sendUserMessage.
     */
    public boolean sendOfflineAck(final UserMsg msg) {
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){

            Command cmd = Command.getInstance();
            // This JSON is built before any upload and is the one sent in both branches.
            final String jsona = cmd.makeUMessageCmd("offlineAck", 1, msg);
            if(!(msg.getType().equals("text") || msg.getType().equals("location") || msg.getType().equals("workrecord"))){
                IHttpUpdown httpUpdown = new IHttpUpdown();
                Context context =ImConfigure.getInstance().getAppContext();
                httpUpdown.doUploadBinFile(context, msg.getContent(), null, new IHttpUpdownCb.DoUploadFileCallBack() {
                    @Override
                    public void onUploadSuccess(String remoteUrl) {
                        // Unlike sendUserMessage, the remoteUrl is not written into msg, so the
                        // ack carries the content as it was at the call.
                        ImBus.getInstance().getBusHandle().send(jsona);
                    }

                    @Override
                    public void onUploadFailure(String remoteUrl, int errrorId) {

                    }

                    @Override
                    public void onUploadProgress(int perssent) {
                        if(msg.getType().equals("file")){
                            List<ImBus.BusEventListener> mListeners = ImBus.mListeners;
                            if(mListeners != null){
                                for (int i = 0; i < mListeners.size(); i++) {
                                    mListeners.get(i).onUserMsgCmd("sending", perssent, msg);
                                }
                            }
                        }
                    }
                });
            }else{
                imBus.getBusHandle().send(jsona);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 发送群消息，非文本、位置消息先上传文件再发送。
     * @param msg
     * @return
     */
    public int sendGroupMessage(final GroupMsg msg){
        // Same flow as sendUserMessage, but it uses the group counter, makeGMessageCmd and
        // onGroupMsgCmd for progress.
        int ret = -1;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            gmsgid++;
            msg.setId(gmsgid+"");
            final Command cmd = Command.getInstance();
            final String jsona = cmd.makeGMessageCmd("send", 1, msg);
            // Only "text" and "location" skip the upload here. A group "workrecord" is uploaded as
            // a file, unlike in sendUserMessage.
            if(!(msg.getType().equals("text") || msg.getType().equals("location"))){
                IHttpUpdown httpUpdown = new IHttpUpdown();
                Context context =ImConfigure.getInstance().getAppContext();
                httpUpdown.doUploadBinFile(context, msg.getContent(), null, new IHttpUpdownCb.DoUploadFileCallBack() {
                    @Override
                    public void onUploadSuccess(String remoteUrl) {
                        // Content is swapped for the remote URL before rebuilding, for the same
                        // reason as in sendUserMessage.
                        msg.setContent(remoteUrl);
                        ImBus.getInstance().getBusHandle().send(cmd.makeGMessageCmd("send", 1, msg));
                    }

                    @Override
                    public void onUploadFailure(String remoteUrl, int errrorId) {

                    }

                    @Override
                    public void onUploadProgress(int perssent) {
                        if(msg.getType().equals("file")){
                            List<ImBus.BusEventListener> mListeners = ImBus.mListeners;
                            if(mListeners != null){
                                for (int i = 0; i < mListeners.size(); i++) {
                                    mListeners.get(i).onGroupMsgCmd("sending", perssent, msg);
                                }
                            }
                        }
                    }
                });
            }else{
                imBus.getBusHandle().send(jsona);
            }
            ret = gmsgid;
        }
        return ret;
    }

    /******************************************************************群聊**************************************************/
    /**
     * 获取用户群聊列表。
     * @param groupInfo
     * @return
     */
    public boolean getGroups(GroupInfo groupInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Group requests use makeGroupCmd with argument 1. The actions are list, lauch,
            // dismiss, remark, getmember and msgoff.
            String jsona = cmd.makeGroupCmd("list", 1, groupInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 发起群聊 。
     * @param groupInfo
     * @return
     */
    public boolean lauchGroup(GroupInfo groupInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // The action string is spelled "lauch", and that exact spelling is what goes out.
            String jsona = cmd.makeGroupCmd("lauch", 1, groupInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 解散群聊 。
     * @param groupInfo
     * @return
     */
    public boolean dismissGroup(GroupInfo groupInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeGroupCmd("dismiss", 1, groupInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 群聊备注
     * @param groupInfo
     * @return
     */
    public boolean remarkGroup(GroupInfo groupInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeGroupCmd("remark", 1, groupInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 群内昵称
     * @param memberInfo
     * @return
     */
    public boolean nickGroup(MemberInfo memberInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();

            // The nickname inside a group goes through the member builder, not the group builder,
            // so the MemberInfo must name the group.
            String jsona = cmd.makeMemberCmd("nick", 1, memberInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     *群成员列表。
     * @param groupInfo
     * @return
     */
    public boolean getMembers(GroupInfo groupInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // The member list is asked for with a group command carrying the GroupInfo, while
            // changes to single members use makeMemberCmd.
            String jsona = cmd.makeGroupCmd("getmember", 1, groupInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     *群成员头像信息。
     * @param memberInfo
     * @return
     */
    public boolean getMemberAvatar(MemberInfo memberInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeMemberCmd("getavatar", 1, memberInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 移交群主权限 。
     * @param memberInfo
     * @return
     */
    public boolean setGroupOwner(MemberInfo memberInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Passing group ownership is a member command with the action "setowner". The target
            // member comes from memberInfo.
            String jsona = cmd.makeMemberCmd("setowner", 1, memberInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }


    /**
     * 增加群聊成员 。
     * @param memberInfo
     * @return
     */
    public boolean addMember(MemberInfo memberInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Adding and removing members differ only in the action, "add" or "remove".
            String jsona = cmd.makeMemberCmd("add", 1, memberInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 删除群聊成员 。
     * @param memberInfo
     * @return
     */
    public boolean removeMember(MemberInfo memberInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeMemberCmd("remove", 1, memberInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取离线用户消息列表。
     * @param contactInfo
     * @return
     */
    public boolean getOfflineUserMsg(ContactInfo contactInfo){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Offline user messages are asked for per contact through a contact command with the
            // action "msgoff".
            String jsona = cmd.makeContactCmd("msgoff", 1, contactInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    public boolean getOfflineGroupMsg(GroupInfo groupInfo) {
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            // Group offline messages use the same "msgoff" action, but through the group builder.
            String jsona = cmd.makeGroupCmd("msgoff", 1, groupInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    public boolean getOfflineAdminMsg(){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();

            // An empty UserInfo is enough here. The action "amsgoff" alone chooses the admin
            // offline messages, and getOfflineSysMsg does the same with "smsgoff".
            UserInfo userInfo = new UserInfo();
            String jsona = cmd.makeUserCmd("amsgoff", 1, userInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    public boolean getOfflineSysMsg(){
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            UserInfo userInfo = new UserInfo();
            String jsona = cmd.makeUserCmd("smsgoff", 1, userInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    public boolean searchTypeVehicle(VehicleInfo vInfo) {
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();

            // Vehicle commands use makeVehicleCmd with argument 1. The only actions are "search"
            // and "bind".
            String jsona = cmd.makeVehicleCmd("search", 1, vInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }

    public boolean vehicleBind(VehicleInfo vInfo) {
        boolean ret = false;
        ImBus imBus = ImBus.getInstance();
        if(imBus.getBusHandle() != null){
            Command cmd = Command.getInstance();
            String jsona = cmd.makeVehicleCmd("bind", 1, vInfo);
            imBus.getBusHandle().send(jsona);
            ret = true;
        }
        return ret;
    }
}
