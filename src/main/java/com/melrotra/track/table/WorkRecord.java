/*
 * WorkRecord keeps one work-sheet track record as strings and stores it through DbManager, with
 * the work sheet id as the key. save first deletes the stored rows for the current work sheet id
 * and then adds this object. Some setters call save straight away; the rest only change memory
 * until the next save. getValue and setValue read and write fields by column index, following the
 * order of WR_TBL_FIELDS. getOnCompleted and getOffCompleted report whether the boarding or
 * leaving step is done, by checking the cover text and whether the photo files exist on disk.
 */
package com.melrotra.track.table;

import com.baidu.mapapi.model.LatLng;
import com.melrotra.track.utils.DatimeUtil;
import com.taltabex.ImCore.ImConfigure;
import com.taltabex.impl.ImplBase;

import java.io.File;
import java.util.List;

public class WorkRecord extends ImplBase  {
	public static final String WR_TBL_NAME = "workRecordV2";

	/**
	 * Position i here must match case i in getValue and setValue: 23 names, so indices 0 to 22. To
	 * add a column, append the name here and add a case at the same index in both switches.
	 */
	public static final String [] WR_TBL_FIELDS =
	{		
		"workSheetId",		"workSheetName",	"type",				"mode",			"enigeerID",		
		"engineerName",		"driverName",		"workSheetPlatte",	"status",		"startTime",		
		"getOnCover",		"getOnCoverFile",	"getOnPlatteFile",	"endTime",		"getOffCover",	
		"getOffCoverFile",	"getOffPlatteFile",	"trackCover",		"comment",		"timeStamp",
		"lonlats",			"GDBH",				"path"
	};
	
	/**
	 * Derived from the array, so it is 23 and stays in step when names are added.
	 */
	public static final int WR_TBL_FIELD_COUNT = WR_TBL_FIELDS.length;
		
	public final static String TYPE_ENGINEER = "工程师记录";
	public final static String TYPE_DRIVER   = "司机记录";
	
	public final static String WORK_MODE_PAIR = "组对记录轨迹";
	public final static String WORK_MODE_ALONE = "单独记录轨迹";
	
	public final static String STATUS_ED_START	= "待上车";
	public final static String STATUS_ED_ON		= "工作中";
	public final static String STATUS_ED_FINISHED = "已完成";
	public final static String STATUS_ED_UPLOADED = "已上传";
    /**
     * entityName, serviceId and the three securityPhoto fields have no index in getValue or
     * setValue, so they are not among the indexed columns.
     */
    String      entityName	=  "";
	String      serviceId	=  "";

	String		type		=  "";
	String		mode		=  "";
	String		enigeerID	=  "";
	String		engineerName=  "";  
	String		driverName	=  "";
	String		workSheetId   =  "";	//工作单编号
	String		workSheetName =  "";	//工作单名称
	String		workSheetPlatte= "";	//车牌号
    //工作单状态
    String		status		=  "";
    //车启动工作时间
    String		startTime   =  "";
    //车启动工作时车辆照片工程师提供	
    String		getOnCover  =  "";
    //车启动工作时车辆照片工程师提供	
    String		getOnCoverFile  =  "";
    //车启动工作时车牌照片	
    String		getOnPlatteFile  =  "";
    //上车时安全规范提示1	
    String		securityPhoto1  =  "";
    //上车时安全规范提示2
    String		securityPhoto2  =  "";
    //上车时安全规范提示3
    String		securityPhoto3  =  "";	
    //车完成工作时间
    String		endTime   =  "";
    //车完成工作时车辆照片工程师提供	
    String		getOffCover  =  "";
    //车完成工作时车辆照片工程师提供	
    String		getOffCoverFile  =  "";
    //车完成工作时车牌照片	
    String		getOffPlatteFile  =  "";
    //只保留数值更大的新值
    String		trackCover  =   "";
    /**
     * trackCover, just above, is changed only through setTrackCover's larger-value rule, but
     * setValue index 17 assigns it directly.
     */
    String		comment  =  "";
    //工作笔录记录的时间
    String		timeStamp  =  "";
    //实时轨迹记录的经纬度序列
    String		lonlats  =  "";
    String		GDBH    =  "";
    String		path    =  "";


