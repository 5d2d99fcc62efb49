/*
 * Builds an Invoker from the class and method found two frames above dig in the stack trace of a
 * freshly created exception.
 */
package com.mitavio.lang;

public class InvokerDigger {

    /**
     * 通过StackTrace来确定Class
     * @return return
     */
    public static Invoker dig() {
        //直接抛出异常以获取调用栈
        try {
            throw new Exception();
        } catch (Exception ex) {
            StackTraceElement[] trace = ex.getStackTrace();
            // A JVM may omit stack frames, so a short trace yields null.
            if (trace.length < 3) {
                return null; //should not happen.
            }
            // Frame 0 is dig and frame 1 its caller, so index 2 is the caller's caller.
            StackTraceElement element = trace[2];
            Invoker invoker = new Invoker();
            invoker.setClazz(element.getClassName());
            invoker.setMethod(element.getMethodName());
            return invoker;
        }
    }
}
