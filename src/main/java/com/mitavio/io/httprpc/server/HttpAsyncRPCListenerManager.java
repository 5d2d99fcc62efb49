/*
 * Lazily created process-wide singleton that records, for each AsyncContext, the listener class
 * and int hash passed at registration, wrapped in a ListenerSig. Registration and instance lookup
 * are both synchronized on the singleton and the class respectively. notifyListeners and
 * initService have empty bodies.
 */
package com.mitavio.io.httprpc.server;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.AsyncContext;

/**
 * Listener的管理器
 */
public class HttpAsyncRPCListenerManager {

    private HttpAsyncRPCListenerManager() { }
    /** 单例 */
    private static HttpAsyncRPCListenerManager manager = null;
    /** 所有Listener集合 */
    private Map<AsyncContext,ListenerSig> map = new HashMap<AsyncContext, ListenerSig>();

    private void initService() {
    }

    /**
     * 执行Listener（暂未实现）
     * @param listener listener
     */
    public void notifyListeners(Class listener) {
    }

    /**
     * 注册Listener
     * @param listener listener
     * @param hash hash
     * @param ac async context
     */
    public synchronized void registListener(Class listener,int hash,AsyncContext ac) {
        // HashMap keyed by AsyncContext, so registering the same context again replaces its
        // earlier listener and hash.
        map.put(ac,new ListenerSig(listener,hash));
    }

    /**
     * 获取实例
     * @return return
     */
    public static synchronized HttpAsyncRPCListenerManager getManager(){
        if(manager == null){
            manager = new HttpAsyncRPCListenerManager();
        }
        return manager;
    }
    
    /**
     * Inner, non-static class, so each instance is tied to an enclosing manager; it only holds the
     * class and hash pair.
     */
    class ListenerSig{
        private Class listener;
        private int lisHash;

        public ListenerSig(){}
        
        public ListenerSig(Class listener,int hash){
            this.lisHash = hash;
            this.listener = listener;
        }
        
        public Class getListener(){
            return this.listener;
        }
        
        public void setListener(Class _listener){
            this.listener = _listener;
        }
        
        public int getLisHash(){
            return this.lisHash;
        }
        
        public void setLisHash(int _lisHash){
            this.lisHash = _lisHash;
        }
    }
}
