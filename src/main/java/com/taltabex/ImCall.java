/*
 * Exposes the app's messaging, contact, group, vehicle and route operations as one singleton
 * facade that takes plain strings. Each public method passes its arguments unchanged to a matching
 * underscore method. For operations, that method packs them into a value object such as UserInfo,
 * ContactInfo, GroupInfo, MemberInfo, UserMsg, GroupMsg, VehicleInfo or RouteInfo, passes it to
 * the ImAPI singleton and returns ImAPI's result as is. Settings go to the ImConfigure singleton
 * and the connection is started through ImBus, so the class keeps no state beyond its own
 * instance. _getAvatar reads ImConfigure's HTTP server at call time to build its image URL.
 */
package com.taltabex;

import android.content.Context;

import com.melrotra.track.table.RouteInfo;
import com.taltabex.ImCore.ImAPI;
import com.taltabex.ImCore.ImBus;
import com.taltabex.ImCore.ImConfigure;
import com.taltabex.impl.ContactInfo;
import com.taltabex.impl.GroupInfo;
import com.taltabex.impl.GroupMsg;
import com.taltabex.impl.MemberInfo;
import com.taltabex.impl.UserInfo;
import com.taltabex.impl.UserMsg;
import com.taltabex.impl.VehicleInfo;

/**
 *
 *  IM wrapping.
 */

public class ImCall {
	/**
	 * Lazily created shared instance; it stays null until the first getInstance call.
	 */
	private static ImCall init=null;
	/**
	 * Declared synchronized so two threads calling at once cannot both see null and build separate
	 * instances; every later call returns the same object.
	 */
	public static synchronized ImCall getInstance() {
		if (init == null) init = new ImCall();return init;
	}	
	public boolean hardConnect(String hardcode){
		return _hardConnect(hardcode);
	} 
	public boolean register(String account, String name,String password){
		return _register(account,name ,password);
	}
	public boolean login(String account, String password){
		return _login( account, password);
	} 
	public boolean loginHard(String hcode, String tel){
		return _loginHard( hcode, tel);
	} 
	public boolean employeeBind(String hcode, String account){
		return _employeeBind( hcode, account);
	} 
	public boolean logout(String account){
		return _logout( account);
	}
	public boolean update(String account, String password,String name,String city,String telephone){
		return _update( account, password,name, city,telephone);
	} 
	public boolean updateLocation(String account, String password, String name, String timeStamp, String lat, String lon){
		return _updateLocation(account, password, name,  timeStamp,  lat,  lon);
	} 	
	public boolean getAvatar(Context context,String account){
		return _getAvatar(context,account);
	} 
	public boolean setAvatar(Context context,String account,String filePath){
		return _setAvatar(context, account, filePath);
	} 
	public boolean searchTypeUser(String account,String type){
		return _searchTypeUser( account,type);
	} 

	public boolean makeRoute(String id){
		return _makeRoute( id);
	}   
	public boolean queryRouteFull(String id){
		return _queryRouteFull(id);
	} 	
	public boolean execPost(String postCmd){
		return _execPost( postCmd);
	} 

