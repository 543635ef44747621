package org.garritra.broker.util.dispatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules every dispatcher keeps, run against each on its own host.
 */
public abstract class DispatchUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected DispatchUtil disp;
    private String dir;

    /**
     * @return a connected dispatcher
     */
    protected abstract DispatchUtil connect() throws Exception;

    @Before
    public void setUp() throws Exception {
        disp = connect();
        dir = disp.executeAndGetResult("mktemp -d", 5000).trim();
    }

    @After
    public void tearDown() throws Exception {
        disp.executeCmd("rm -rf " + dir);
        disp.disconnect();
    }

    private void expectFailure(String cmd, long timeout, String output) {
        try {
            disp.executeAndGetResult(cmd, timeout);
            fail(cmd);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(output));
        }
    }

    @Test
    public void commandsGiveTheirOutputAndFailOnExitOrTimeout() throws Exception {
        assertEquals("out\nerr\n", disp.executeAndGetResult("echo out; echo err >&2", 5000));
        expectFailure("echo oops; exit 3", 5000, "oops");
        long start = System.currentTimeMillis();
        expectFailure("echo slow; sleep 5", 500, "slow");
        assertTrue(System.currentTimeMillis() - start < 4000);
    }

    @Test
    public void stagesInAndOutThroughFileUrls() throws Exception {
        File input = folder.newFile("in.txt");
        Files.write(input.toPath(), "staged".getBytes());
        disp.stageIn(input.toURI().toURL().toString(), dir + "/copy.txt");
        assertEquals("staged", disp.executeAndGetResult("cat " + dir + "/copy.txt", 5000));
        File output = new File(folder.getRoot(), "out.txt");
        disp.stageOut(dir + "/copy.txt", output.toURI().toURL().toString());
        assertEquals("staged", new String(Files.readAllBytes(output.toPath())));
    }

    @Test
    public void detectFileWaitsForTheFileUntilTheDurationPasses() throws Exception {
        long start = System.currentTimeMillis();
        assertFalse(disp.detectFile(dir + "/late", 500));
        assertTrue(System.currentTimeMillis() - start >= 500);
        disp.executeCmd("(sleep 1; touch " + dir + "/late) > /dev/null 2>&1 &");
        assertTrue(disp.detectFile(dir + "/late", 5000));
    }

    @Test
    public void makeDirMakesTheParents() throws Exception {
        disp.makeDir(dir + "/a/b/c");
        assertTrue(disp.detectFile(dir + "/a/b/c", 0));
    }

    @Test
    public void resolvePathExpandsHomeAndResolvesLinks() throws Exception {
        String home = disp.executeAndGetResult("echo $HOME", 5000).trim();
        assertEquals(home + "/garritra/x", disp.resolvePath("~/garritra/x", false));
        disp.executeCmd("mkdir " + dir + "/target && ln -s " + dir + "/target " + dir + "/link");
        assertEquals(dir + "/link", disp.resolvePath(dir + "/link", false));
        String real = disp.executeAndGetResult("cd " + dir + "/target && pwd -P", 5000).trim();
        assertEquals(real, disp.resolvePath(dir + "/link", true));
    }
}
