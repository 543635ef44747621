/*
 * Internal frame that charts the live progress of one application's farming engine. init looks the
 * engine up by application id; if one exists, it creates a chart and a Swing Timer. On each tick
 * addData samples the engine according to the chart type and stores the sample in dataMap, and the
 * chart is then rebuilt from the whole map. Sample keys are elapsed seconds derived from
 * currentTimeValue, which each sampler advances by waitTime. Closing the frame stops the timer.
 */
package org.garritra.broker.gui.view;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.GarritraFarmingEngine;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.JobStatistics;
import org.garritra.broker.common.Qos;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.gui.model.GarritraFarmingEngineStorage;
import org.garritra.broker.gui.model.XYData;
import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.BrokerChartFactory;
import org.garritra.broker.gui.util.Constants;
import org.jfree.chart.ChartPanel;

public class StatisticsFrame extends JInternalFrame {
    /**
     * Default sampling interval in milliseconds; it is used both as the timer delay and as the
     * time step per sample.
     */
    private static final int TIME_SCALE = 3000;
    /**
     * Holds every sample for BrokerChartFactory. Long keys are elapsed seconds. For the QoS chart,
     * the String keys "doneRate", "budget" and "deadline" sit alongside them.
     */
    private Map dataMap = new HashMap();
    private double budgetSpent = 0;
    private double timeSpent = 0;

    private static Random random = new Random();

    private Timer timer;
    private String chartType;
    private String applicationId;

    static {
	random.nextDouble();
    }

    //Getter and Setter 
    public String getApplicationId() {
        return applicationId;
    }
    
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
    
    public StatisticsFrame(String applicationId, String chartType) {
	// The four flags make the frame resizable, closable, maximizable and iconifiable.
	super("Statistics Information", true, true, true, true);

	// Any failure while building the frame is printed and swallowed, which can leave a frame with
	// no chart and no timer.
	try {
            this.setApplicationId(applicationId);
	    setChartType(chartType);
	    init();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Read once, when the timer is created. Calling setWaitTime after construction therefore
     * changes the time step of later samples but not how often the timer fires.
     */
    private int waitTime = TIME_SCALE;

    /**
     * Elapsed milliseconds counted in steps of waitTime. Each sample is keyed by this value
     * divided by 1000, taken before it is advanced.
     */
    private long currentTimeValue = 0;

    private void init() throws Exception {
	setFrameIcon(BaseUtil.createIcon(BaseUtil.IMAGE_BASE_DIR, 
				 "terminate", "gif"));
	final JPanel topPanel = new JPanel();
	topPanel.setLayout(new GridLayout(1, 1));

	final GarritraFarmingEngine gfe = GarritraFarmingEngineStorage.getEngine(getApplicationId());

	// If no engine is stored for the id, the frame shows an empty scroll pane and no timer starts.
	if (gfe != null) {
	    final ChartPanel cp =
            new ChartPanel(BrokerChartFactory.createChart(gfe, chartType, dataMap));
	    // javax.swing.Timer runs its listener on the event dispatch thread, so sampling and chart
	    // replacement happen there.
	    timer = new Timer(waitTime, new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        System.err.println("Timer has been triggered...");

                        try {
                            addData(gfe);
                            // The chart is rebuilt from the whole dataMap on every tick rather
                            // than extended.
                            cp.setChart(BrokerChartFactory.createChart(gfe, chartType, dataMap));
                            topPanel.add(cp);
                        } catch (GridBrokerException e) {
                            e.printStackTrace();
                        }
                        
                        topPanel.updateUI();
                    }
                });
	    timer.start();
	}

	getContentPane().add(new JScrollPane(topPanel));
	setTitle("Broker Job Execution Statistics " +
             "(" + chartType + ")");
	setSize(700, 550);
    }

    /**
     * A chart type that matches none of the four constants adds no sample and leaves
     * currentTimeValue unchanged.
     */
    protected void addData(GarritraFarmingEngine gfe)
        throws GridBrokerException {
        if (Constants.STAT_JOB_XY.equals(chartType)) {
            initStatJobXY(gfe);
        } else if (Constants.STAT_SERVER_XY.equals(chartType)) {
            initStatServerXY(gfe);
        } else if (Constants.STAT_TOTAL_RESOURCE.equals(chartType)) {
            initStatTotalResource(gfe);
        } else if (Constants.STAT_QOS.equals(chartType)) {
            initStatQos(gfe);
        }
    }

