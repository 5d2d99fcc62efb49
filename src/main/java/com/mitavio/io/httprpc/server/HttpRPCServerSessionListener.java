package com.mitavio.io.httprpc.server;

import java.util.Map;

/**
 * Session Listener
 */
public interface HttpRPCServerSessionListener {
    
    /**
     * Session创建
     * @param curSessionId id
     * @param bindingObj map
     */
    void onSessionCreate(String curSessionId , Map<String,Object> bindingObj);

    /**
     * Session改变
     * @param curSessionId id
     * @param bindingObj map
     */
    void onSessionChged(String curSessionId , Map<String,Object> bindingObj);

    /**
     * Session销毁
     * @param curSessionId id
     * @param bindingObj map
     */
    void onSessionDestory(String curSessionId , Map<String,Object> bindingObj);
    
}
