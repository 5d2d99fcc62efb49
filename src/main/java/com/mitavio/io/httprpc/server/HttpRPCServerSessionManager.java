/*
 * Keeps one session store per project name, each holding a map from session id to that session's
 * bound data and a set of listeners told about creation, change and removal. getRPCSessionManager
 * builds a store on first request and loads the listener classes that HttpRPCConfigUtil lists for
 * that project. putSessionBindingMap fires create for a new id and change when the new map differs
 * from the old one. removeSessionMap fires destroy before deleting. Listeners run on the calling
 * thread.
 */
package com.mitavio.io.httprpc.server;

import com.mitavio.io.httprpc.HttpRPCConfigUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于服务器创建存储Session
 */
public class HttpRPCServerSessionManager {
    
    /**
     * Plain HashMap; in the shown code it is only touched inside the synchronized
     * getRPCSessionManager.
     */
    private static Map<String,HttpRPCServerSessionManager> managerMap = 
            new HashMap<String,HttpRPCServerSessionManager>();

    private Set<HttpRPCServerSessionListener> listeners = null;
    
    /**
     * sessionId --> data map
     */
    private Map<String,Map<String,Object>> sessionMap = 
            new ConcurrentHashMap<String,Map<String,Object>>();
    
    
    private HttpRPCServerSessionManager(String name) {
        this.listeners = new HashSet<HttpRPCServerSessionListener>();
        initListeners(name);
    }
    
    
    /**
     * Each configured name is loaded and built with its no-arg constructor. Classes that are not
     * listeners are reported on standard output and skipped. Any exception for one name is
     * printed, and the loop moves on to the next name.
     */
    private void initListeners(String name){
        Set<String> names = HttpRPCConfigUtil.getUtil(name).getListeners();
        for(String listenerName : names){
            try {
                Class clazz = Class.forName(listenerName);
                clazz.newInstance();
                Object listener = clazz.newInstance();
                if(listener instanceof HttpRPCServerSessionListener){
                    getListeners().add((HttpRPCServerSessionListener)listener);
                }else{
                    System.out.println(listenerName +
                            " is not instanceof HttpRPCServerSessionListener");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public static synchronized HttpRPCServerSessionManager getRPCSessionManager(String prjName){
        HttpRPCServerSessionManager manager = null;
        // For example, the first call with "demo" builds and caches a manager, and every later
        // call with "demo" returns that same instance.
        if(managerMap.get(prjName) == null){
            manager = new HttpRPCServerSessionManager(prjName);
            managerMap.put(prjName, manager);
        }else{
            manager = managerMap.get(prjName);
        }
        return manager;
    }
    
    
    public void addSessionListener(HttpRPCServerSessionListener listener){
        getListeners().add(listener);
    }
    
    public void putSessionBindingMap(String session,Map<String,Object> map){
        // put returns the previous map, which picks the event: null means a new session and fires
        // create, an unequal map fires change, and an equal map fires nothing.
        Map<String,Object> pre = sessionMap.put(session, map);
        if(pre == null){
            fireOnSessionCreate(session, map);
        }else if(!map.equals(pre)){
            fireOnSessionChged(session, map);
        }
    }
    
    public void removeSessionMap(String session){
        // Destroy fires with the stored map before removal so listeners still see the data; an
        // unknown id fires nothing and the remove does nothing.
        if(sessionMap.containsKey(session)){
            fireOnSessionDestory(session, sessionMap.get(session));
        }
        sessionMap.remove(session);
    }

    /**
     * 仅用于自行接口实现来操作数据
     * @return SessionMap
     */
    @Deprecated
    public Map<String, Map<String, Object>> getSessionMap() {
        return sessionMap;
    }
    
    private void fireOnSessionCreate(String id , Map<String,Object> bindingObj){
        // Listeners are called in HashSet iteration order, which is unspecified.
        for(HttpRPCServerSessionListener listener : getListeners()){
            listener.onSessionCreate(id, bindingObj);
        }
    }
    
    private void fireOnSessionDestory(String id , Map<String,Object> bindingObj){
        for(HttpRPCServerSessionListener listener : getListeners()){
            listener.onSessionDestory(id, bindingObj);
        }
    }
    
    private void fireOnSessionChged(String id , Map<String,Object> bindingObj){
        for(HttpRPCServerSessionListener listener : getListeners()){
            listener.onSessionChged(id, bindingObj);
        }
    }
    
    /**
     * Returns the live set, so changes made by callers change who gets notified.
     */
    public Set<HttpRPCServerSessionListener> getListeners() {
        return listeners;
    }
    
}
