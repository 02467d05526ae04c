/*
 * Keeps one process-wide ImCallback that, on its first getInstance call, hands a static bus
 * listener to the ImBus singleton. The bus then calls that listener's methods with a sub-command
 * string, a status int what, and a payload. Each handler turns those into at most one
 * onCallback(cmd, what, json) call on the single ImInterface held in a static field. Every handler
 * checks that field first, so events that arrive while no listener is registered are dropped.
 * Successful account commands also store the returned user in ImConfigure.
 */
package com.taltabex;

import com.melrotra.track.data.ProjectInfo;
import com.melrotra.track.table.RouteInfo;
import com.melrotra.track.table.WorkRecord;
import com.google.gson.Gson;
import com.taltabex.ImCore.ImBus;
import com.taltabex.ImCore.ImConfigure;
import com.taltabex.impl.ContactInfo;
import com.taltabex.impl.GroupInfo;
import com.taltabex.impl.GroupMsg;
import com.taltabex.impl.MemberInfo;
import com.taltabex.impl.SysMsg;
import com.taltabex.impl.UserInfo;
import com.taltabex.impl.UserMsg;
import com.taltabex.impl.VehicleInfo;

import java.util.List;

public class ImCallback {

	/**
	 * Created lazily inside the synchronized getInstance, so it is built only once.
	 */
	private static ImCallback init = null;
	/**
	 * Static, so one listener is shared by the whole process; a later registration replaces the
	 * earlier one, and setting null stops all forwarding.
	 */
	private static ImInterface mListener = null;
	
    /**
     * The class lock makes concurrent first calls create one instance and run initialize once;
     * later calls only return the cached instance.
     */
    public static synchronized ImCallback getInstance() {
        if (init == null) {
        	init = new ImCallback();
            initialize();
        }
        return init;
    }
    
    /**
     * Writes the static field through _registerListener and works before or after getInstance, but
     * no events are forwarded until getInstance has handed busListener to the bus.
     */
    public void registerListener(ImInterface listener)
    {
    	_registerListener(listener);
    }
    
    /**
     * May return null if no listener has been registered yet.
     */
    public ImInterface getmListener()
    {
    	return mListener;
    }
    
	void _registerListener(ImInterface listener)
	{
		ImCallback.mListener = listener;
	}
	
	/**
	 * Called only from getInstance on first creation, which keeps busListener from being handed to
	 * the bus more than once.
	 */
	static void initialize(){
		ImBus.getInstance().setOnEventListener(ImCallback.busListener);
	}
	
