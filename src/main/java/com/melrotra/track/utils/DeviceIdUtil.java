/*
 * Derives a device fingerprint by joining the telephony device ID and the build serial and hashing
 * the result to lowercase hex. Small helpers cover files, network state, the app label and an MMC
 * card's sysfs cid. Most helpers read the static context, so setContext must run before
 * getDeviceUID, getDeviceID, getApplicationName or checkNetworkState. The card lookup uses
 * getInternalSDCardInfoPath to find a matching /sys/block/mmcblk device, then readFile pulls its
 * cid.
 */
package com.melrotra.track.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class DeviceIdUtil {
    /**
     * Shared by every caller and instance; it stays null until setContext runs, and the methods
     * that dereference it throw NullPointerException meanwhile.
     */
    protected static Context context = null;
    protected String strInternal = null;
    protected String strVersion = null;

    protected String strLicString = null;

    public static void setContext(Context cont) {
        context=cont;
    }

    public static String getDeviceUID()
    {
        // Both parts fall back to a fixed string when the platform gives none, so the input is
        // never null; e.g. ID "123" plus serial "ABC" hashes the text "123ABC" into 32 hex
        // characters.
        String strID=DeviceIdUtil.getDeviceID()+ DeviceIdUtil.getSerialID();
        return getEncryptStr(strID,"md5");
    }

    protected String encode(String key)
    {
        // The single-argument encode uses the platform default charset, and spaces become "+",
        // e.g. "a b&c" gives "a+b%26c".
        return URLEncoder.encode(key);
    }

    protected String getApplicationName()
    {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup failed, applicationInfo is still null and the package name is returned
        // instead of the label.
        return (String)(applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : context.getPackageName());
    }

    protected boolean checkNetworkState()
    {
        boolean flag = false;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null and the result stays false.
        if(manager.getActiveNetworkInfo() != null)
            flag = manager.getActiveNetworkInfo().isAvailable();

        return flag;
    }

    protected String readLic()
    {
        String retString="";
        File file = new File("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // The separator depends on whether the text so far is empty, so lines are joined
                // by "\n" with no trailing newline and leading empty lines vanish, e.g. "", "a",
                // "b" give "a\nb".
                if("".equals(retString))
                    retString +=tempString;
                else
                    retString +="\n"+tempString;
            }
            reader.close();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Read errors are swallowed, so the caller gets whatever was collected before them,
        // possibly "".
        return retString;
    }

    protected void deleteFile(String path)
    {
        File file = new File(path);
        // A missing file is ignored, and a failed delete is not reported.
        if(file.exists())
            file.delete();

    }

    public static void writeFile(String content,String path)
    {
        File file = new File(path);
        try
        {
            // Removing the old file first means the append-mode stream starts empty, leaving
            // exactly content plus one newline.
            if(file.exists())
                file.delete();

            FileOutputStream fo = new FileOutputStream(file,true);
            fo.write((content+"\n").getBytes());
            fo.flush();
            fo.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String readFile(String path)
    {
        File file = new File(path);
        String str = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try
        {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            // Only the first line is kept, without its line break; a missing or empty file
            // (readLine gives null, toString then throws) ends in the catch with str still null.
            str = bufferedReader.readLine().toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fileReader != null && bufferedReader != null)
                try
                {
                    bufferedReader.close();
                    fileReader.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        }
        return str;

    }

    @SuppressLint("NewApi")
    protected static String getSerialID()
    {
        String sID = "";

        sID = Build.SERIAL;

        // A null or "unknown" serial is replaced by the fixed fallback string.
        if((sID == null) || ("unknown".equals(sID)) )
        {
            sID = "0000000000000000";
        }

        return sID;
    }

    protected static String getDeviceID()
    {

        TelephonyManager tm = (TelephonyManager) context.getSystemService (Context.TELEPHONY_SERVICE);
        String sID = tm.getDeviceId() != null ? tm.getDeviceId():"0000000000000000";


        return sID;
    }

    protected static String getInternalSDCardID(String expectedType)
    {
        final String cid     = "cid";

        String inf = "";
        // The path ends in "/device/", so appending "cid" reads e.g.
        // /sys/block/mmcblk0/device/cid.
        String internalSDCardInfoPath = getInternalSDCardInfoPath(expectedType);

        if(internalSDCardInfoPath != null)
        {
            inf = DeviceIdUtil.readFile(internalSDCardInfoPath + cid);
        }

        // Only an empty string is replaced; a null from readFile passes through unchanged.
        if("".equals(inf))
        {
            inf = "0000000000000000";
        }
        return inf;
    }

    protected static String getInternalSDCardInfoPath(String expectedType)
    {
        final String SYSTEM_PATH = "/sys/block/mmcblk";
        int pathnum = 3;
        String path = null;
        // Checks mmcblk0, mmcblk1 and mmcblk2 in that order, keeps the first whose type matches
        // and returns null if none do.
        for(int i=0;i<=pathnum-1;i++)
        {
            if((new File(SYSTEM_PATH + i + "/device/type")).exists())
            {
                String type = DeviceIdUtil.readFile(SYSTEM_PATH + i + "/device/type");
                // Only the file text is lowercased, so expectedType must already be lowercase to
                // match.
                if(type != null && expectedType.equals(type.toLowerCase()))
                {
                    path = SYSTEM_PATH + i + "/device/";
                    break;
                }
            }
        }

        return path;
    }


    protected static String getEncryptStr(String inStr,String encryptType)
    {
        MessageDigest md5;
        try
        {
            // An unknown algorithm name makes the method return the input unhashed.
            md5 = MessageDigest.getInstance(encryptType );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return inStr;
        }

        byte[] byteArray = inStr.getBytes();
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for ( int i = 0; i < md5Bytes.length; i++) {
            // Masking maps the signed byte to 0–255 and the zero pad keeps two digits per byte,
            // e.g. byte -1 gives "ff" and byte 10 gives "0a".
            int val=md5Bytes[i]&0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        inStr=hexValue.toString();
        return inStr;
    }
}
