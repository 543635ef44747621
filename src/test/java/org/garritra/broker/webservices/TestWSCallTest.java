package org.garritra.broker.webservices;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.garritra.broker.stubs.ServiceContainer;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class TestWSCallTest {

    /** Runs TestWSCall and gives what it printed to standard error. */
    public static String callAndGetError(Runnable call) {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            call.run();
        } finally {
            System.setErr(err);
        }
        return printed.toString();
    }

    @Test
    public void echoAnswersTheCallAndNoServiceEndsIt() throws Exception {
        Runnable call = () -> TestWSCall.main(new String[0]);
        HttpServer server = ServiceContainer.start(8180);
        try {
            String printed = callAndGetError(call);
            assertTrue(printed, printed.contains("Call result is test"));
        } finally {
            server.stop(0);
        }
        String printed = callAndGetError(call);
        assertTrue(printed, printed.contains("java.net.ConnectException"));
        assertTrue(printed, !printed.contains("Call result"));
    }
}
