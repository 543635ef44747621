package org.garritra.broker.wsrf.client;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.garritra.broker.stubs.ServiceContainer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class BrokerClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs BrokerClient in a JVM of its own from the repository root, as a user does.
     *
     * @return its exit code, a line break and all it printed
     */
    private static String run(String[] args) throws Exception {
        List command = new ArrayList(Arrays.asList(new String[] {
            System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), BrokerClient.class.getName()}));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String printed = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        return process.waitFor() + "\n" + printed;
    }

    private static void assertPrinted(String printed, String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            assertTrue(printed, printed.contains(lines[i]));
        }
    }

    @Test
    public void runsTheApplicationInTheServiceAndChangesItsQos() throws Exception {
        File output = new File("out.1");
        output.delete();
        HttpServer server = ServiceContainer.start(8080);
        try {
            String printed = run(new String[0]);
            assertTrue(printed, printed.startsWith("0\n*** Calling broker service"));
            assertPrinted(printed, new String[] {"We got 4 jobs", "We got 1 servers", "\nsweep\n",
                "\n" + System.getProperty("user.name") + "\n",
                "Qos[budget=100.0 G$, deadline=10.0 min", "Qos[budget=100.0 G$, deadline=100.0 min",
                "Broker Client exiting"});
            assertPrinted(new String(Files.readAllBytes(new File("sweep.epr").toPath())),
                new String[] {"http://localhost:8080/wsrf/services/BrokerService", "sweep"});
            for (int i = 0; i < 100 && !output.exists(); i++) {
                Thread.sleep(100);
            }
            assertTrue("the first job ran in the service", output.exists());

            File other = folder.newFile("pair.xml");
            Files.write(other.toPath(), new String(Files.readAllBytes(
                new File("application.xml").toPath())).replace("to=\"4\"", "to=\"2\"").getBytes());
            assertPrinted(run(new String[] {"-a", other.getPath()}), new String[] {"We got 2 jobs"});
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void helpAndVersionExitAndAnUnknownOptionGivesTheHelp() throws Exception {
        String usage = "usage: java " + BrokerClient.class.getName();
        assertTrue(run(new String[] {"-h"}).startsWith("0\n" + usage));
        assertTrue(run(new String[] {"-v"}).startsWith("0\nGarritra Resource Broker WSRF Client"));
        assertPrinted(run(new String[] {"-x"}), new String[] {
            "Invalid Command-line options: Unrecognized option: -x", usage});
    }
}
