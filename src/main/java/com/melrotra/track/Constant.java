/*
 * Holds the app's fixed values as nested interfaces: message directions, the storage folder and
 * paths, JSON keys for the update request, result codes, user and center types, server URLs, the
 * preferences key and activity request codes. The Path values are computed once, when that
 * interface is first initialized, from TrackApplication.getInstance().getMaxSdcard(), so the
 * application instance must already exist before any code reads Constant.Path. The Url values are
 * also fixed at class initialization from the "track.server" system property, so a later change to
 * that property has no effect.
 */
package com.melrotra.track;

public class Constant {

    public static interface MsgDirect {

        public static final int IN = 1;
        /**
         * 输出
         */
        public static final int OUT = 0;
    }

    public static interface File {
        String ROOT_FOLDER = "eFlagCarV8";
    }

    public static interface KeyJson {

        //公共参数
        public static final String JsonPara="jp";
        public static final String JsonParaCocoD="js";
        //返回的编码方式
        public static final String JsonCoding="utf-8";
        interface Update{
            // 升级
            interface Cmd{
                public static final String UPADATE = "ApkUpadateServlet";
            }
            // 升级的参数
            interface Para {
                public static final String APPNAME = "appname";
                public static final String APPVER = "appver";
            }
        }
        interface Command{
            interface Para{
                /**
                 * This value is the same string "appname" as Update.Para.APPNAME.
                 */
                public static final String MESSAGE= "appname";
            }
        }
    }

    public static interface ResultCode {
        public static final String RESULTS="results";
        public static final String SUCCESS="success";


        /**
         * These are compared as the strings "1" and "0", not as ints.
         */
        public static final String TRUE = "1";

        public static final String FALSE = "0";
    }

    public interface Path{
        // 基本目录
        public static final String SDCARD_PATH = TrackApplication.getInstance().getMaxSdcard();
        /**
         * Example: if SDCARD_PATH is "/storage/x", BASE_PATH is "/storage/x/eFlagCarV8" and
         * DOWNLOAD_APK is "/storage/x/eFlagCarV8/update".
         */
        public static final String BASE_PATH = SDCARD_PATH + "/" + File.ROOT_FOLDER;
        public static final String DOWNLOAD_APK = BASE_PATH + "/update";

    }

    public interface UsrType{
        public static final String EMPLOYEE = "employee";
        public static final String DRAIVER = "driver";
    }

    public interface CenterType{
        public static final String USER = "user";
        public static final String CONTACT = "contact";
    }

    public interface Url {
        /**
         * The server, from the system property "track.server": a host, whose services keep their
         * own ports, or host:port for one server that serves them all.
         */
        public static final String SERVER = System.getProperty("track.server", "203.0.113.10");
        /**
         * A value that contains a colon is used as given, and a bare host gets ":8080". For
         * example, "host" gives "host:8080/ImSdkD/" and "host:9000" gives "host:9000/ImSdkD/".
         */
        public static final String DOMAIN = (SERVER.contains(":") ? SERVER : SERVER + ":8080") + "/ImSdkD/";
        public static final String UPDATE_URL = "http://" + DOMAIN + Constant.KeyJson.Update.Cmd.UPADATE;
        /**
         * This uses SERVER, not DOMAIN, so a bare host gets no ":8080" here and the photo path has
         * no "/ImSdkD/" segment.
         */
        public static final String IMG_URL = "http://" + SERVER + "/photo/msgRecords/";
        public static final String ImSdkD_URL = "http://" + DOMAIN;
    }

    /**
     * 网络请求cmd
     */
    public static interface Cmd {
        //服务名
        static final String HttpCommand = "HttpCommand";

    }

    public static interface SpKey{
        public static final String  SP_USER_INFO  =  "USER_INFO"  ;
    }
    
    public interface RequestCode {
        public static final int RequestUpdateProfile = 1000;
        public static final int RequestGetOnPlattePhoto = 8000;
        public static final int RequestGetOnCoverPhoto = 8001;
        public static final int RequestGetOffPlattePhoto = 8002;
        public static final int RequestGetOffCoverPhoto = 8003;
        public static final int RequestSecurityPhoto = 8004;
        public static final int RequestScanQR = 8005;
    }
}
