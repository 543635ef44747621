/*
 * Drives the broker console's Swing frames as a user would: it opens the console once, finds
 * components by walking container trees, clicks buttons on the event thread and polls for up to a
 * minute for the engine's progress to show. One test starts the sample through the configurator
 * and follows the monitor, the server details and the QoS chart. Another feeds a finished engine
 * to every chart type, and the last gives a bad application path and checks the error, the retry
 * button and log rotation. Every test is skipped when there is no display.
 */
package org.garritra.broker.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.PropertyConfigurator;
import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.GarritraFarmingEngine;
import org.garritra.broker.common.GarritraFarmingEngineTest;
import org.garritra.broker.gui.model.GarritraFarmingEngineStorage;
import org.garritra.broker.gui.util.BrokerChartFactory;
import org.garritra.broker.gui.util.Constants;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's jobs, run through its real frames in a display (Xvfb where there is none).
 */
public class BrokerConsoleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every test: set once in openConsole and searched by frame for the internal frames
     * the console adds.
     */
    private static JDesktopPane desktop;

    @BeforeClass
    public static void openConsole() {
        // Skips the whole class in a headless environment, where the console can't open a window.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        BrokerConsole console = new BrokerConsole();
        console.setVisible(true);
        desktop = (JDesktopPane) console.getContentPane();
    }

    /** The components of the type below root, in the order they were added. */
    private static List all(Container root, Class type) {
        // Depth-first, checking each child before its own children, so a container comes before
        // what it holds; children of containers that don't match are searched too.
        List found = new ArrayList();
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(all((Container) children[i], type));
            }
        }
        return found;
    }

    /**
     * Returns the first match in that order; a missing button fails the test with its text.
     */
    private static AbstractButton button(Container root, String text) {
        List buttons = all(root, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            if (((AbstractButton) buttons.get(i)).getText().equals(text)) {
                return (AbstractButton) buttons.get(i);
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void click(final AbstractButton button) throws Exception {
        // invokeAndWait runs the click on the event thread and returns only after its listeners
        // have finished, so the next step sees what the click did.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // Checks every 100 ms and fails with the given message after 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /**
     * Null when no internal frame has that title, which lets waitFor wait for a frame to open.
     */
    private static JInternalFrame frame(String title) {
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].getTitle().equals(title)) {
                return frames[i];
            }
        }
        return null;
    }

    private static String texts(Container root) {
        // Each label's text is trimmed and followed by '|', so an empty label shows as an extra
        // '|': "Type||Compute Server|" is the label Type, an empty label, then Compute Server.
        StringBuffer text = new StringBuffer();
        List labels = all(root, JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            text.append(((JLabel) labels.get(i)).getText().trim()).append('|');
        }
        return text.toString();
    }

    /** Clicks the server's hostname and returns the details it opens. */
    private static ServerInformation details(ServerPanel server) {
        // The first label of the server panel is taken as its hostname.
        JLabel hostname = (JLabel) all(server, JLabel.class).get(0);
        // Calls the label's last mouse listener directly with a single-click event, bypassing the
        // event queue.
        hostname.getMouseListeners()[hostname.getMouseListeners().length - 1].mouseClicked(
            new MouseEvent(hostname, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        ServerInformation info = null;
        // Keeps the last visible ServerInformation in Window.getWindows order, or null if none
        // opened.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof ServerInformation && windows[i].isVisible()) {
                info = (ServerInformation) windows[i];
            }
        }
        return info;
    }

    private ApplicationConfigurator configure(String app, String services, String creds)
        throws Exception {
        ApplicationConfigurator configurator = new ApplicationConfigurator();
        configurator.setVisible(true);
        BrokerConsole.addFrame(configurator);
        // The first three text fields are filled in order with the application, services and
        // credentials paths.
        List fields = all(configurator, JTextField.class);
        ((JTextField) fields.get(0)).setText(app);
        ((JTextField) fields.get(1)).setText(services);
        ((JTextField) fields.get(2)).setText(creds);
        click(button(configurator, "Start Aplication"));
        return configurator;
    }

    @Test
    public void startedApplicationIsMonitoredToGreenWithServerDetailsAndCharts() throws Exception {
        File dir = GarritraFarmingEngineTest.sample(folder.getRoot(), "localhost", null);
        ApplicationConfigurator configurator = configure(
                  new File(dir, "application.xml").getPath(),
                  new File(dir, "services.xml").getPath(),
                  new File(dir, "credentials.xml").getPath());
        // The monitor's title carries the application name, sweep in the sample.
        waitFor("monitor", () -> frame("Application Monitor (sweep)") != null);
        final JInternalFrame monitor = frame("Application Monitor (sweep)");
        waitFor("configurator closed", configurator::isClosed);
        // The first four labels are taken as the cells of the sample's four jobs.
        final List cells = all(monitor, JLabel.class).subList(0, 4);
        waitFor("all cells green", () -> {
            for (int i = 0; i < cells.size(); i++) {
                if (!((JLabel) cells.get(i)).getBackground().equals(Color.GREEN)) {
                    return false;
                }
            }
            return true;
        });
        ServerPanel server = (ServerPanel) all(monitor, ServerPanel.class).get(0);
        // The server panel's labels read hostname, then job count.
        waitFor("job count", () -> texts(server).equals("localhost|4|"));

        ServerInformation info = details(server);
        // Below, replaceFirst turns an average of 00:00:01 to 00:00:09 into 00:00:0s; an average
        // of 00:00:00, or of ten seconds or more, is left as shown and fails the comparison.
        assertEquals("Grid Resource Information", info.getTitle());
        // Each job sleeps a second; a loaded machine may take a little longer.
        assertEquals("Type||Compute Server|Architecture||x86_64|Memory||2048|CPUs||2|OS||Linux|"
            + "Rate of Completion||100%|Average Job Computation Time||00:00:0s|"
            + "Jobs Currently Executing||0|Jobs Finished||4|Jobs Failed||0|"
            + "Price Per CPU Second||0.5|Price Per Job||2.0|",
            texts(info.getContentPane()).replaceFirst("00:00:0[1-9]", "00:00:0s"));
        info.dispose();

        // Updating the panel with another server must change what a new details window shows,
        // checked here by its sparc architecture.
        server.update(new ComputeServer("other", "otherhost", "sparc", "SunOS", 8, 4096, 1, 3, null));
        info = details(server);
        assertTrue(texts(info.getContentPane()),
            texts(info.getContentPane()).startsWith("Type||Compute Server|Architecture||sparc|"));
        info.dispose();

        // The QoS button opens a statistics frame whose title names its chart type.
        click(button(monitor, Constants.STAT_QOS));
        final String title = "Broker Job Execution Statistics (qos)";
        waitFor("qos chart", () -> frame(title) != null
            && all(frame(title), ChartPanel.class).size() == 1);
        ChartPanel qos = (ChartPanel) all(frame(title), ChartPanel.class).get(0);
        assertEquals(3, qos.getChart().getXYPlot().getDataset().getSeriesCount());
        assertEquals("Job Completion Rate 1.0 %", qos.getChart().getTitle().getText());
    }

    @Test
    public void everyChartTypeFollowsARunningEngine() throws Exception {
        File dir = GarritraFarmingEngineTest.sample(folder.getRoot(), "localhost", null);
        // The engine is run to completion first and stored under "charts", the name each
        // StatisticsFrame is given to find it.
        GarritraFarmingEngine gfe = GarritraFarmingEngineTest.run(dir);
        GarritraFarmingEngineStorage.setEngine("charts", gfe);
        String[] types = {Constants.STAT_JOB_PIE, Constants.STAT_JOB_BAR, Constants.STAT_JOB_XY,
            Constants.STAT_SERVER_XY, Constants.STAT_TOTAL_RESOURCE, Constants.STAT_QOS};
        // Expected series per entry of types; the pie chart's 0 means its count is not checked.
        int[] series = {0, 7, 5, 1, 1, 3};
        for (int i = 0; i < types.length; i++) {
            final StatisticsFrame frame = new StatisticsFrame("charts", types[i]);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Calls the timer's first listener on the event thread instead of waiting for
                    // the timer to fire, so each chart is filled once before it is read.
                    frame.getTimer().getActionListeners()[0].actionPerformed(null);
                }
            });
            // The chart is read after the frame is closed, so the test relies on the closed frame
            // still holding its chart panel.
            frame.doDefaultCloseAction();
            JFreeChart chart = ((ChartPanel) all(frame, ChartPanel.class).get(0)).getChart();
            // XY charts are counted by dataset series, the others as category charts by dataset
            // rows.
            if (chart.getPlot() instanceof XYPlot) {
                assertEquals(types[i], series[i], chart.getXYPlot().getDataset().getSeriesCount());
            } else if (series[i] > 0) {
                assertEquals(types[i], series[i],
                    chart.getCategoryPlot().getDataset().getRowCount());
            }
        }
        // An unknown chart type yields no chart.
        assertNull(BrokerChartFactory.createChart(gfe, "unknown", new HashMap()));
    }

    @Test
    public void wrongFilesShowTheErrorOfferRetryAndRotateTheLog() throws Exception {
        // Log4j is configured from the test's properties resource; rotated logs are counted as
        // broker<N>.log files in the working directory before and after.
        PropertyConfigurator.configure(getClass().getResource("/Broker.log4j.properties"));
        File[] before = new File(".").listFiles((d, name) -> name.matches("broker\\d+\\.log"));
        // An empty application path makes the start fail.
        ApplicationConfigurator configurator = configure("", "services.xml", "credentials.xml");
        final AbstractButton start = button(configurator, "Starting Broker...");
        // The start button, labelled "Starting Broker..." while it works, must read Retry once the
        // start has failed.
        waitFor("retry", () -> start.getText().equals("Retry"));
        String log = ((JTextArea) all(configurator, JTextArea.class).get(0)).getText();
        // The error is written to the text area with CRLF line ends.
        assertTrue(log, log.contains("[ERROR]\r\nCan't read xpml file \"\""));
        // Retrying with the same files fails again.
        click(start);
        waitFor("second retry", () -> start.isEnabled());
        File[] after = new File(".").listFiles((d, name) -> name.matches("broker\\d+\\.log"));
        // Each of the two failed starts is expected to leave one more rotated log.
        assertEquals(before.length + 2, after.length);
        assertTrue(new File("broker.log").exists());
        configurator.dispose();
        // Deletes every rotated log found, including any that existed before the test.
        for (int i = 0; i < after.length; i++) {
            after[i].delete();
        }
    }
}
