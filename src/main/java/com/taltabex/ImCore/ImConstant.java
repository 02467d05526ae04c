/*
 * Groups fixed string keys for JSON parameters, local folder names and file transfer commands used
 * by the messaging code.
 */
package com.taltabex.ImCore;

public class ImConstant {
    public interface KeyJson {
        String JsonCoding = "utf-8";
        String JsonPara = "jp";
        String JsonParaCocoD = "js";
    }

    public interface File {
        /**
         * The same folder names that ImConfigure.setUser writes out literally.
         */
        String MESSAGE_FOLDER = "msgRecords";
        String AVATAR_FOLDER = "avatars";
    }

    public interface Cmd {
        String UPLOAD_FACE = "uploadface";
        String UPLOAD_VOICE = "uploadvoice";
        String UPLOAD_GRAPHIC = "uploadgraphic";
        String UPLOAD_FILE = "uploadfile";

        String DOWNLOAD_VOICE = "downloadvoice";
        String DOWNLOAD_GRAPHIC = "downloadgraphic";
        String DOWNLOAD_FILE = "downloadfile";

    }
}
