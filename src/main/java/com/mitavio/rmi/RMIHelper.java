package com.mitavio.rmi;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Logger;

/**
 * Registry的辅助类
 */
public class RMIHelper {
    
    private static Logger log = Logger.getLogger(RMIHelper.class.getName());
    
    private RMIHelper(){}
    
    /**
     * 开启Registry
     * @param port port
     * @return return
     * @throws RemoteException remote
     */
    public static Registry startRegistry(int port) throws RemoteException{
        Registry reg = LocateRegistry.createRegistry(port); 
        log.info("Registry created on " + port);
        return reg;
    }
    
    /**
     * 向Registry绑定RMI对象
     * @param reg reg
     * @param name name
     * @param object object
     * @throws RemoteException remote
     */
    public static void bind(Registry reg , String name , Remote object) throws RemoteException{
        reg.rebind(name, UnicastRemoteObject.exportObject(object,0));
        log.info("Stub for " + name + " bound, type is " + object.getClass().getName());
    }
    
    /**
     * 在Registry中查找RMI对象
     * @param ip ip
     * @param port port
     * @param name name
     * @param type type
     * @param <T> type
     * @return return
     * @throws RemoteException remote
     * @throws NotBoundException nobound
     */
    public static <T extends Remote> T lookup(String ip , int port , String name , Class<T> type) 
            throws RemoteException, NotBoundException{
        @SuppressWarnings("all")
        T object = (T)LocateRegistry.getRegistry(ip, port).lookup(name);
        log.info(name + " looked up from " + ip + ":" + port);
        return object;
    }
    
}