	// Forwards bus events to the registered listener, as SysMsg result codes or message JSON.
	static ImBus.BusEventListener busListener = new ImBus.BusEventListener(){

		@Override
		public void onBuildConnect(int what) {
			// Any status other than STATUS_BUILD_SUCCESS is reported as a failed connect; both
			// cases send an empty JSON string.
			if(what==ImBus.STATUS_BUILD_SUCCESS){
				if(ImCallback.mListener!=null){
					ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_MSG_SUCCESS_CONNECT,"");
				}
			}else if(ImCallback.mListener!=null){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_MSG_FAILED_CONNECT,"");
			}
		}

		@Override
		public void onDisconnecting() {
			if(ImCallback.mListener!=null){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_MSG_DISCONNECTED,"");
			}
		}

		// Reports the same code as onDisconnecting, so the listener cannot tell the two apart.
		@Override
		public void onDisconnected() {
			if(ImCallback.mListener!=null){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_MSG_DISCONNECTED,"");
			}
		}

		@Override
		public void onUserCmd(String subcmd,int what, UserInfo user) {
			// Each handled sub-command maps what==1 to its SUCCESS code and any other value to its
			// FAILED code, sending the user serialized with toJson(1). A sub-command not listed
			// here produces no callback.
			if(ImCallback.mListener!=null){
				if(subcmd.equals("comein")){
					if(what==1){
						// The listener is called before setUser, so while its callback runs
						// ImConfigure still holds the previous user; the same order is used for
						// register, login, loginHard, logout and bind.
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_REPORT,user.toJson(1));
						ImConfigure.getInstance().setUser(user);
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_REPORT,user.toJson(1));
					}
				}else if(subcmd.equals("register")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_REGISTER,user.toJson(1));
						ImConfigure.getInstance().setUser(user);
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_REGISTER,user.toJson(1));
					}
				}else if(subcmd.equals("login")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_LOGIN,user.toJson(1));
						ImConfigure.getInstance().setUser(user);
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_LOGIN,user.toJson(1));
					}
				}else if(subcmd.equals("loginHard")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_LOGIN_HARD,user.toJson(1));
						ImConfigure.getInstance().setUser(user);
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_LOGIN_HARD,user.toJson(1));
					}
					
				}else if(subcmd.equals("logout")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_LOGOUT,user.toJson(1));
						ImConfigure.getInstance().setUser(user);
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_LOGOUT,user.toJson(1));
					}
				}else if(subcmd.equals("update")){
					// Reports success whatever the value of what.
					ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_UPDATE_PROFILE,user.toJson(1));
				}else if(subcmd.equals("setAvatar")){
					if(what==1){
						// A null user is sent as an empty string. On success only the avatar is
						// copied into the user already stored in ImConfigure, and the stored user
						// is not replaced.
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_UPDATE_AVATAR,user==null?"":user.toJson(1));
						if(user!=null){
							ImConfigure.getInstance().getUser().setAvatar(user.getAvatar());
						}
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_UPDATE_AVATAR,user==null?"":user.toJson(1));
					}
				}else if(subcmd.equals("getAvatar")){
					if(what==1){
						// Both outcomes send an empty payload, so the listener receives only the
						// result code.
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_GET_AVATAR,"");
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_GET_AVATAR,"");
					}
				}else if(subcmd.equals("searchType")){
					if(what==1){
						// Search results are passed on without touching the user stored in
						// ImConfigure.
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_SEARCH_TYPE,user.toJson(1));
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_SEARCH_TYPE,user.toJson(1));
					}
				}else if(subcmd.equals("searchPlatte")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_SEARCH_PLATTE,user.toJson(1));
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_SEARCH_PLATTE,user.toJson(1));
					}

				}else if(subcmd.equals("bind")||subcmd.equals("vehicleBind")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_BIND,user.toJson(1));
						ImConfigure.getInstance().setUser(user);
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_BIND,user.toJson(1));
					}

				}
			}
		}

		@Override
		public void onRecordCmd(String subCmd,int what, WorkRecord record) {
			if(ImCallback.mListener!=null){
				// Only "upload" is forwarded, as a success whatever the value of what.
				if(subCmd.equals("upload")){
					ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_UPLOAD_RECORD,record.toJson(1));
				}
			}
		}

		@Override
		public void onProjectCmd(String subCmd,int what, List<ProjectInfo> proj) {
			if(ImCallback.mListener!=null){
				// A new Gson is built for each event and serializes the project list as a JSON
				// array; only "search" is handled.
				Gson gson = new Gson();
				if(subCmd.equals("search")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_SEARCH_USER_PROJECTS,gson.toJson(proj));
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_SEARCH_USER_PROJECTS,gson.toJson(proj));
					}
				}
			}
		}

		@Override
		public void onRouteCmd(String subCmd,int what, RouteInfo route) {
			if(ImCallback.mListener!=null){
				Gson gson = new Gson();
				// The route object is serialized with Gson here rather than with its own toJson,
				// and only "make" and "queryFull" are handled.
				if(subCmd.equals("make")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_MAKE_ROUTE,gson.toJson(route));
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_MAKE_ROUTE,gson.toJson(route));
					}
				}else if(subCmd.equals("queryFull")){
					if(what==1){
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_QUERY_FULL,gson.toJson(route));
					}else{
						ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_QUERY_FULL,gson.toJson(route));
					}
				}
			}
		}

		@Override
		public void onContactCmd(String subcmd,int what, List<ContactInfo> contact) {
			if(ImCallback.mListener==null){return;}
			Gson gson = new Gson();
			// Contact events ignore what; each sub-command maps to one fixed code no matter the
			// status.
			if(subcmd.equals("search")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_SEARCH,gson.toJson(contact));
			}else if(subcmd.equals("request")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_NOTIFY_REQUEST,gson.toJson(contact));
			}else if(subcmd.equals("list")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_GETCONTACTS,gson.toJson(contact));
			}else if(subcmd.equals("request")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_NOTIFY_REQUEST,gson.toJson(contact));
			}else if(subcmd.equals("pass")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_NOTIFY_PASS,gson.toJson(contact));
			}else if(subcmd.equals("requestAck")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_ACK_REQUEST,gson.toJson(contact));
			}else if(subcmd.equals("passAck")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_ACK_PASS,gson.toJson(contact));
			}else if(subcmd.equals("remove")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.CONTACT_ACK_REMOVE,gson.toJson(contact));
			}else if(subcmd.equals("remark")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_ACK_REMARK,gson.toJson(contact));
			}
		}

		@Override
		public void onUserMsgCmd(String subcmd,int what, UserMsg msg) {
			if(ImCallback.mListener!=null){
				if(subcmd.equals("sending")){
					// For direct messages what is passed on unchanged as the status, and the
					// sub-command goes into the cmd string. For example, "sending" becomes
					// UserMsg.getClassName()+".sending" and "sendAck" becomes the ".sent" suffix.
					// Any other sub-command uses the bare class name.
					ImCallback.mListener.onCallback(UserMsg.getClassName()+".sending", what, msg.toJson(1));
				}else if(subcmd.equals("receiving")){
					ImCallback.mListener.onCallback(UserMsg.getClassName()+".receiving", what, msg.toJson(1));
				}else if(subcmd.equals("sendAck")){
					ImCallback.mListener.onCallback(UserMsg.getClassName()+".sent", what, msg.toJson(1));
				}else{
					ImCallback.mListener.onCallback(UserMsg.getClassName(), what, msg.toJson(1));
				}
			}
		}

		@Override
		public void onGroupMsgCmd(String subcmd,int what, GroupMsg msg) {
			if(ImCallback.mListener!=null){
				if(subcmd.equals("sending")){
					// Uses the same sub-command to suffix mapping as direct messages, but built on
					// GroupMsg.getClassName().
					ImCallback.mListener.onCallback(GroupMsg.getClassName()+".sending", what, msg.toJson(1));
				}else if(subcmd.equals("receiving")){
					ImCallback.mListener.onCallback(GroupMsg.getClassName()+".receiving", what, msg.toJson(1));
				}else if(subcmd.equals("sendAck")){
					ImCallback.mListener.onCallback(GroupMsg.getClassName()+".sent", what, msg.toJson(1));
				}else{
					ImCallback.mListener.onCallback(GroupMsg.getClassName(), what, msg.toJson(1));
				}
			}
		}

		@Override
		public void onAdminMsgCmd(String subcmd,int what, UserMsg msg) {
			if(ImCallback.mListener!=null){
				if(subcmd.equals("sending")){
					// Admin suffixes are capitalized, ".Sending" and ".Receiving", unlike the user
					// and group forms. There is no sendAck case, so acknowledgements arrive under
					// the bare admin name.
					ImCallback.mListener.onCallback(UserMsg.asAdminClassName()+".Sending", what, msg.toJson(1));
				}else if(subcmd.equals("receiving")){
					ImCallback.mListener.onCallback(UserMsg.asAdminClassName()+".Receiving", what, msg.toJson(1));
				}else{
					ImCallback.mListener.onCallback(UserMsg.asAdminClassName(), what, msg.toJson(1));
				}
			}
		}

		@Override
		public void onGroupCmd(String subcmd,int what, List<GroupInfo> group) {
			if(ImCallback.mListener==null){return;}
			Gson gson = new Gson();
			// Group events ignore what and only ever report SUCCESS codes, for the sub-commands
			// "list", "lauch", "dismiss" and "remark".
			if(subcmd.equals("list")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_GETGROUPS,gson.toJson(group));
			}else if(subcmd.equals("lauch")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_LAUCHGROUP,gson.toJson(group));
			}else if(subcmd.equals("dismiss")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_DISMISSGROUP,gson.toJson(group));
			}else if(subcmd.equals("remark")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_REMARKGROUP,gson.toJson(group));
			}
		}
		
		@Override
		public void onMemberCmd(String subcmd,int what, List<MemberInfo> member) {
			if(ImCallback.mListener==null){return;}
			Gson gson = new Gson();
			// Like group events, member events ignore what and send the member list as a JSON
			// array under a fixed SUCCESS code for each sub-command.
			if(subcmd.equals("nick")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_SETMEMBERNICK,gson.toJson(member));
			}else if(subcmd.equals("getavatar")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_GETMEMBERAVATAR,gson.toJson(member));
			}else if(subcmd.equals("setowner")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_SETOWNER,gson.toJson(member));
			}else if(subcmd.equals("add")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_ADDMEMBER,gson.toJson(member));
			}else if(subcmd.equals("remove")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_REMOVEMEMBER,gson.toJson(member));
			}else if(subcmd.equals("list")){
				ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_MEMBERLIST,gson.toJson(member));
			}
		}

		@Override
		public void onVehicleCmd(String subcmd,int what, List<VehicleInfo> vehicle) {
			if(ImCallback.mListener==null){return;}
			Gson gson = new Gson();
			if(subcmd.equals("search")){
				// Only "search" is handled; what==1 selects the success code, and any other value
				// selects the failure code.
				if(what==1){
					ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_SUCCESS_SEARCH_VEHICLE,gson.toJson(vehicle));
				}else{
					ImCallback.mListener.onCallback(SysMsg.getClassName(), SysMsg.SYS_FAILED_SEARCH_VEHICLE,gson.toJson(vehicle));
				}
			}
		}
	};
    
}
