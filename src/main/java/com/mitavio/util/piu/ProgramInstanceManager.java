/*
 * Keeps one program instance per lock file by pairing a file that stores a port with an RMI
 * registry listening on the loopback address at that port. tryLock reads the port from the file,
 * looks up the old instance's lock object there and calls onAnotherInstance; if that call succeeds
 * it stops with InstanceExistException, and if no peer is found or it is dead, startup goes on. It
 * then starts a registry, binds the lock object and the optional Instance under their interface
 * names, and writes the port actually used to the file. unLock undoes this, and
 * findProgramInstance lets another process reach the running instance through the same file.
 */
package com.mitavio.util.piu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

public class ProgramInstanceManager {

    /**
     * Holds the port read from the lock file, then the default set in doLock, and finally the port
     * the registry actually got.
     */
    private int lockPort = 0;
    private int defaultLockPort = 34412;
    private boolean isPreviousExitAbnormal = false;
    private String localIP = "127.0.0.1";
    /**
     * The registry and every exported object listen only on localIP, so they can be reached only
     * from this host.
     */
    private final RMIServerSocketFactory localServerSocketFactory =
            port -> new ServerSocket(port, 0, InetAddress.getByName(localIP));
    private static ProgramInstanceManager instance = null;
    private static final int MAX_TRY_PORT_TIME = 10;
    public int ERR_LOCK_FILE_IO_EXCEPTION = 99001;
    public int ERR_START_RMI_SERVER_FAILED = 99011;
    public int ERR_READ_LOCK_FILE_FAILED = 99021;
    public int INSTANCE_EXIST = 99031;
    private Registry registry = null;
    /** The objects exported for the registry, unexported again by unLock. */
    private final List<Remote> exported = new ArrayList<Remote>();

    private ProgramInstanceManager() {
        lockPort = defaultLockPort;
    }

    /**
     * Tries port, port+1 and so on, recursing until createRegistry succeeds. tryTime counts the
     * attempts, so a start at 0 gives at most 11 tries (for example 34412 through 34422) before
     * LockFailedException.
     */
    private int initRMIRegistry(int tryTime, int port) throws LockFailedException {
        if (tryTime > MAX_TRY_PORT_TIME) {
            throw new LockFailedException(ERR_START_RMI_SERVER_FAILED, "start rmi server failed");
        }
        try {
            registry = LocateRegistry.createRegistry(port, null, localServerSocketFactory);
            return port;
        } catch (RemoteException ex) {
            System.out.println("[warn] piu bind rmi to port:"+port+" failed! ");
            port += 1;
            tryTime += 1;
            return initRMIRegistry(tryTime, port);
         }
    }

    /**
     * Creates the singleton lazily; the method is synchronized so that concurrent first calls
     * still produce one manager.
     */
    public synchronized static ProgramInstanceManager getInstance() {
        if (instance == null) {
            instance = new ProgramInstanceManager();
        }
        return instance;
    }

    public <T extends Instance, V extends Lockable> void tryLock(
            Class<V> lockInterfaceClazz, V thisLock, File lockFile,
            Class<T> instanceInterfaceClazz, T instanceimpl) throws InstanceExistException, LockFailedException {
        int lastLockPort = 0;
        // The subinterface's name is the binding key shared by old and new instances, so the base
        // Lockable or a class is rejected.
        if (lockInterfaceClazz == Lockable.class || !(lockInterfaceClazz.isInterface())) {
            throw new IllegalArgumentException("lockInterfaceClazz 必须为Lockable 子类，且为interface");
        }
        lastLockPort = testAndGetPortFromLockFile(lockFile);
        if (lastLockPort >= 0) { //notify previous client 
            System.out.println(System.currentTimeMillis() + "#" + "check instance");
            // Returns normally when nobody answers, and throws when the old instance accepts the
            // notification, which ends tryLock before any lock is taken.
            checkAndnotifyOldInstance(lockPort, lockInterfaceClazz);
            // Reached only when the file still held a port but no instance answered, meaning an
            // earlier run left its lock file behind.
            isPreviousExitAbnormal = true;
        }
        doLock(lockInterfaceClazz, thisLock, lockFile);
        if (instanceimpl != null) {
            installInstance(instanceInterfaceClazz, instanceimpl);
        }
    }

    /**
     * Creates the registry on first use, exports impl on an anonymous port bound to localIP, and
     * rebinds it under the interface's fully qualified name; exported records impl so unLock can
     * release it.
     */
    private void startRMIServer(Class iface, Remote impl) throws LockFailedException {
        try {
            if (registry == null) {
                lockPort = initRMIRegistry(0, lockPort);
            }
            registry.rebind(iface.getName(),
                    UnicastRemoteObject.exportObject(impl, 0, null, localServerSocketFactory));
            exported.add(impl);
            System.out.println(System.currentTimeMillis()+" #"+iface.getName()+"bind");
        } catch (RemoteException ex) {
            ex.printStackTrace();
            throw new LockFailedException(ERR_START_RMI_SERVER_FAILED, "start rmi server failed");
        }
    }

