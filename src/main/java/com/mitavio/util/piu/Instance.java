/*
 * Remote interface through which another process can ask a running instance for its information.
 */
package com.mitavio.util.piu;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *
 * 用于获取Instance 信息,比如运行status，pid等等
 */
public interface Instance extends Remote{
         public InstanceInfo getInfo() throws RemoteException;
}
