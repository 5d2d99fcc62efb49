/*
 * Pins the behaviour of the util helpers with fixed inputs: ID number parsing and validation,
 * size, duration and date formatting, CollectionUtil's clamped sub-list, and LangUtil's loose
 * method match and stream checks used by Http RPC dispatch.
 */
package com.mitavio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;

public class UtilTest {

    @Test
    void citizenIdGivesSexAndBirthday() {
        // The results follow the parity of the sequence digit: 3 is odd and gives true, 2 is even
        // and gives false. For the 15-character form, the last digit 3 is used.
        assertTrue(ChineseCitizenIDTool.getSexFromID("110105199003071239"));
        assertFalse(ChineseCitizenIDTool.getSexFromID("110105200002290021"));
        // A leap day is accepted as a birthday.
        assertEquals("2000-02-29", NazcaFormater.getSimpleDateString(
                ChineseCitizenIDTool.getBirthdayFromID("110105200002290021")));
        assertTrue(ChineseCitizenIDTool.getSexFromID("110105900307123"));
        // Two-digit years are expanded: 90 becomes 1990, while 05 below becomes 2005.
        assertEquals("1990-03-07", NazcaFormater.getSimpleDateString(
                ChineseCitizenIDTool.getBirthdayFromID("110105900307123")));
        assertEquals("2005-03-07", NazcaFormater.getSimpleDateString(
                ChineseCitizenIDTool.getBirthdayFromID("110105050307124")));
    }

    @Test
    void validatorNamesWhatIsWrongWithAnId() {
        // The check character works out as follows: the weighted sum of the first 17 digits is
        // 190, 190 % 11 = 3, and ID_CHECK_CODES.charAt(3) is '9', matching the last character.
        assertEquals("", Validator.getIDCardErrorMsg("110105199003071239"));
        assertEquals("", Validator.getIDCardErrorMsg("110105900307123"));
        // A check character of X is accepted in the last place.
        assertEquals("", Validator.getIDCardErrorMsg("11010519491231002X"));
        assertTrue(Validator.getIDCardErrorMsg("1101051990").contains("15 or 18"));
        // Eighteen commas pass the length check and fail the pattern.
        assertTrue(Validator.getIDCardErrorMsg(",,,,,,,,,,,,,,,,,,").contains("digits"));
        // February 30 is rolled over by the lenient parser, so the formatted date no longer ends
        // with 19900230 and the birth date is rejected.
        assertTrue(Validator.getIDCardErrorMsg("110105199002301234").contains("birth date"));
        assertTrue(Validator.getIDCardErrorMsg("110105900230123").contains("birth date"));
        // Changing only the last character to 8 breaks the check, since the expected character is
        // 9.
        assertTrue(Validator.getIDCardErrorMsg("110105199003071238").contains("check character"));
    }

    @Test
    void formaterFormatsSizesSecondsAndDates() {
        assertEquals("0.5 KB", NazcaFormater.formatSize(512));
        // 1536 × 1024 bytes is exactly 1.5 MB.
        assertEquals("1.5 MB", NazcaFormater.formatSize(1536 * 1024));
        assertEquals("0秒", NazcaFormater.formatSeconds(0));
        // 90061 seconds = 86400 + 3600 + 60 + 1. The case below shows that zero middle units are
        // still printed, as in 1小时0分钟5秒.
        assertEquals("1天1小时1分钟1秒", NazcaFormater.formatSeconds(90061));
        assertEquals("1小时0分钟5秒", NazcaFormater.formatSeconds(3605));
        Date date = NazcaFormater.parseSimpleDateTime("2026-12-18 10:20:30");
        assertEquals("2026-12-18 10:20:30", NazcaFormater.getSimpleDateTimeString(date));
        assertEquals("2026-12-18 10:20", NazcaFormater.getSimpleDateTimeString(date, true));
        assertEquals("2026年12月18日 10:20", NazcaFormater.getChineseDateTimeString(date, true));
        assertEquals("202612181020", NazcaFormater.getMilitaryDateTimeString(date, true));
        // A null date formats as an empty string, not as an exception.
        assertEquals("", NazcaFormater.getSimpleDateTimeString(null, true));
    }

    @Test
    void safeSubListCutsAtTheEnd() {
        List<Integer> list = Arrays.asList(0, 1, 2, 3, 4);
        // The arguments (1, 2) yield two elements, and an end past the list is cut to its size.
        assertEquals(Arrays.asList(1, 2), CollectionUtil.safeSubList(list, 1, 2));
        assertEquals(Arrays.asList(3, 4), CollectionUtil.safeSubList(list, 3, Integer.MAX_VALUE));
        assertEquals(Collections.emptyList(), CollectionUtil.safeSubList(list, 5, 1));
        // A start at the size, or a null list, gives an empty list.
        assertEquals(Collections.emptyList(), CollectionUtil.safeSubList(null, 0, 1));
    }

    @Test
    void weakMatchTakesSubclassParameters() throws Exception {
        Method method = LangUtil.getWeakMethodFromClass(NazcaFormater.class, "getSimpleDateString",
                new Class[] {Timestamp.class}, String.class);
        assertEquals(NazcaFormater.class.getMethod("getSimpleDateString", Date.class), method);
        // A supertype argument finds nothing, and so does the requested return type Object for a
        // method that returns String.
        assertNull(LangUtil.getWeakMethodFromClass(NazcaFormater.class, "getSimpleDateString",
                new Class[] {Object.class}, String.class));
        assertNull(LangUtil.getWeakMethodFromClass(NazcaFormater.class, "getSimpleDateString",
                new Class[] {Date.class}, Object.class));
        Method toBytes = IOUtils.class.getMethod("toByteArray", InputStream.class);
        assertTrue(LangUtil.paramContainsStreamClassType(toBytes));
        // toByteArray takes a stream but returns byte[], so only the parameter check is true.
        assertFalse(LangUtil.returnContainsStreamClassType(toBytes));
    }
}