    /**
     * Sets no file paths, so they stay empty; it also does not save, unlike the other constructor.
     */
    public WorkRecord() {
    	super();
        this.status   = STATUS_ED_START;
    }
    //构造函数，用于工程师记录轨迹初始化
	public WorkRecord(String type, String workSheetId, String workSheetName, String workSheetPlatte, String execId, String execName) {
    	super();	
		// Every photo path follows the pattern root + "/" + workSheetId + suffix. For example,
		// root "/r" and id "W1" give "/r/W1_getOnCover.png".
		ImConfigure imCfg = ImConfigure.getInstance();
		this.status   = STATUS_ED_START;
		this.type     = type;
		this.workSheetId   = workSheetId;	//工作单编号
		this.workSheetName = workSheetName;	//工作单名称
		this.workSheetPlatte = workSheetPlatte;	//车牌号
		this.enigeerID  = execId;	
		this.engineerName = execName;
		
		this.getOnPlatteFile   =     imCfg.getMsgRootPath() +  "/" + workSheetId + "_getOnPlatte.png";
		this.getOnCoverFile    =     imCfg.getMsgRootPath() +  "/" + workSheetId + "_getOnCover.png";
		this.getOffPlatteFile  =     imCfg.getMsgRootPath() +  "/" + workSheetId + "_getOffPlatte.png";
		this.getOffCoverFile   =     imCfg.getMsgRootPath() +  "/" + workSheetId + "_getOffCover.png";
		this.securityPhoto1    =     imCfg.getMsgRootPath() +  "/" + workSheetId + "_securityPhoto1.png";

		this.securityPhoto2    =     imCfg.getMsgRootPath() +  "/" + workSheetId + "_securityPhoto2.png";
		this.securityPhoto3    =     imCfg.getMsgRootPath() +  "/" + workSheetId + "_securityPhoto3.png";
	    //车启动工作时间
		this.startTime = (int) (System.currentTimeMillis()/1000) + ""; 
		this.timeStamp = DatimeUtil.getUtcDatTime();	
		// Removes the last three characters of the UTC date-time string; a string shorter than
		// three characters would make substring throw.
		this.timeStamp = this.timeStamp.substring(0, this.timeStamp.length()-3);	
		// Because save deletes by work sheet id first, building a record for an id that is already
		// stored replaces the stored row.
		this.save();
	}
	
	
	/**
	 * Adds without deleting first, so unlike save it can leave more than one row with the same
	 * work sheet id.
	 */
	public void add() {
		DbManager.getInstance().add(this);							
	}
	
	public void save() {
		// The delete runs before the add, so the table keeps one copy per id. With an empty
		// workSheetId, the delete targets rows whose id is empty.
		DbManager.getInstance().delWsData(WR_TBL_NAME,getWorkSheetId());
		DbManager.getInstance().add(this);		
	}

	public void remove() {
		DbManager.getInstance().delWsData(WR_TBL_NAME,getWorkSheetId());					
	}
    
    /**
     * Returns true only when getOnCover is non-empty and all five files exist. The three security
     * photo paths come from their getters, which rebuild them from the current root path and
     * workSheetId instead of using the stored fields.
     */
    public boolean getOnCompleted() {
    	boolean f=false;
    	
    	if ((this.getOnCover.length() >= 1)  	            &&  
    		(new File(this.getOnCoverFile).exists()) 		&& 
    		(new File(this.getOnPlatteFile).exists()) 		&&  
    		(new File(getSecurityPhoto1()).exists())    	&&
    		(new File(getSecurityPhoto2()).exists())    	&&
    		(new File(getSecurityPhoto3()).exists()))  		 
    		f = true;
		return f;
	}
    
    
	/**
	 * Needs the leaving cover text plus two files, the leaving cover photo and the plate photo; no
	 * security photos are checked here.
	 */
	public boolean getOffCompleted() {
    	boolean f=false;
    	
    	if ((this.getOffCover.length() >= 1)  	            &&  
    		(new File(this.getOffCoverFile).exists()) 		&& 
    		(new File(this.getOffPlatteFile).exists()))  		 
    		f = true;
		return f;
	}
	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * Setters that save at once: setMode, setWorkSheetPlatte, setStatus, setStartTime,
	 * setGetOnCover, setGetOffCover, setComment and setLonlats(List). All other setters change
	 * memory only.
	 */
	public void setMode(String mode) {
		this.mode = mode;
		this.save();
	}	
	
