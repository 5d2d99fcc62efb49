/*
 * Reads sex and birth date from a Chinese citizen ID string by fixed character positions, chosen
 * by whether the length is 15 or 18. The birth date text is rebuilt as yyyy-MM-dd and handed to
 * the shared simple date parser. Any other length gives false for sex.
 */
package com.mitavio.util;

import java.util.Date;

public class ChineseCitizenIDTool {
    public static boolean getSexFromID(String val){
    	boolean sex = false;
        if (15 == val.length()) {// 15位身份证号
            // x/2*2 clears the low bit, so it differs from x only for an odd character code; '0'
            // is 48, so that means an odd digit.
            if (val.charAt(14)/2*2 != val.charAt(14)) {
                return true;
            }
            sex=false;
        }
        if (18 == val.length()) { // 18位身份证号
        	if (val.charAt(16)/2*2 != val.charAt(16)) {
                return true;
            }
            sex=false;
        }
        return sex;
    }
    
    public static Date getBirthdayFromID(String val){
    	String birthday="";
        if (15 == val.length()) {// 15位身份证号
            birthday=val.charAt(6) + "" + val.charAt(7);
            // Two-digit years below 10 become 20xx and the rest 19xx, so "05" gives 2005 and "85"
            // gives 1985.
            if (Integer.parseInt(birthday) < 10)
                birthday="20" + birthday;
            else
            	birthday="19" + birthday;
            birthday+="-" + val.charAt(8) + "" + val.charAt(9)
                   + "-" + val.charAt(10) + "" + val.charAt(11);
        }
        if (18 == val.length()) { // 18位身份证号
            // Characters 6 to 13 are yyyyMMdd, regrouped with dashes here.
            birthday=val.charAt(6) + "" + val.charAt(7) + "" + val.charAt(8)
                    + "" + val.charAt(9) + "-" + val.charAt(10) + ""
                    + val.charAt(11) + "-" + val.charAt(12) + ""
                    + val.charAt(13);
        }
        return NazcaFormater.parseSimpleDate(birthday);
    }
}