	public boolean searchPlatteUser(String platte,String type){
		return _searchPlatteUser( platte,type);	
	} 
	public boolean searchUserProject(String account){
		return _searchUserProject(account);
	} 	
	public boolean uploadRecord(String msgRecord){
		return _uploadRecord(msgRecord);	
	} 	
	public boolean updateRecord(String msgRecord){
		return _updateRecord(msgRecord);	
	} 
	public boolean getContacts(String hostID){
		return _getContacts(hostID);
	} 
	public boolean searchContact(String keyword){
		return _searchContact(keyword);
	} 
	public boolean sendRequest(String contactID){
		return _sendRequest(contactID);
	}
	public boolean sendPass(String contactID){
		return _sendPass(contactID);
	}	
	public boolean removeContact(String contactID){
		return _removeContact(contactID);
	}
	public boolean remarkContact(String contactID,String remark){
		return _remarkContact( contactID, remark);
	}	
	/**
	 * Unlike most operations this returns ImAPI's int result rather than a boolean; its meaning is
	 * set by ImAPI.
	 */
	public int sendUserMessage(String type,  String task, String sign,String sender,String receiver,String timeStamp,String content){
		return _sendUserMessage( type,  task,  sign, sender, receiver, timeStamp, content);
	}	
	public int sendGroupMessage(String type,  String task, String sign,String sender,String groupid,String timeStamp,String content){
		return _sendGroupMessage( type,  task, sign, sender, groupid, timeStamp, content);
	}	
	public boolean lauchGroup(String name, String creatime,String remark){
		return _lauchGroup( name,  creatime, remark);
	}	
	public boolean dismissGroup(String id){
		return _dismissGroup(  id);
	}		
	public boolean getGroups(String userID){
		return _getGroups(userID);
	}	
	public boolean remarkGroup(String id,String remark){
		return _remarkGroup(id,remark);
	}	
	public boolean nickGroup(String id, String userID, String nick){
		return _nickGroup( id,  userID, nick);
	}	
	public boolean getMembers(String id){
		return _getMembers(id);
	}	
	public boolean getMemberAvatar(String id,String userID){
		return _getMemberAvatar( id,  userID);
	}	
	public boolean setGroupOwner(String id, String userID,boolean yonNo){
		return _setGroupOwner( id,  userID, yonNo);
	}	
	public boolean	addMember(String id, String userID){
		return _addMember(id,userID);
	}
	public boolean	removeMember(String id, String userID){
		return _removeMember( id, userID);
	}	 
	public boolean getOfflineUserMsg(String contactID){
		return _getOfflineUserMsg( contactID);
	}		
	public boolean	getOfflineGroupMsg(String groupID,String timeStamp){
		return _getOfflineGroupMsg(groupID,timeStamp);
	}
	public boolean	getOfflineAdminMsg(){
		return _getOfflineAdminMsg();	
	}
	public boolean getOfflineSystemMsg(){
		return _getOfflineSysMsg();	
	}	
	public boolean searchTypeVehicle(String platte){
		return _searchTypeVehicle(platte);	
	}
	public boolean vehicleBind(String hcode, String platte, String name){
		return _vehicleBind(hcode, platte,  name);		
	}
	public void setConfiguration(Context context,String localRoot,String serverDomain){	
		_setConfiguration(context, localRoot, serverDomain);
	}	
	public String getConfiguration(int type){	
		return _getConfiguration( type);
	}
	public void connectServer(){
		_connectServer();
	}
	/**
	 *  IM call.
	 */
	boolean _hardConnect(String hardcode){ 	 
		// Only the hard code goes into the UserInfo, using the one-argument constructor shared
		// with _loginHard and _employeeBind; ImAPI.comein then does the work.
		UserInfo user=new UserInfo(hardcode);	
		return ImAPI.getInstance().comein(user); 	 	   	     
	}
	boolean _register(String account,String name ,String password){
		UserInfo user=new UserInfo(account,password,name);	
		return ImAPI.getInstance().register(user); 
	}
	boolean _login(String account, String password){
		// Name is an empty string because login needs only account and password; _register passes
		// the real name to the same constructor.
		UserInfo user=new UserInfo(account,password,"");	
		return ImAPI.getInstance().login(user); 
	} 
	boolean _loginHard(String hcode, String tel){
		UserInfo user=new UserInfo(hcode);	
		// The telephone is attached after construction because the one-argument UserInfo
		// constructor takes only the hard code.
		user.setTelephone(tel);
		return ImAPI.getInstance().loginHard(user); 
	} 
	boolean _employeeBind(String hcode, String account){
		UserInfo user=new UserInfo(hcode);	
		// The account is set on a hard-code UserInfo so ImAPI.bind receives both values in one
		// object.
		user.setAccount(account);
		return ImAPI.getInstance().bind(user); 

	} 	 
	boolean _logout(String account){
		// Only the account is carried; password and name are empty strings.
		UserInfo user=new UserInfo(account,"","");	
		return ImAPI.getInstance().logout(user); 
	}
	boolean _update(String account, String password,String name,String city,String telephone){
		UserInfo user=new UserInfo(account,password,name);	
		// City and telephone have no constructor slot, so they are set afterwards on the object
		// holding account, password and name.
		user.setCity(city);
		user.setTelephone(telephone);	
		return ImAPI.getInstance().update(user); 		 
	} 
	boolean _updateLocation(String account, String password, String name,String timeStamp,String lat,String lon){
		UserInfo user=new UserInfo(account,password,name);	
		// Latitude, longitude and time stay strings exactly as given; nothing here parses or
		// range-checks them before ImAPI.updateLocation.
		user.setLat(lat);
		user.setLon(lon);
		user.setTime(timeStamp);
		return ImAPI.getInstance().updateLocation(user); 
	} 
	