    private <T extends Lockable> void doLock(Class<T> interfaceClazz, T lock, File lockFile)
            throws LockFailedException {
        // Resets to the default so a port read from a stale file is not reused; initRMIRegistry
        // may still move it upward if the port is taken.
        lockPort = getDefaultLockPort();
        // The stale file is removed before the registry starts, and it is rewritten only after
        // binding succeeds.
        if (lockFile.exists()) {
            lockFile.delete();
        }
        startRMIServer(interfaceClazz, lock);

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // The absolute form has a parent directory even for a bare file name.
            if (!lockFile.getAbsoluteFile().getParentFile().exists()) {
                lockFile.getAbsoluteFile().getParentFile().mkdirs();
            }
            lockFile.createNewFile();
            fw = new FileWriter(lockFile);
            bw = new BufferedWriter(fw);
            // Stores the port the registry actually bound, for example 34413 if 34412 was busy, so
            // later instances look up the right port.
            bw.write(String.valueOf(lockPort));
            bw.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new LockFailedException(ERR_LOCK_FILE_IO_EXCEPTION, "lock file io exception");
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Treats a failed lookup, or a callback that throws RemoteException, as a missing old instance
     * and returns quietly.
     */
    private <T extends Lockable> void checkAndnotifyOldInstance(
            int port, Class<T> clazz) throws InstanceExistException {

        Lockable thatLock = null;
        try {
            thatLock = (Lockable) LocateRegistry.getRegistry(
                    localIP, port).lookup(clazz.getName());
        } catch (Exception ex) {
            System.out.println("get previous instance lock failed! that instance may not exist!");
            return;
        }
        try {
            thatLock.onAnotherInstance();
        } catch (RemoteException ex) {
            System.out.println("notify previous instance failed! taht instance may not alive!");
            return;
        }
        throw new InstanceExistException(INSTANCE_EXIST, "another instance exist");
    }

    /**
     * Returns the stored port, or -1 when the file is missing, empty (in which case it is also
     * deleted) or unreadable; a port that is found also overwrites lockPort.
     */
    private int testAndGetPortFromLockFile(File lockFile) {
        if (lockFile.exists()) {
            //read content 
            FileReader fr = null;
            try {
                fr = new FileReader(lockFile);
                char[] buf = new char[1024];
                fr.read(buf);
                // A single read fills at most 1024 chars; trim also strips the zero chars left in
                // the unused part of buf.
                String str = new String(buf).trim();
                if (str.isEmpty()) {
                    lockFile.delete();
                    return -1;
                }
                lockPort = Integer.parseInt(str);
                return lockPort;
            } catch (IOException ex) {
                ex.printStackTrace();
                return -1;
            } finally {
                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Failures to publish the Instance are rethrown under ERR_READ_LOCK_FILE_FAILED, so they are
     * reported with a different code from lock failures.
     */
    private void installInstance(Class instanceInterfaceClazz, Instance instanceImpl)
            throws LockFailedException {
        try {
            startRMIServer(instanceInterfaceClazz, instanceImpl);
        } catch (LockFailedException ex) {
            ex.printStackTrace();
            throw new LockFailedException(ERR_READ_LOCK_FILE_FAILED, "start rmi server failed");
        }
    }

    /**
     * Returns without deleting the file when this manager never started a registry; otherwise it
     * releases every binding and export before removing the file.
     */
    public void unLock(File lockFile) {

        if (registry == null) {
            return;
        }
        try {
            // The objects are bound under the subinterface names that tryLock was given.
            for (String name : registry.list()) {
                registry.unbind(name);
            }
            for (Remote impl : exported) {
                // Passing true unexports the object even while calls to it are still in progress.
                UnicastRemoteObject.unexportObject(impl, true);
            }
            exported.clear();
            UnicastRemoteObject.unexportObject(registry, true);
            registry = null;
        } catch (RemoteException ex) {
            ex.printStackTrace();
        } catch (NotBoundException ex) {
            ex.printStackTrace();
        }
        if (lockFile.exists()) {
            lockFile.delete();
        }
    }

    /**
     * Used on the client side: reads the port from the lock file and returns the stub bound under
     * t's name in that registry.
     */
    public <T extends Instance> T findProgramInstance(Class<T> t, File lockFile)
            throws NotBoundException, RemoteException {
        // When the file is missing or empty the port is -1: no instance holds the lock.
        int insPort = testAndGetPortFromLockFile(lockFile);
        if (insPort < 0) {
            throw new NotBoundException("no lock file " + lockFile);
        }
        T insce = null;
        try {
            insce = (T) LocateRegistry.getRegistry(
                    localIP, insPort).lookup(t.getName());
        } catch (RemoteException ex) {
            System.out.println("find instance failed!");
            throw ex;
        } catch (NotBoundException ex) {
            System.out.println("no program instance find");
            throw ex;
        }
        return insce;
    }

    public boolean isIsPreviousExitAbnormal() {
        return isPreviousExitAbnormal;
    }

    public void setIsPreviousExitAbnormal(boolean isPreviousExitAbnormal) {
        this.isPreviousExitAbnormal = isPreviousExitAbnormal;
    }

    public int getDefaultLockPort() {
        return defaultLockPort;
    }

    /**
     * Only later doLock calls use this value; tryLock's check of the old instance uses the port
     * stored in the file.
     */
    public void setDefaultLockPort(int defaultLockPort) {
        this.defaultLockPort = defaultLockPort;
    }
}
