package org.garritra.broker.gui.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.GarritraFarmingEngine;
import org.garritra.broker.common.Job;
import org.garritra.broker.gui.model.GarritraFarmingEngineStorage;
import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.Constants;

/**
 * Runs an application's engine and shows its jobs, coloured by status as TagPanel's legend
 * says, its servers and buttons that open its statistics charts. One monitor per application.
 */
public class ApplicationMonitor extends JInternalFrame {

    private static final String[] CHART_TYPES = {Constants.STAT_JOB_PIE, Constants.STAT_JOB_BAR,
        Constants.STAT_JOB_XY, Constants.STAT_SERVER_XY, Constants.STAT_TOTAL_RESOURCE,
        Constants.STAT_QOS};
    private static Map instances = new HashMap();

    private String applicationId;
    private GarritraFarmingEngine gfe;
    private Job[] jobs;
    private JLabel[] jobCells;
    private List serverPanels = new ArrayList();
    private Timer timer;

    /**
     * Returns the monitor of the application, creating it (and so starting the application's
     * engine, stored in GarritraFarmingEngineStorage) the first time.
     */
    public static synchronized ApplicationMonitor getInstance(String applicationId) {
        ApplicationMonitor monitor = (ApplicationMonitor) instances.get(applicationId);
        if (monitor == null) {
            monitor = new ApplicationMonitor(applicationId);
            instances.put(applicationId, monitor);
        }
        return monitor;
    }

    private ApplicationMonitor(final String applicationId) {
        super("Application Monitor (" + applicationId + ")", true, true, true, true);
        this.applicationId = applicationId;
        gfe = GarritraFarmingEngineStorage.getEngine(applicationId);
        setFrameIcon(BaseUtil.createIcon(Constants.IMAGE_BASE_DIR, "server", "gif"));

        JPanel chartPanel = new JPanel();
        for (int i = 0; i < CHART_TYPES.length; i++) {
            final String chartType = CHART_TYPES[i];
            JButton chartBtn = new JButton(chartType);
            chartBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    StatisticsFrame frame = new StatisticsFrame(applicationId, chartType);
                    frame.setVisible(true);
                    BrokerConsole.addFrame(frame);
                }
            });
            chartPanel.add(chartBtn);
        }

        Collection all = gfe.getJobs(Job.ALL);
        jobs = (Job[]) all.toArray(new Job[all.size()]);
        jobCells = new JLabel[jobs.length];
        JPanel jobPanel = new JPanel(new GridLayout(0, 8, 2, 2));
        for (int i = 0; i < jobs.length; i++) {
            jobCells[i] = new JLabel(jobs[i].getId(), SwingConstants.CENTER);
            jobCells[i].setOpaque(true);
            jobPanel.add(jobCells[i]);
        }
        JPanel jobsPanel = new JPanel(new BorderLayout());
        jobsPanel.add(jobPanel, BorderLayout.NORTH);

        JPanel serverList = new JPanel(new GridLayout(0, 1));
        serverList.setBorder(BorderFactory.createTitledBorder("Servers (hostname, jobs)"));
        for (Iterator it = gfe.getServers().iterator(); it.hasNext();) {
            ServerPanel serverPanel = new ServerPanel((ComputeServer) it.next());
            serverPanels.add(serverPanel);
            serverList.add(serverPanel);
        }

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(serverList, BorderLayout.CENTER);
        southPanel.add(new TagPanel(), BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(chartPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jobsPanel), BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
        setSize(750, 450);

        timer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                refresh();
            }
        });
        refresh();
        timer.start();
        gfe.start();
    }

    private void refresh() {
        for (int i = 0; i < jobs.length; i++) {
            jobCells[i].setBackground(statusColor(jobs[i].getStatus()));
        }
        for (Iterator it = serverPanels.iterator(); it.hasNext();) {
            ServerPanel serverPanel = (ServerPanel) it.next();
            serverPanel.update(serverPanel.getServer());
        }
    }

    /**
     * @return the colour TagPanel's legend gives the status
     */
    static Color statusColor(int status) {
        switch (status) {
        case Job.READY: return Color.YELLOW;
        case Job.SCHEDULED: return Color.ORANGE;
        case Job.STAGE_IN: return Color.GRAY;
        case Job.STAGE_OUT: return Color.MAGENTA;
        case Job.SUBMITTED: return Color.PINK;
        case Job.RUNNING: return Color.BLUE;
        case Job.DONE: return Color.GREEN;
        case Job.FAILED: return Color.RED;
        default: return Color.CYAN;
        }
    }

    /**
     * Stops refreshing and the engine, and forgets this monitor.
     */
    public void doDefaultCloseAction() {
        super.doDefaultCloseAction();
        timer.stop();
        gfe.stop();
        synchronized (ApplicationMonitor.class) {
            instances.remove(applicationId);
        }
    }
}