	boolean _getAvatar(Context context,String account){
		UserInfo user=new UserInfo(account,"","");	
		// The URL is the configured HTTP server followed by avatars/<account>.png. With a server
		// value S and account u42 it becomes S + "avatars/u42.png". A null account is concatenated
		// as the text null.
		String imageUrl= ImConfigure.getInstance().getHttpServer()+"avatars/"+account+".png";
		user.setAvatar(imageUrl);		
		return ImAPI.getInstance().getAvatar(context,user);		 
	} 
	boolean _setAvatar(Context context,String account,String filePath){
		// No URL is set here; the local file path travels beside a UserInfo holding only the
		// account.
		UserInfo user=new UserInfo(account,"","");	
		return ImAPI.getInstance().setAvatar(context,user,filePath);	 
	}	

	
	boolean _searchTypeUser(String account,String type){
		// The two-argument UserInfo constructor pairs the search value with the type;
		// _searchPlatteUser uses the same constructor with platte in the first slot.
		UserInfo user=new UserInfo(account,type);	
		return ImAPI.getInstance().searchTypeUser(user);		 
	} 
	boolean _execPost(String postCmd){
		return ImAPI.getInstance().execPost( postCmd);		 
	} 
	boolean _searchPlatteUser(String platte,String type){
		UserInfo user=new UserInfo(platte,type);	
		return ImAPI.getInstance().searchPlatteUser(user);		 
	} 

	boolean _uploadRecord(String msgRecord){
		// Record text is forwarded raw; upload and update differ only in which ImAPI method
		// receives it.
		return ImAPI.getInstance().uploadRecord(msgRecord);		 
	} 
	boolean _updateRecord(String msgRecord){
		return ImAPI.getInstance().updateRecord(msgRecord);		 
	} 
	boolean _getContacts(String contactID){
		// The public method calls this value hostID, but it goes into the same one-argument
		// ContactInfo constructor used for single contact ids.
		ContactInfo contact=new ContactInfo(contactID);	

		return ImAPI.getInstance().getContacts(contact); 
	} 
	
	boolean _searchUserProject(String account){
		// Built with the no-argument constructor and only the account set, unlike the other user
		// calls.
		UserInfo user=new UserInfo();	
		user.setAccount(account);
		return ImAPI.getInstance().searchUserProject(user); 
	}
	
