/*
 * Serves one Http RPC call per request. It reads the length-prefixed serialized call header, maps
 * the requested service name to an implementation class through the project's HttpRPCConfigUtil,
 * and picks a compatible method with LangUtil. It then invokes that method on a new instance made
 * by the no-arg constructor. Parameters of type InputStream are fed from the request body after
 * the header. An optional binding map is stored per HTTP session in the project's
 * HttpRPCServerSessionManager before the call. Any failure, including an unmapped service or an
 * unmatched method, is logged to the servlet context and sent back as a serialized exception with
 * status 500.
 */
package com.mitavio.io.httpdao;

import com.mitavio.io.httprpc.HttpRPCConfigUtil;
import com.mitavio.io.httprpc.server.HttpRPCServerInputStream;
import com.mitavio.io.httprpc.server.HttpRPCServerSessionManager;
import com.mitavio.lang.Invoker;
import com.mitavio.lang.ObjectUtil;
import com.mitavio.util.LangUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.commons.io.IOUtils;

/**
 * 处理Http RPC请求。请求体：4字节big-endian长度N，N字节的序列化Object[]
 * {Invoker, Class[] 参数类型, Class 返回类型, Object[] 参数, Map 会话绑定或null}，其后是InputStream参数的内容。
 * 响应体：返回的InputStream内容，或序列化的返回值；失败时状态500，响应体为序列化的异常。
 */
public class HttpServletTool {

    /**
     * The body is read once and in order: the header must be consumed in full before the method
     * runs, because every byte after it belongs to the InputStream arguments.
     */
    @SuppressWarnings("unchecked")
    public static void processRequest(HttpServletRequest request, HttpServletResponse response,
            String projectName, ServletContext context) throws IOException {
        try {
            DataInputStream in = new DataInputStream(request.getInputStream());
            // For example, if the header length is 300, then 304 bytes precede the stream content:
            // 4 for this int and 300 for the header.
            int length = in.readInt();
            byte[] header = new byte[length];
            in.readFully(header);
            // The indexes are 0 for the Invoker, 1 for the parameter types, 2 for the return type,
            // 3 for the arguments and 4 for the session binding or null.
            Object[] call = ObjectUtil.byteArray2Object(header, Object[].class);
            Invoker invoker = (Invoker) call[0];
            Object[] args = (Object[]) call[3];
            // An unmapped name gives null, which is reported as ClassNotFoundException rather than
            // letting Class.forName fail on null.
            String className = HttpRPCConfigUtil.getUtil(projectName).getServiceClass(invoker.getClazz());
            if (className == null) {
                throw new ClassNotFoundException("no service mapped as " + invoker.getClazz());
            }
            Class clazz = Class.forName(className);
            // The match is loose: a Timestamp argument type finds a Date parameter. The result is
            // null when nothing fits, for example an Integer argument for a String parameter.
            Method method = LangUtil.getWeakMethodFromClass(clazz, invoker.getMethod(),
                    (Class[]) call[1], (Class) call[2]);
            if (method == null) {
                throw new NoSuchMethodException(invoker.toString());
            }
            if (LangUtil.paramContainsStreamClassType(method)) {
                Class[] types = method.getParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    if (types[i].equals(InputStream.class)) {
                        // The client sends null in this slot. It is replaced by a stream that
                        // starts right after the header.
                        args[i] = new HttpRPCServerInputStream(request, Integer.BYTES + length);
                    }
                }
            }
            // Without a binding no session is touched. With one, getSession creates a session if
            // the request has none.
            if (call[4] != null) {
                bindSession(request.getSession(), projectName, (Map<String,Object>) call[4]);
            }
            // A new instance is made on every call, so a service class needs an accessible no-arg
            // constructor.
            Object result = method.invoke(clazz.newInstance(), args);
            if (LangUtil.returnContainsStreamClassType(method)) {
                // The returned stream is copied raw, not serialized, and closed by
                // try-with-resources once the copy ends.
                try (InputStream returned = (InputStream) result) {
                    IOUtils.copy(returned, response.getOutputStream());
                }
            } else {
                // A non-stream result is sent serialized, so it must be Serializable. Primitive
                // returns arrive boxed from invoke.
                response.getOutputStream().write(ObjectUtil.object2ByteArray((Serializable) result));
            }
        } catch (Exception ex) {
            // The reflection wrapper is unwrapped so the client receives the service's own
            // exception, for example IllegalStateException("boom").
            Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
            context.log("Http RPC call failed", cause);
            // The status is set before the body is written.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            response.getOutputStream().write(ObjectUtil.object2ByteArray(cause));
        }
    }

    /**
     * Hands the binding to the project's session manager; once the HTTP session ends, its map is
     * removed there too.
     */
    private static void bindSession(HttpSession session, final String projectName,
            Map<String,Object> binding) {
        final HttpRPCServerSessionManager manager =
                HttpRPCServerSessionManager.getRPCSessionManager(projectName);
        // This runs on every call that carries a binding, each time under the current session id.
        manager.putSessionBindingMap(session.getId(), binding);
        // The key is per project, so one session used by two projects gets two listeners.
        String key = HttpRPCServerSessionManager.class.getName() + "." + projectName;
        // Only the first binding in a session registers the listener. Later calls only hand the
        // new map to the manager.
        if (session.getAttribute(key) == null) {
            session.setAttribute(key, new HttpSessionBindingListener() {
                public void valueBound(HttpSessionBindingEvent event) {
                }

                // This fires when the session is invalidated or expires, or when the attribute is
                // removed.
                public void valueUnbound(HttpSessionBindingEvent event) {
                    manager.removeSessionMap(event.getSession().getId());
                }
            });
        }
    }
}
