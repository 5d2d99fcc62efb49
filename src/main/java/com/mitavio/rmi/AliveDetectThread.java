/*
 * Background thread that periodically checks a remote AliveDetectable and replaces it when it is
 * null, reports not alive, or throws RemoteException. Subclasses supply reconnect; after a
 * non-null result every registered AliveDetectListener gets onReconnected on this thread. Checks
 * repeat every detectInterval milliseconds until the thread is interrupted. Listeners live in a
 * CopyOnWriteArrayList, so other threads may add or remove them while a notification loop runs on
 * a snapshot.
 */
package com.mitavio.rmi;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * AliveDetectable对象检测，当RemoteException发生时，进行重连，并通知Listener
 * 注： 因为是抽象类，启动请使用<code>
 *      AliveDetectThread t = new AliveDetectThread(object){
 *          protected AliveDetectable reconnect(){...}
 *      };
 *      t.setDaemon(true);
 *      t.start();
 *      </code>
 */
public abstract class AliveDetectThread extends Thread {
    
    private static Logger log = Logger.getLogger(AliveDetectThread.class.getName());
    /**
     * 被检测的RMI对象
     */
    private AliveDetectable object;

    /**
     * 检测间隔
     */
    private long detectInterval = 5 * 60 * 1000;

    private List<AliveDetectListener> listeners = new CopyOnWriteArrayList<AliveDetectListener>();
    
    /**
     * Constructor
     * @param object object
     */
    public AliveDetectThread(AliveDetectable object) {
        this.object = object;
    }
    
    /**
     * 检测间隔
     * @return interval
     */
    public long getDetectInterval() {
        return detectInterval;
    }

    /**
     * 检测间隔
     * @param detectInterval interval
     */
    public void setDetectInterval(long detectInterval) {
        this.detectInterval = detectInterval;
    }
    
    @Override
    public void run(){
        while(!isInterrupted()){
            try {
                // A null object counts as dead, so after a failed reconnect the next cycle tries
                // again.
                if(object == null || !object.isAlive()){
                    object = retry(null);
                }
            } catch (RemoteException ex) {
                object = retry(ex);
            }
            try {
                // An interrupt wakes the sleep early. Catching InterruptedException clears the
                // flag, so interrupt() sets it again and the loop condition then ends the thread.
                sleep(detectInterval);
            } catch (InterruptedException ex) {
                log.info("Detecting thread being destroied ...");
                interrupt();
            }
        }
    }
    
    private AliveDetectable retry(Exception ex){
        log.log(Level.WARNING,"Remote object dead, will retry",ex );
        // reconnect runs on this thread. Its result replaces the checked object even when it is
        // null, but listeners hear only of non-null results.
        AliveDetectable reconnected = reconnect();
        if(reconnected != null){
            fireOnReconnected(reconnected);
        }
        return reconnected;
    }
    
    protected abstract AliveDetectable reconnect();

    /**
     * 添加Listener
     * @param l l
     */
    public void addAliveDetectListener(AliveDetectListener l){
        // Null listeners are ignored, so a notification never calls onReconnected on null.
        if(l != null){
            this.listeners.add(l);
        }
    }
    
    /**
     * 移除Listener
     * @param l l
     */
    public void removeAliveDetectListener(AliveDetectListener l){
        if(l != null){
            this.listeners.remove(l);
        }
    }
    
    private void fireOnReconnected(AliveDetectable newObject){
        for(AliveDetectListener l : listeners){
            l.onReconnected(newObject);
        }
    }
}
