package com.mitavio.rmi;

/**
 * 用于AliveDetect的通知
 */
public interface AliveDetectListener {
    
    /**
     * 用于在连接被重新建立时进行Listener的重新绑定
     * @param newObject newObject
     */
    void onReconnected(AliveDetectable newObject);
    
}
