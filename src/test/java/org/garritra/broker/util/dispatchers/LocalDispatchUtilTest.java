package org.garritra.broker.util.dispatchers;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public class LocalDispatchUtilTest extends DispatchUtilTest {

    protected DispatchUtil connect() throws Exception {
        DispatchUtil local = DispatchUtil.getInstance("localhost");
        local.connect("localhost", null);
        return local;
    }

    @Test
    public void getInstanceIsLocalForThisMachineOnlyAndNewEachTime() throws Exception {
        InetAddress self = InetAddress.getLocalHost();
        String[] names = {"LocalHost", self.getHostName().toUpperCase(), self.getHostAddress()};
        for (int i = 0; i < names.length; i++) {
            assertTrue(names[i], DispatchUtil.getInstance(names[i]) instanceof LocalDispatchUtil);
        }
        assertTrue(DispatchUtil.getInstance(SSHDispatchUtilTest.HOST) instanceof SSHDispatchUtil);
        assertTrue(DispatchUtil.getInstance("localhost") != DispatchUtil.getInstance("localhost"));
    }
}