	boolean _makeRoute(String id){
		// Only the route id is supplied; makeRoute and queryRouteFull build the same RouteInfo and
		// differ only in the ImAPI method called.
		RouteInfo info=new RouteInfo(id);	
		return ImAPI.getInstance().makeRoute(info); 	 	   	     	       
	}   
	boolean _queryRouteFull(String id){
		RouteInfo info=new RouteInfo(id);	
		return ImAPI.getInstance().queryRouteFull(info); 
	}	  	 
	boolean _searchContact(String keyword){
		// The keyword fills the same one-argument ContactInfo constructor that the request, pass,
		// remove and offline calls use for a contact id.
		ContactInfo contact=new ContactInfo(keyword);	
		return ImAPI.getInstance().searchContact(contact);
	} 
	boolean _sendRequest(String contactID){
		ContactInfo contact=new ContactInfo(contactID);	
 	 
		return ImAPI.getInstance().sendRequest(contact);
	}	
	boolean _sendPass(String contactID){
		ContactInfo contact=new ContactInfo(contactID);	

		return ImAPI.getInstance().sendPass(contact);
	}
	boolean _removeContact(String contactID){
		ContactInfo contact=new ContactInfo(contactID);	

		return ImAPI.getInstance().remove(contact);		 
	}	
	boolean _remarkContact(String contactID,String remark){
		// The two-argument constructor carries the remark together with the contact id for
		// ImAPI.remark.
		ContactInfo contact=new ContactInfo(contactID,remark);	
		return ImAPI.getInstance().remark(contact);		 
	} 
	int _sendUserMessage(String type,  String task, String sign,String sender,String receiver,String timeStamp,String content){
		// Arguments keep their order into UserMsg. _sendGroupMessage mirrors this, with the group
		// id in the receiver slot.
		UserMsg msg=new UserMsg(type,task, sign,  sender,  receiver,timeStamp, content);
		return ImAPI.getInstance().sendUserMessage(msg);	 
	}	
	int _sendGroupMessage(String type,  String task, String sign,String sender,String groupid,String timeStamp,String content){
		GroupMsg msg=new GroupMsg(type,task, sign,  sender,  groupid,timeStamp, content);
		return ImAPI.getInstance().sendGroupMessage(msg);	 
	}	
	/**
	 * Declared public, unlike the other underscore methods, so it can be called directly as well
	 * as through lauchGroup.
	 */
	public boolean _lauchGroup(String name, String creatime,String remark){
		// The id slot is left empty for a new group. _remarkGroup uses the same four-argument
		// constructor but fills the id and leaves name and creation time empty.
		GroupInfo groupInfo = new GroupInfo("",name,creatime,remark);
		return ImAPI.getInstance().lauchGroup(groupInfo);	 
	}	
	boolean _dismissGroup(String id){
		GroupInfo groupInfo = new GroupInfo(id);
		return ImAPI.getInstance().dismissGroup(groupInfo);		 
	}
	boolean _getGroups(String userID){
		// The user id fills the same one-argument GroupInfo constructor that _dismissGroup and
		// _getMembers use for a group id.
		GroupInfo groupInfo = new GroupInfo(userID);
		return ImAPI.getInstance().getGroups(groupInfo);		 
	}
	boolean _remarkGroup(String id,String remark){
		GroupInfo groupInfo = new GroupInfo(id,"","",remark);
		return ImAPI.getInstance().remarkGroup(groupInfo);		 
	}
	boolean _nickGroup(String id, String memberID, String nick){
		// MemberInfo ties the group id, member id and nickname together in one object.
		MemberInfo memberInfo = new MemberInfo(id, memberID, nick);
		return ImAPI.getInstance().nickGroup(memberInfo);		 
	}
	boolean _getMembers(String id){
		GroupInfo groupInfo = new GroupInfo(id);
		return ImAPI.getInstance().getMembers(groupInfo);		 
	}	
	boolean _getMemberAvatar(String id, String memberID){
		MemberInfo memberInfo = new MemberInfo(id, memberID);
		return ImAPI.getInstance().getMemberAvatar(memberInfo);		 
	}
	boolean _setGroupOwner(String id, String memberID,boolean yonNo){
		// This three-argument MemberInfo takes a boolean where _nickGroup passes a string nick;
		// yonNo is passed through unchanged.
		MemberInfo memberInfo = new MemberInfo(id, memberID,yonNo);
		return ImAPI.getInstance().setGroupOwner(memberInfo);		 
	}
	boolean _addMember(String id, String memberID){
		MemberInfo memberInfo = new MemberInfo(id, memberID);
		return ImAPI.getInstance().addMember(memberInfo);		 
	}
	boolean _removeMember(String id, String memberID){
		MemberInfo memberInfo = new MemberInfo(id, memberID);
		return ImAPI.getInstance().removeMember(memberInfo);		 
	}
	boolean _getOfflineUserMsg(String contactID){
		ContactInfo contact=new ContactInfo(contactID);	
		return ImAPI.getInstance().getOfflineUserMsg( contact);		 
	}	
	boolean	_getOfflineGroupMsg(String groupID,String timeStamp){
		// The two-argument GroupInfo lets ImAPI receive the group id and timestamp together.
		GroupInfo group =new GroupInfo(groupID,timeStamp);	
		return ImAPI.getInstance().getOfflineGroupMsg( group);		 
	}
	boolean _getOfflineAdminMsg(){ 
		// Admin and system offline fetches take no arguments and build no object.
		return ImAPI.getInstance().getOfflineAdminMsg(  );		 
	}
	boolean _getOfflineSysMsg(){ 
		return ImAPI.getInstance().getOfflineSysMsg(  );		 
	}	
	boolean _searchTypeVehicle(String platte){
		VehicleInfo vehicle=new VehicleInfo(platte);		
		return ImAPI.getInstance().searchTypeVehicle(vehicle);		 
	}
	boolean _vehicleBind(String hcode, String platte, String name){
		// VehicleInfo is built from the platte. The name is stored through setType and the hard
		// code through setCompany, so ImAPI.vehicleBind finds them in those fields.
		VehicleInfo vehicle=new VehicleInfo(platte);		
		vehicle.setType(name);
		vehicle.setCompany(hcode);
		return ImAPI.getInstance().vehicleBind(vehicle);		 
	}	
	
	void _setConfiguration(Context context,String localRoot,String serverDomain){ 
		// Context, local root and server domain are written in that order into the ImConfigure
		// singleton; nothing here checks them for null.
		ImConfigure.getInstance().setAppContext(context);
		ImConfigure.getInstance().setLocalRoot(localRoot);
		ImConfigure.getInstance().setServerDomain(serverDomain);	
	} 
	// 0: message root, 1: IM root, 2: avatar root; anything else gives ""
	String _getConfiguration(int type){ 
		// Example: type 2 fails the first two tests and returns getAvatarRootPath(), while type 5
		// reaches the final branch.
		return type==0? ImConfigure.getInstance().getMsgRootPath():type==1? ImConfigure.getInstance().getImRootPath():type==2?ImConfigure.getInstance().getAvatarRootPath():"";	
	}
	void _connectServer(){
		  // Connection setup is delegated to ImBus. Nothing is returned, so callers get no success
		  // or failure result.
		  ImBus.getInstance().builConnect();		
	}
}
