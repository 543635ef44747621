package org.garritra.broker.util.dispatchers;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.gui.util.Constants;

/**
 * Runs commands and stages files on this machine, as the user running the broker.
 */
public class LocalDispatchUtil extends DispatchUtil {

    /**
     * Nothing to connect to: the credential isn't used here.
     */
    public void connect(String host, UserCredential credential) throws Exception {
    }

    public void disconnect() {
    }

    public void executeCmd(String cmd) throws Exception {
        executeAndGetResult(cmd, 0);
    }

    /**
     * Runs the command through sh -c.
     *
     * @param timeout milliseconds the command may take, 0 for no limit
     * @return what the command printed, standard error included
     * @throws Exception when the command exits non-zero or passes the timeout
     */
    public String executeAndGetResult(String cmd, long timeout) throws Exception {
        File output = File.createTempFile("dispatch", ".out");
        try {
            ProcessBuilder builder = new ProcessBuilder(new String[] {"sh", "-c", cmd});
            builder.redirectErrorStream(true).redirectOutput(output);
            Process process = builder.start();
            if (timeout > 0 && !process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroyForcibly();
                throw new Exception("Command timed out after " + timeout + " ms: " + cmd
                    + "\n" + new String(Files.readAllBytes(output.toPath())));
            }
            String result = new String(Files.readAllBytes(output.toPath()));
            if (process.waitFor() != 0) {
                throw new Exception("Command exited with " + process.exitValue() + ": " + cmd
                    + "\n" + result);
            }
            return result;
        } finally {
            output.delete();
        }
    }

    public void stageIn(String srcUrl, String destPath) throws Exception {
        Files.copy(new URL(srcUrl).openStream(), new File(destPath).toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * @param destURL a file URL
     */
    public void stageOut(String srcPath, String destURL) throws Exception {
        Files.copy(new File(srcPath).toPath(), new File(new URI(destURL)).toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Polls for the file until it exists or duration milliseconds have passed.
     */
    public boolean detectFile(String localPath, long duration) throws Exception {
        long end = System.currentTimeMillis() + duration;
        while (!new File(localPath).exists()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(Constants.SAFE_SLEEP);
        }
        return true;
    }

    /**
     * Makes the directory and its missing parents.
     */
    public void makeDir(String dirPath) throws Exception {
        File dir = new File(dirPath);
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new Exception("Can't make directory " + dirPath);
        }
    }

    public String resolvePath(String pathSpec, boolean isFullyQualify) throws Exception {
        String path = pathSpec;
        if (path.equals("~") || path.startsWith("~/")) {
            path = System.getProperty("user.home") + path.substring(1);
        }
        return isFullyQualify ? new File(path).getCanonicalPath() : path;
    }
}