	public String getEnigeerID() {
		return enigeerID;
	}

	public void setEnigeerID(String enigeerID) {
		this.enigeerID = enigeerID;
	}

	public String getEngineerName() {
		return engineerName;
	}

	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getWorkSheetId() {
		return workSheetId;
	}

	public void setWorkSheetId(String workSheetID) {
		this.workSheetId = workSheetID;
	}

	public String getWorkSheetName() {
		return workSheetName;
	}

	public void setWorkSheetName(String workSheetName) {
		this.workSheetName = workSheetName;
	}
    
	public String getWorkSheetPlatte() {
		return workSheetPlatte;
	}

	public void setWorkSheetPlatte(String workSheetPlatte) {
		this.workSheetPlatte = workSheetPlatte;
		this.save();
	}

	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;		
		if (status.equals(STATUS_ED_FINISHED)) {
		}			
		this.save();
	}
	
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
		this.save();
	}
	
	public String getGetOnCover() {
		return getOnCover;
	}
	
	public void setGetOnCover(String getOnCover) {
		this.getOnCover = getOnCover;
		this.save();
	}

	public String getGetOnCoverFile() {
		return getOnCoverFile;
	}
	
	public void setGetOnCoverFile(String getOnCoverFile) {
		this.getOnCoverFile = getOnCoverFile;
	}
	
	
	
	/**
	 * Each call rebuilds the path and overwrites the field, so a path passed to setSecurityPhoto1
	 * lasts only until the next call to this getter; getOnCompleted calls it too.
	 */
	public String getSecurityPhoto1() {
		securityPhoto1   =  ImConfigure.getInstance().getMsgRootPath() +  "/" + workSheetId + "_securityPhoto1.png";
		return securityPhoto1;
	}
	
	public void setSecurityPhoto1(String securityPhoto1) {
		this.securityPhoto1 = securityPhoto1;
	}

	public String getSecurityPhoto2() {
		securityPhoto2   =  ImConfigure.getInstance().getMsgRootPath() +  "/" + workSheetId + "_securityPhoto2.png";
		return securityPhoto2;
	}
	
	public void setSecurityPhoto2(String securityPhoto2) {
		this.securityPhoto2 = securityPhoto2;
	}

	public String getSecurityPhoto3() {
		securityPhoto3   =  ImConfigure.getInstance().getMsgRootPath() +  "/" + workSheetId + "_securityPhoto3.png";
		return securityPhoto3;
	}
	
	public void setSecurityPhoto3(String securityPhoto3) {
		this.securityPhoto3 = securityPhoto3;
	}

	public String getGetOnPlatteFile() {
		return getOnPlatteFile;
	}
	
	public void setGetOnPlatteFile(String getOnPlatteFile) {
		this.getOnPlatteFile = getOnPlatteFile;
	}
	
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getGetOffCover() {
		return getOffCover;
	}
	
	public void setGetOffCover(String getOffCover) {
		this.getOffCover = getOffCover;
		this.save();
	}
	public String getGetOffCoverFile() {
		return getOffCoverFile;
	}
	
	public void setGetOffCoverFile(String getOffCoverFile) {
		this.getOffCoverFile = getOffCoverFile;
	}
	
	public String getGetOffPlatteFile() {
		return getOffPlatteFile;
	}
	
	public void setGetOffPlatteFile(String getOffPlatteFile) {
		this.getOffPlatteFile = getOffPlatteFile;
	}
	
	public String getTrackCover() {
		return trackCover;
	}
	
	/**
	 * Keeps only a larger number. When the stored value is empty, any new value is accepted.
	 * Otherwise both strings are parsed as doubles: with stored "3.5", a new "2.0" or "3.5" is
	 * ignored and "4.1" replaces it. A non-numeric string makes Double.valueOf throw
	 * NumberFormatException. This setter does not save.
	 */
	public void setTrackCover(String trackCover) {
		if (!"".equals(this.trackCover))
		{
			double a = Double.valueOf(this.trackCover);
			double b = Double.valueOf(trackCover);
			
			if (b <= a) return;			
		}				
		this.trackCover = trackCover;
	}

	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
		this.save();
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public String getLonlats() {
		return lonlats;
	}
	
	public void setLonlats(String lonlats) {
		this.lonlats = lonlats;
	}
	
	/**
	 * Writes each point as latitude, then longitude, with five decimals each, and a comma after
	 * every value. For example, (31.2, 121.5) gives "31.20000,121.50000,". An empty list stores
	 * "". Unlike setLonlats(String), this overload saves.
	 */
	public void setLonlats(List<LatLng> realtimeTrackPoints) {
		this.lonlats = "";
		for (int i=0;i<realtimeTrackPoints.size();i++) {
			LatLng p = realtimeTrackPoints.get(i);
			this.lonlats += String.format("%.5f",p.latitude) + "," + String.format("%.5f",p.longitude) + ",";
		}
		this.save();
	}
	
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getGDBH() {
		return GDBH;
	}

	public void setGDBH(String gDBH) {
		GDBH = gDBH;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Maps a column index to its field in WR_TBL_FIELDS order; an index outside 0 to 22 returns
	 * "".
	 */
	public String getValue(int index) {
		String value;
		switch (index)
		{
		case 0:
			value = workSheetId;
			break;
		case 1:
			value = workSheetName;
			break;
		case 2:
			value = type;
			break;
		case 3:
			value =	mode;		
			break;
		case 4:
			value = enigeerID;
			break;
		case 5:
			value = engineerName;
			break;
		case 6:
			value = driverName;
			break;
		case 7:
			value = workSheetPlatte;
			break;
		case 8:
			value = status;
			break;
		case 9:
			value = startTime;
			break;		
		case 10:
			value = getOnCover;
			break;
		case 11:
			value = getOnCoverFile;
			break;
		case 12:
			value = getOnPlatteFile;
			break;
		case 13:
			value = endTime;
			break;
		case 14:
			value = getOffCover;
			break;
		case 15:
			value = getOffCoverFile;
			break;
		case 16:
			value = getOffPlatteFile;
			break;
		case 17:
			value = trackCover;
			break;
		case 18:
			value = comment;
			break;
		case 19:
			value = timeStamp;
			break;
		case 20:
			value = lonlats;
			break;
		case 21:
			value = GDBH;
			break;
		case 22:
			value = path;
			break;
		default:
			value = "";
		}		
		return value;
	}

	/**
	 * The inverse of getValue. An index outside 0 to 22 changes nothing. It never saves and skips
	 * the setters' side effects: index 17 bypasses setTrackCover's larger-value check, and index 0
	 * changes the id that save and remove later delete by.
	 */
	public void setValue(int index, String value) {
		switch (index)
		{
		case 0:
			workSheetId   = value;
			break;
		case 1:
			workSheetName = value;
			break;
		case 2:
			type = value;
			break;
		case 3:
			mode =	value;		
			break;
		case 4:
			enigeerID = value;
			break;
		case 5:
			engineerName = value;
			break;
		case 6:
			driverName = value;
			break;
		case 7:
			workSheetPlatte = value;
			break;
		case 8:
			status = value;
			break;
		case 9:
			startTime = value;
			break;		
		case 10:
			getOnCover = value;
			break;
		case 11:
			getOnCoverFile = value;
			break;
		case 12:
			getOnPlatteFile = value;
			break;
		case 13:
			endTime = value;
			break;
		case 14:
			getOffCover = value;
			break;
		case 15:
			getOffCoverFile = value;
			break;
		case 16:
			getOffPlatteFile = value;
			break;
		case 17:
			trackCover = value;
			break;
		case 18:
			comment = value;
			break;
		case 19:
			timeStamp = value;
			break;
		case 20:
			lonlats = value;
			break;
		case 21:
			GDBH = value;
			break;
		case 22:
			path = value;
			break;
		default:
			break;
		}		
	}

}
