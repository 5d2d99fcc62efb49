/*
 * Drives ProgramInstanceManager's single-instance lock. A stale lock file whose port nobody
 * answers is taken over and reported as an abnormal previous exit. A second tryLock is refused
 * after the first holder's Lockable is notified. The running instance can be found and queried
 * through its Instance. unLock deletes the file and ends the registry lookup on that port. A bare
 * file name is also locked and unlocked.
 */
package com.mitavio.util.piu;

import static org.junit.jupiter.api.Assertions.*;

import com.mitavio.rmi.RMIHelperTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProgramInstanceManagerTest {

    public interface AppLock extends Lockable {
    }

    public interface AppInstance extends Instance {
    }

    /**
     * Static so that calls on any Lock object are counted, including the exported one the second
     * tryLock reaches.
     */
    static int notified = 0;

    static class Lock implements AppLock {
        public void onAnotherInstance() {
            notified++;
        }
    }

    static class Info implements AppInstance {
        public InstanceInfo getInfo() {
            return new InstanceInfo("running", 42);
        }
    }

    @Test
    void secondInstanceIsTurnedAwayAndTheFirstNotified(@TempDir Path dir) throws Exception {
        ProgramInstanceManager manager = ProgramInstanceManager.getInstance();
        manager.setDefaultLockPort(RMIHelperTest.freePort());
        File lockFile = dir.resolve("app/app.lock").toFile();
        // This argument set, with Lockable itself as the type and no instance object, is refused
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> manager.tryLock(Lockable.class, new Lock(), lockFile, AppInstance.class, null));
        // Left by an instance that died: nobody answers on its port.
        lockFile.getParentFile().mkdirs();
        // The lock file's text is a port number; the same format is read back below to find the
        // registry.
        Files.write(lockFile.toPath(), String.valueOf(RMIHelperTest.freePort()).getBytes());
        manager.tryLock(AppLock.class, new Lock(), lockFile, AppInstance.class, new Info());
        assertTrue(manager.isIsPreviousExitAbnormal());

        // The refused attempt first notifies the holder, which raises notified to 1.
        assertThrows(InstanceExistException.class,
                () -> manager.tryLock(AppLock.class, new Lock(), lockFile, AppInstance.class, null));
        assertEquals(1, notified);
        // The lookup reaches the Info passed to the successful tryLock, whose pid is 42.
        assertEquals(42, manager.findProgramInstance(AppInstance.class, lockFile).getInfo().getPid());

        int port = Integer.parseInt(new String(Files.readAllBytes(lockFile.toPath())));
        manager.unLock(lockFile);
        assertFalse(lockFile.exists());
        // After unLock nothing can be looked up on the old port, so any exception passes.
        assertThrows(Exception.class, () -> LocateRegistry.getRegistry("127.0.0.1", port)
                .lookup(AppLock.class.getName()));

        // A bare file name lies in the working directory.
        File bare = new File("piu-test.lock");
        manager.tryLock(AppLock.class, new Lock(), bare, AppInstance.class, null);
        assertTrue(bare.exists());
        manager.unLock(bare);
    }
}
