package com.mitavio.util;

import java.util.Date;

public class Validator {
    /** 18位身份证号前17位的加权因子 */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以11的余数对应的校验码 */
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * Checks a Chinese citizen ID number.
     * @param id 15 or 18 characters
     * @return the error message, or "" when the number is valid
     */
    public static String getIDCardErrorMsg(String id) {
        if (id.length() != 15 && id.length() != 18) {
            return "ID number must be 15 or 18 characters long";
        }
        if (!id.matches("\\d{15}|\\d{17}[\\dX]")) {
            return "ID number must be digits, only the 18th may be X";
        }
        // The parser is lenient, so a date such as 0230 only counts when it formats back the same.
        Date birthday = ChineseCitizenIDTool.getBirthdayFromID(id);
        String dateStr = id.length() == 18 ? id.substring(6, 14) : id.substring(6, 12);
        if (!NazcaFormater.getMilitaryDateString(birthday).endsWith(dateStr)) {
            return "ID number holds no valid birth date";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            if (ID_CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return "ID number has a wrong check character";
            }
        }
        return "";
    }
}
