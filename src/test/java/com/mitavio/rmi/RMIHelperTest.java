/*
 * Exercises RMIHelper's registry, bind and lookup on a free local port. It also checks
 * AliveDetectThread: while the watched remote answers, the listener is not called, and once the
 * remote is unexported the thread gets a replacement from reconnect and passes it to the listener.
 */
package com.mitavio.rmi;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class RMIHelperTest {

    public interface Echo extends AliveDetectable {
        String echo(String text) throws RemoteException;
    }

    static class EchoImpl implements Echo {
        public boolean isAlive() {
            return true;
        }

        public String echo(String text) {
            return text;
        }
    }

    /**
     * The system picks a free port, and the socket is closed on return so the caller can bind that
     * port. ProgramInstanceManagerTest uses it too.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void boundObjectIsLookedUpAndCalled() throws Exception {
        int port = freePort();
        Registry reg = RMIHelper.startRegistry(port);
        RMIHelper.bind(reg, "echo", new EchoImpl());
        assertEquals("hi", RMIHelper.lookup("localhost", port, "echo", Echo.class).echo("hi"));
    }

    @Test
    void deadObjectIsReconnectedAndListenerTold() throws Exception {
        EchoImpl first = new EchoImpl();
        EchoImpl second = new EchoImpl();
        AliveDetectThread thread = new AliveDetectThread(
                (AliveDetectable) UnicastRemoteObject.exportObject(first, 0)) {
            protected AliveDetectable reconnect() {
                return second;
            }
        };
        BlockingQueue<AliveDetectable> told = new LinkedBlockingQueue<AliveDetectable>();
        thread.addAliveDetectListener(told::add);
        thread.setDetectInterval(50);
        thread.setDaemon(true);
        thread.start();
        // At a 50 ms interval, 300 ms allows about six checks, none of which may report a change
        // while first is still exported.
        assertNull(told.poll(300, TimeUnit.MILLISECONDS));
        // Forced unexport makes calls on the stub fail, so the next check reconnects. The poll
        // allows up to 10 seconds for the listener to get second.
        UnicastRemoteObject.unexportObject(first, true);
        assertSame(second, told.poll(10, TimeUnit.SECONDS));
        thread.interrupt();
    }
}
