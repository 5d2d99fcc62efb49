package com.mitavio.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 为了接口线程能检测接口是否关闭
 */
public interface AliveDetectable extends Remote{

    /**
     * true if alive
     * @return alive
     * @throws RemoteException re
     */
    boolean isAlive() throws RemoteException;
    
}
