package com.mitavio.util;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public final class NLauncher {
    
    /**
     * Launches the program through a temporary VBScript run by wscript.exe.
     * @param path String
     * @param args String
     * @param isBlock whether to wait for the script to finish
     * @throws Exception
     */
    public static void LuancherWithWBS(String path, String args, boolean isBlock) throws Exception {
        StringBuilder sb = new StringBuilder();
        // chr(34) puts double quotes around the path so that paths with spaces run as one command.
        sb.append("CreateObject(\"wscript.shell\").Run chr(34) & ");
        // A double quote inside a VBScript string is written twice.
        sb.append("\"").append(path.replace("\"", "\"\"")).append("\"");
        sb.append(" & chr(34)");
        if (args != null) {
            sb.append(" & ");
            // The arguments are passed as one quoted VBScript string added after the quoted path and
            // a space.
            sb.append("\" ").append(args.replace("\"", "\"\"")).append("\"");
        }
        // The ",1" argument is the window style for Run.
        sb.append(",1");
        // The tmpdir value is used as is, so it has to end with a separator.
        String tmpVbsPath = System.getProperty("java.io.tmpdir") + UUID.randomUUID().toString() + ".vbs";
        System.out.println(tmpVbsPath);
        FileUtils.writeStringToFile(new File(tmpVbsPath), sb.toString(), "GBK");
        Process p = Runtime.getRuntime().exec(new String[] {"wscript.exe", tmpVbsPath});
        if (isBlock) {
            p.waitFor();
            new File(tmpVbsPath).delete();
        }
    }
    
    public static void launcher(String path, String args) throws IOException, InterruptedException {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd /c ");
        sb.append("\"");
        // cmd /c strips the outer quotes, so the inner ones keep a path with spaces intact, e.g.
        // "d:/a b/update.exe".
        sb.append("\"").append(path).append("\"").append(" ");
        if (args != null) {
            sb.append(args);
        }
        sb.append("\"");
        System.out.println(sb.toString());
        try {
            Process p = Runtime.getRuntime().exec(sb.toString());
            // Blocks until the started command finishes.
            p.waitFor();
        } catch (IOException ex) {
            throw ex;
        } catch (InterruptedException ex) {
            throw ex;
        }
    }
    
    public static void main(String args[]) {
        System.out.println(Validator.getIDCardErrorMsg(",,,,,,,,,,,,,,,,,,"));
        try {
            launcher("d:/a b/update.exe", null);
        } catch (IOException ex) {
            Logger.getLogger(NLauncher.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(NLauncher.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
