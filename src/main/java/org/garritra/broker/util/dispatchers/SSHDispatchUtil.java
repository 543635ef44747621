package org.garritra.broker.util.dispatchers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.gui.util.Constants;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

/**
 * Runs commands and stages files on another host over SSH (port 22), logged in with the
 * credential's username and password.
 */
public class SSHDispatchUtil extends DispatchUtil {

    private Session session;
    private ChannelSftp sftp;

    public void connect(String host, UserCredential credential) throws Exception {
        session = new JSch().getSession(credential.getUsername(), host, 22);
        session.setPassword(credential.getPassword());
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        sftp = (ChannelSftp) session.openChannel("sftp");
        sftp.connect();
    }

    public void disconnect() {
        if (sftp != null) {
            sftp.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }
    }

    public void executeCmd(String cmd) throws Exception {
        executeAndGetResult(cmd, 0);
    }

    /**
     * Runs the command through sh -c on the host.
     *
     * @param timeout milliseconds the command may take, 0 for no limit
     * @return what the command printed, standard error included
     * @throws Exception when the command exits non-zero or passes the timeout
     */
    public String executeAndGetResult(String cmd, long timeout) throws Exception {
        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        channel.setCommand("sh -c '" + cmd.replace("'", "'\\''") + "'");
        channel.setInputStream(null);
        channel.setOutputStream(output);
        channel.setErrStream(output);
        channel.connect();
        long end = System.currentTimeMillis() + timeout;
        try {
            while (!channel.isClosed()) {
                if (timeout > 0 && System.currentTimeMillis() >= end) {
                    throw new Exception("Command timed out after " + timeout + " ms: " + cmd
                        + "\n" + output);
                }
                Thread.sleep(50);
            }
        } finally {
            channel.disconnect();
        }
        if (channel.getExitStatus() != 0) {
            throw new Exception("Command exited with " + channel.getExitStatus() + ": " + cmd
                + "\n" + output);
        }
        return output.toString();
    }

    public void stageIn(String srcUrl, String destPath) throws Exception {
        InputStream in = new URL(srcUrl).openStream();
        try {
            sftp.put(in, destPath);
        } finally {
            in.close();
        }
    }

    /**
     * @param destURL a file URL
     */
    public void stageOut(String srcPath, String destURL) throws Exception {
        OutputStream out = new FileOutputStream(new File(new URI(destURL)));
        try {
            sftp.get(srcPath, out);
        } finally {
            out.close();
        }
    }

    /**
     * Polls for the file until it exists or duration milliseconds have passed.
     */
    public boolean detectFile(String localPath, long duration) throws Exception {
        long end = System.currentTimeMillis() + duration;
        while (true) {
            try {
                sftp.stat(localPath);
                return true;
            } catch (SftpException e) {
                if (System.currentTimeMillis() >= end) {
                    return false;
                }
            }
            Thread.sleep(Constants.SAFE_SLEEP);
        }
    }

    /**
     * Makes the directory and its missing parents.
     */
    public void makeDir(String dirPath) throws Exception {
        executeCmd("mkdir -p " + dirPath);
    }

    public String resolvePath(String pathSpec, boolean isFullyQualify) throws Exception {
        String path = pathSpec;
        if (path.equals("~") || path.startsWith("~/")) {
            path = sftp.getHome() + path.substring(1);
        }
        return isFullyQualify ? sftp.realpath(path) : path;
    }
}
