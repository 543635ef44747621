/*
 * Exercises the farming engine end to end on the repository's sample application. sample copies
 * the sample files into a temporary folder with the hostname and command rewritten, parse and run
 * load and drive an engine from that folder, and the tests then check job states, per-server
 * statistics and QoS spending. sample and run are public and static so the console tests reuse the
 * same setup.
 */
package org.garritra.broker.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.util.dispatchers.SSHDispatchUtilTest;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GarritraFarmingEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copies the sample files of the repository root into a folder of the test, with the
     * server's hostname and the execute command replaced when given.
     */
    public static File sample(File dir, String hostname, String command) throws Exception {
        // The names are resolved against the working directory, so the tests must run from the
        // directory holding the sample files.
        String[] names = {"application.xml", "services.xml", "credentials.xml", "data.txt"};
        for (int i = 0; i < names.length; i++) {
            String text = new String(Files.readAllBytes(new File(names[i]).toPath()));
            // Only the exact attribute hostname="localhost" is rewritten, so passing "localhost"
            // leaves the text as it was.
            text = text.replace("hostname=\"localhost\"", "hostname=\"" + hostname + "\"");
            if (command != null) {
                // replaceAll rewrites every command attribute, so all jobs get the same command;
                // "exit 3", for example, makes each job exit with status 3.
                text = text.replaceAll("command=\"[^\"]*\"", "command=\"" + command + "\"");
            }
            Files.write(new File(dir, names[i]).toPath(), text.getBytes());
        }
        // Returns dir itself, so a caller can pass the result straight to run or parse.
        return dir;
    }

    private static GarritraFarmingEngine parse(File dir) throws Exception {
        GarritraFarmingEngine gfe = new GarritraFarmingEngine();
        gfe.parse(new File(dir, "application.xml").getPath(),
                  new File(dir, "services.xml").getPath(),
                  new File(dir, "credentials.xml").getPath());
        return gfe;
    }

    /**
     * Parses the sample in dir, starts the engine and waits until every job has ended.
     */
    public static GarritraFarmingEngine run(File dir) throws Exception {
        GarritraFarmingEngine gfe = parse(dir);
        gfe.start();
        long end = System.currentTimeMillis() + 60000;
        // Loops until every job is either DONE or FAILED; the assertion fails the test after 60 s
        // instead of letting it hang.
        while (gfe.getJobs(Job.DONE).size() + gfe.getJobs(Job.FAILED).size()
               < gfe.getJobs(Job.ALL).size()) {
            assertTrue("jobs still running after a minute", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        return gfe;
    }

    private void assertSampleDone(GarritraFarmingEngine gfe, File dir) throws Exception {
        assertEquals(4, gfe.getJobs(Job.ALL).size());
        assertEquals(4, gfe.getJobs(Job.DONE).size());
        for (int n = 1; n <= 4; n++) {
            assertEquals("sample input of the sweep\n" + n + "\n",
                new String(Files.readAllBytes(new File(dir, "out." + n).toPath())));
        }
        JobStatistics stats = gfe.getJobStatistics("local");
        assertEquals(4, stats.getTotalJobs());
        assertEquals(4, stats.getDoneJobs());
        assertEquals(0, stats.getActiveJobs());
        ComputeServer server = (ComputeServer) gfe.getServers().iterator().next();
        assertTrue(server.getAvgJobComputationTime() >= 1000);
        // Bounds on the spend below: four jobs at 2 + 0.5 × 1 = 2.5 G$ give more than 10, and the
        // upper limit of 16 lets each job take up to 4 s (2 + 0.5 × 4 = 4).
        Qos qos = gfe.getApplication().getQos();
        // each job: 2 G$ plus 0.5 G$ a second of about a second
        assertTrue(qos.getBudgetSpent() > 4 * 2.5 && qos.getBudgetSpent() < 4 * 4);
        // 4 / 60.0 is four seconds in minutes, one second for each of the four jobs.
        assertTrue(qos.getTimeSpent() > 4 / 60.0);
    }

    @Test
    public void sampleRunsEveryJobToDoneLocally() throws Exception {
        File dir = sample(folder.getRoot(), "localhost", null);
        assertSampleDone(run(dir), dir);
    }

    @Test
    public void sampleRunsEveryJobToDoneOverSsh() throws Exception {
        // Skips this test, rather than failing it, when no SSH server listens at the SSH test's
        // host.
        Assume.assumeTrue(SSHDispatchUtilTest.serverListens());
        File dir = sample(folder.getRoot(), SSHDispatchUtilTest.HOST, null);
        assertSampleDone(run(dir), dir);
    }

    @Test
    public void failingCommandEndsFailedAndStopDispatchesNoMore() throws Exception {
        // All four jobs must end FAILED, and failed jobs must charge nothing against the budget.
        GarritraFarmingEngine gfe = run(sample(folder.getRoot(), "localhost", "exit 3"));
        assertEquals(4, gfe.getJobs(Job.FAILED).size());
        assertEquals(4, gfe.getJobStatistics("local").getFailedJobs());
        assertEquals(0.0, gfe.getApplication().getQos().getBudgetSpent(), 0);

        // The folder root still holds the "exit 3" sample written above, so this second engine
        // parses the same failing jobs.
        GarritraFarmingEngine stopped = parse(folder.getRoot());
        stopped.start();
        stopped.stop();
        Thread.sleep(500);
        // With stop called straight after start, at least three of the four jobs must still be
        // READY after 500 ms, so at most one was dispatched.
        assertTrue(stopped.getJobs(Job.READY).size() >= 3);
        // Statistics for a server name the application doesn't have come back null.
        assertEquals(null, stopped.getJobStatistics("nowhere"));
    }

    @Test
    public void parseNamesTheFileThatIsMissingOrWrong() throws Exception {
        File dir = sample(folder.getRoot(), "localhost", null);
        String app = new File(dir, "application.xml").getPath();
        String services = new File(dir, "services.xml").getPath();
        String creds = new File(dir, "credentials.xml").getPath();
        String missing = new File(dir, "missing.xml").getPath();
        // Each row spoils one argument: a path that doesn't exist, the credentials file given as
        // services, the application file given as credentials. named holds the path each row's
        // error message must mention.
        String[][] wrong = {{missing, services, creds}, {app, creds, creds}, {app, services, app}};
        String[] named = {missing, creds, app};
        for (int i = 0; i < wrong.length; i++) {
            try {
                new GarritraFarmingEngine().parse(wrong[i][0], wrong[i][1], wrong[i][2]);
                fail("parsed " + named[i]);
            } catch (GridBrokerException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(named[i]));
            }
        }
    }
}