    private void initStatQos(GarritraFarmingEngine gfe)
        throws GridBrokerException {
        // Each tick stores the spent budget and time under the current second. doneRate is
        // overwritten with the latest done fraction, so 3 done of 12 gives 0.25. budget and
        // deadline are written only on the first tick.
        Map qosData = new HashMap();
        Qos qos = gfe.getApplication().getQos();
        qosData.put("cost", new Double(qos.getBudgetSpent()));
        qosData.put("time", new Double(qos.getTimeSpent()));

        int doneJobs = gfe.getJobs(Job.DONE).size();
        int totalJobs = gfe.getJobs(Job.ALL).size();
        
        // An engine with no jobs records 0.0 instead of dividing by zero.
        if (totalJobs != 0) {
            dataMap.put("doneRate", new Double(((double)doneJobs)/totalJobs));
        } else {
            dataMap.put("doneRate", new Double(0.0));
        }

        budgetSpent += qos.getBudgetSpent();
        timeSpent += qos.getTimeSpent();
        System.err.println(qosData.get("cost") + "  " + qosData.get("time"));

        if (!dataMap.containsKey("budget")) {
            dataMap.put("budget", new Double(qos.getBudget()));
        }

        if (!dataMap.containsKey("deadline")) {
            dataMap.put("deadline", new Double(qos.getDeadline()));
        }

        // The key uses the time before the increment, so with a 3000 ms step the samples land at
        // 0, 3 and 6 seconds.
        dataMap.put(new Long(currentTimeValue / 1000), qosData);
        currentTimeValue += waitTime;
    } 

    private void initStatJobXY(GarritraFarmingEngine gfe)
        throws GridBrokerException {
        int doneJobs =  gfe.getJobs(Job.DONE).size();
        int failedJobs = gfe.getJobs(Job.FAILED).size();
        int scheduledJobs = gfe.getJobs(Job.SCHEDULED).size();
        int stageInJobs = gfe.getJobs(Job.STAGE_IN).size();
        int stageOutJobs = gfe.getJobs(Job.STAGE_OUT).size();
        int readyJobs = gfe.getJobs(Job.READY).size();
        // The running count adds RUNNING, SUBMITTED, STAGE_IN and STAGE_OUT together, so staging
        // jobs appear only in this series.
        int runningJobs = gfe.getJobs(Job.RUNNING).size()
                + gfe.getJobs(Job.SUBMITTED).size()
                + stageInJobs + stageOutJobs;

        XYData done = new XYData("Done Jobs", new Long(doneJobs));
        XYData failed = new XYData("Failed Jobs", new Long(failedJobs));
        XYData scheduled = new XYData("Scheduled Jobs", new Long(scheduledJobs));
        XYData ready = new XYData("Ready Jobs", new Long(readyJobs));
        XYData active = new XYData("Running Jobs", new Long(runningJobs));

        // Every sample holds five series in a fixed order: done, failed, scheduled, ready,
        // running.
        dataMap.put(new Long(currentTimeValue / 1000),
                    new XYData[] { done, failed, scheduled, ready, active });
        currentTimeValue += waitTime;
    }

    private void initStatServerXY(GarritraFarmingEngine gfe)
        throws GridBrokerException {
        Collection servers = gfe.getServers();
        
        // When the engine returns no server collection, nothing is stored and time does not
        // advance, so the next sample reuses this key.
        if (servers != null) {
            Object[] serverArray = servers.toArray();
            XYData[] dataSet = new XYData[serverArray.length];
            
            for (int i = 0; i < serverArray.length; i++) {
                ComputeServer each = (ComputeServer)serverArray[i];
                String hostname = each.getHostname();
                // Statistics are looked up by server name, while the series is labeled by
                // hostname.
                JobStatistics jobStats = gfe.getJobStatistics(each.getName());

                // A server without statistics still gets an entry, built from a new JobStatistics.
                if (jobStats == null) {
                    jobStats = new JobStatistics();
                }

                Long jobsOnServer = new Long(jobStats.getTotalJobs());
                dataSet[i] = new XYData(hostname, jobsOnServer);
            }

            dataMap.put(new Long(currentTimeValue / 1000), dataSet);
            currentTimeValue += waitTime;
        }
    }

    private void initStatTotalResource(GarritraFarmingEngine gfe)
        throws GridBrokerException {
        int stageInJobs = gfe.getJobs(Job.STAGE_IN).size();
        int stageOutJobs = gfe.getJobs(Job.STAGE_OUT).size();
        int runningJobs = gfe.getJobs(Job.RUNNING).size()
                + gfe.getJobs(Job.SUBMITTED).size()
                + stageInJobs + stageOutJobs;

        System.err.println("Running Jobs on all resource is " +
                           runningJobs);
        // This is the same running total as in initStatJobXY, stored as a single series and
        // wrapped in an Integer.
        dataMap.put(new Long(currentTimeValue / 1000),
                    new XYData[] {new XYData("Running Jobs", new Integer(runningJobs))});
        currentTimeValue += waitTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    /**
     * Stopping the timer on close ends sampling along with the frame.
     */
    public void doDefaultCloseAction() {
        super.doDefaultCloseAction();

        if (timer != null) {
            timer.stop();
        }
    }
}
