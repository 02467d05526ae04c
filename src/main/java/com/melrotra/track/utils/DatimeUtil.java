/*
 * Produces current date and time strings in the device's default time zone, and splits a compact
 * yyyyMMddHHmmss stamp into date and time parts. getPureUtcTime and makePureTimeStamp emit that
 * compact form, which ParseDate and ParseTime take apart.
 */
package com.melrotra.track.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DatimeUtil {
    
    /**
     * 获取系统日期
     */
    public static String getUtcDate(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        // Splitting the full stamp on its single space keeps the yyyy-MM-dd half.
        String date = df.format(new Date()).split(" ")[0];
        return date;
    }
    
    /**
     * 获取系统时间
     */
    public static String getUtcTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Index 1 after the split is the HH:mm:ss half.
        String strtime = df.format(new Date()).split(" ")[1];
        return strtime;
    }
    
    /**
     * 获取系统时间戳
     */
    public static String getUtcDatTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String value = df.format(new Date());
        return value;
    }

    /**
     * 获取系统时间戳
     */
    public static String getPureUtcTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String value = df.format(new Date());
        return value;
    }

    /**
     * 格式化时间戳
     */
    public static String ParseDate(String timeStamp){
        // Needs at least 8 characters in yyyyMMdd order and returns yyyy-MM-dd; shorter input
        // throws StringIndexOutOfBoundsException.
        String ret=timeStamp.substring(0, 4);

        ret+="-";
        ret+=timeStamp.substring(4, 6);
        ret+="-";
        ret+=timeStamp.substring(6, 8);

        return ret;
    }

    /**
     * 格式化时间戳
     */
    public static String ParseTime(String timeStamp){
        // Characters 8–9 and 10–11 give hours and minutes, and everything from 12 on gives
        // seconds, so a 14-character stamp yields HH:mm:ss; input shorter than 12 characters
        // throws.
        String ret=timeStamp.substring(8, 10);
        ret+=":";
        ret+=timeStamp.substring(10, 12);
        ret+=":";
        ret+=timeStamp.substring(12);

        return ret;
    }

    /**
     * 获取系统时间戳
     */
    public static String makePureTimeStamp(){
        // Same pattern as getPureUtcTime, so its output can be passed to ParseDate and ParseTime.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String value = df.format(new Date());
        return value;
    }
}
