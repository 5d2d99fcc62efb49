/*
 * Checks NLauncher's two launch paths using a shell script in a folder named "a b", so the path
 * with its space must reach the script intact. The script sleeps one second, then writes its first
 * argument to a file that the test reads back.
 */
package com.mitavio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs through stubs/bin/cmd and stubs/bin/wscript.exe, which the build puts first on PATH.
 */
public class NLauncherTest {

    /** A script in a folder whose name holds a space; it writes its first argument to out. */
    static Path script(Path dir, Path out) throws Exception {
        Path script = Files.createDirectories(dir.resolve("a b")).resolve("run.sh");
        // The one-second sleep means the file only exists once the script has finished, which
        // shows whether the launcher waited.
        Files.write(script, ("#!/bin/sh\nsleep 1\necho \"$1\" > '" + out + "'\n").getBytes());
        script.toFile().setExecutable(true);
        return script;
    }

    static String read(Path out) throws Exception {
        return new String(Files.readAllBytes(out), StandardCharsets.UTF_8).trim();
    }

    @Test
    void launcherRunsThroughCmdAndWaits(@TempDir Path dir) throws Exception {
        Path out = dir.resolve("out.txt");
        NLauncher.launcher(script(dir, out).toString(), "hello");
        // The file is read at once, so this passes only if launcher returned after the script
        // ended.
        assertEquals("hello", read(out));
    }

    @Test
    void launcherWithWBSRunsThroughTheScript(@TempDir Path dir) throws Exception {
        Path out = dir.resolve("out.txt");
        String tmpdir = System.getProperty("java.io.tmpdir");
        // java.io.tmpdir points into the test folder, with a trailing separator, only for this
        // call; finally restores it for other tests.
        System.setProperty("java.io.tmpdir", dir + File.separator);
        try {
            NLauncher.LuancherWithWBS(script(dir, out).toString(), "hello", true);
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
        // The file is polled for up to 100 × 100 ms, about 10 seconds, until it exists and is not
        // empty.
        for (int i = 0; i < 100 && !(Files.exists(out) && Files.size(out) > 0); i++) {
            Thread.sleep(100);
        }
        assertEquals("hello", read(out));
    }
}
