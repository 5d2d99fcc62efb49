/*
 * Round-trips an Invoker through ObjectUtil byte arrays and Base64 text, both single-line and MIME
 * with CRLF lines. It also checks that InvokerDigger names the caller of the method that calls it,
 * and pins the equality rules of Invoker.
 */
package com.mitavio.lang;

import static org.junit.jupiter.api.Assertions.*;

import com.mitavio.codec.Base64;

import org.junit.jupiter.api.Test;

public class ObjectUtilTest {

    static Invoker invoker(String clazz, String method) {
        Invoker invoker = new Invoker();
        invoker.setClazz(clazz);
        invoker.setMethod(method);
        return invoker;
    }

    @Test
    void objectSurvivesByteArrayAndBase64() throws Exception {
        Invoker invoker = invoker("com.example.Service", "call");
        byte[] array = ObjectUtil.object2ByteArray(invoker);
        assertEquals(invoker, ObjectUtil.byteArray2Object(array, Invoker.class));
        String plain = ObjectUtil.object2Base64String(invoker);
        // The plain form has no line breaks, while the MIME form made below has CRLF lines, and
        // both must decode to an equal Invoker.
        assertFalse(plain.contains("\n"));
        assertEquals(invoker, ObjectUtil.base64String2Object(plain, Invoker.class));
        String lines = Base64.encodeToString(array, true);
        assertTrue(lines.contains("\r\n"));
        assertEquals(invoker, ObjectUtil.base64String2Object(lines, Invoker.class));
    }

    @Test
    void digNamesTheCallersCaller() {
        // dig is called inside callee, yet the result names this test method, one frame further
        // up.
        Invoker found = callee();
        assertEquals(invoker(ObjectUtilTest.class.getName(), "digNamesTheCallersCaller"), found);
    }

    private Invoker callee() {
        return InvokerDigger.dig();
    }

    @Test
    void invokersAreEqualOnClassAndMethod() {
        assertEquals(invoker("a", "m"), invoker("a", "m"));
        assertEquals(invoker("a", "m").hashCode(), invoker("a", "m").hashCode());
        // An Invoker with a null class and a null method equals another with both null.
        assertEquals(invoker(null, null), invoker(null, null));
        assertNotEquals(invoker("a", "m"), invoker("a", "n"));
        // With the same class and a null method, two Invokers are not equal; the test pins this as
        // observed behaviour.
        assertNotEquals(invoker("a", null), invoker("a", null));
        assertNotEquals(invoker("a", "m"), "a");
    }
}
