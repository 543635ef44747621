package org.garritra.broker.util.dispatchers;

import java.net.Socket;

import org.garritra.broker.common.security.UserCredential;
import org.junit.Assume;

/**
 * Runs against the OpenSSH server on a loopback address other than this machine's own, with the
 * account of the sample credentials (.ci/run makes both). Skipped where no server listens.
 */
public class SSHDispatchUtilTest extends DispatchUtilTest {

    public static final String HOST = "127.0.0.2";

    public static boolean serverListens() {
        try {
            new Socket(HOST, 22).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected DispatchUtil connect() throws Exception {
        Assume.assumeTrue("no SSH server on " + HOST, serverListens());
        DispatchUtil ssh = DispatchUtil.getInstance(HOST);
        ssh.connect(HOST, new UserCredential("broker", "secret"));
        return ssh;
    }
}
