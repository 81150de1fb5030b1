package com.fenvilin.strong.library.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 有关日期的工具类
 */
public final class DateUtil {

    public static final String TYPE = "yyyy-MM-dd HH:mm";

    public static final String TYPE2 = "yyyy-MM-dd HH:mm:ss";

    /**
     * @param date 需要转换的日期，long类型
     * @param type 格式化的类型
     * @return 根据格式化类型转换日期
     * @description 把long类型的日期转换成String
     */
    public static String longToString(long date, String type) {
        // The value is milliseconds since the epoch, rendered in the device's default time zone.
        Date dates = new Date(date); // 给定日期
        // A new formatter per call, because SimpleDateFormat is not safe to share between threads.
        return new SimpleDateFormat(type).format(dates);
    }

    /**
     * @param date 需要转换的日期，String类型
     * @return root 转换的日期long类型 如果为null为0
     * @throws ParseException
     * @description 把string类型的日期转换成long
     */
    public static long stringToLong(String date) throws ParseException {
        // TYPE has no seconds, so results are whole minutes. Parsing stops once the pattern is
        // matched, so a string with seconds loses them here.
        Date sdDate = stringToDate(date, TYPE);
        if (sdDate == null) {
            return 0;
        }
        return dateToLong(sdDate);
    }

    public static long stringToLong2(String date) throws ParseException {
        Date sdDate = stringToDate(date, TYPE2);
        if (sdDate == null) {
            return 0;
        }
        return dateToLong(sdDate);
    }


    /**
     * @param date 需要转换的日期，string类型
     * @param type 格式化的类型
     * @return root 转换的日期，date类型
     * @throws ParseException
     * @description 把string类型的日期转换成date类型
     */
    public static Date stringToDate(String date, String type)
            throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat(type);
        // Throws ParseException when the start of the text does not fit the pattern.
        return dateFormat.parse(date);
    }

    /**
     * 功能：日期转换成Long型,以毫秒为单位
     *
     * @param date 需要转换的日期值
     * @return 以毫秒为单位的数值
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }
}
