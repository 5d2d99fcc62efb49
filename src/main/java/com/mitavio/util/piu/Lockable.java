/*
 * Remote callback that a starting instance calls on the running instance it finds through the lock
 * file.
 */
package com.mitavio.util.piu;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 当新实例运行时，通过此接口通知旧实例；旧实例一般会尝试将自己alert到顶层
 */
public interface Lockable extends Remote {
        public void onAnotherInstance() throws RemoteException;
}
