/*
 * Builds the JFreeChart instances for the broker GUI's statistics views by sending a chart-type
 * string to one private builder. The pie and bar charts query the engine directly: done-job counts
 * per server, and job counts per status. The XY charts instead read a caller-supplied map keyed by
 * Long time stamps, which a shared helper turns into one line series per array position. The QoS
 * chart combines fixed "budget"/"deadline" entries, drawn as boundary lines, with Long-keyed
 * time/cost points. An unrecognised type yields null, and so do the XY types when given a null
 * map.
 */
package org.garritra.broker.gui.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.GarritraFarmingEngine;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.JobStatistics;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.gui.model.XYData;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A factory class used to create different type of charts on different context.
 * 
 * 
 * It works as a factory to create, configure and return JFreeChart
 * instance
 */

public final class BrokerChartFactory {

    
    /**
     * Dispatches on chartType. A null or unknown type falls through every branch and returns null,
     * so callers must handle a missing chart.
     */
    public static JFreeChart createChart(GarritraFarmingEngine gfe, String chartType, Map dataMap) throws GridBrokerException {
        
        if (Constants.STAT_JOB_PIE.equals(chartType)) {
            return makeJobCompletionChart(gfe);
        }
        else if (Constants.STAT_JOB_BAR.equalsIgnoreCase(chartType)) {
            // Only the bar type is matched ignoring case, so "JOBBAR" selects it while "JOBPIE"
            // matches nothing.
            return makeJobStatusChart(gfe);
        }
        else if (Constants.STAT_JOB_XY.equals(chartType)) {
            return makeJobXYChart(gfe, dataMap);
        }
        else if(Constants.STAT_SERVER_XY.equals(chartType)) {
            return makeServerXYChart(gfe, dataMap);
        }
        else if(Constants.STAT_TOTAL_RESOURCE.equals(chartType)) {
            return makeTotalResourceXYChart(gfe, dataMap);
        }
        else if(Constants.STAT_QOS.equals(chartType)) {
            return makeQosChart(gfe, dataMap);
        }
        return null;
    }

	/**
	 * Draws the QoS limits as two lines. With budget 100 and deadline 30, one runs from (0,100) to
	 * (30,100) and the other from (30,0) to (30,100), so points inside the rectangle meet both
	 * limits.
	 */
	private static JFreeChart makeQosChart(GarritraFarmingEngine gfe, Map dataMap) {
	    JFreeChart chart = null;
        if(dataMap != null) {
            XYSeriesCollection xyDataset = new XYSeriesCollection();
            XYSeries budget = new XYSeries("budget (G$)");
            XYSeries deadline = new XYSeries("deadline (Minutes)");
            Double budgetValue = (Double) dataMap.get("budget");
            Double deadlineValue = (Double) dataMap.get("deadline");
            // The boundary series are added only when both limits are present, so a map holding
            // only points still charts them.
            if(budgetValue != null && deadlineValue != null) {
                budget.add(new Double(0), budgetValue);
                budget.add(deadlineValue, budgetValue);
                deadline.add(deadlineValue, new Double(0));
                deadline.add(deadlineValue, budgetValue);
                xyDataset.addSeries(budget);
                xyDataset.addSeries(deadline);
            }
            XYSeries qosSeries = new XYSeries("Qos (budget/deadline)");
            Iterator it = dataMap.keySet().iterator();
            while(it.hasNext()) {
                Object key = it.next();
                // Only Long keys are treated as points, which keeps the String entries such as
                // "budget", "deadline" and "doneRate" out of the QoS series.
                if(key instanceof Long) {
                    Map dataSet = (Map) dataMap.get(key);
                    if(dataSet != null) {
                        // Each point uses the entry's "time" as x and its "cost" as y, both cast
                        // to Double.
                        qosSeries.add((Double)dataSet.get("time"), (Double)dataSet.get("cost"));
                    }
                }
            }
            xyDataset.addSeries(qosSeries);
            chart = ChartFactory.createXYLineChart("Qos (Budget/Deadline) Chart", "Deadline", "Budget", xyDataset, PlotOrientation.VERTICAL, true, true, true);
            // Replaces the title given to createXYLineChart with the completion rate read from
            // "doneRate".
            chart.setTitle(new StringBuffer().append("Job Completion Rate ").append(dataMap.get("doneRate")).append(" %").toString());
        }
	    return chart;
    }

    /**
	 * Returns the chart showing job completion percentage on each server
	 * @return jfree chart instance
	 */
    private static JFreeChart makeJobCompletionChart(GarritraFarmingEngine gfe) throws GridBrokerException{
        
        DefaultPieDataset pieDataset = new DefaultPieDataset();
        // With no server collection, an empty 3D pie is returned rather than null.
        Collection servers = gfe.getServers();
        if(servers == null){
            return ChartFactory.createPieChart3D("Job Completion Rate Per Server",
        	pieDataset, 
        	true, // legend ? 
        	true, // tooltips ?
        	true);
        }
        //build dataset for the chart
        Iterator it = servers.iterator();
        while(it.hasNext()){
            ComputeServer cs = (ComputeServer) it.next();
            // Statistics are looked up by server name, but the slice is keyed by hostname.
            JobStatistics jobStats = gfe.getJobStatistics(cs.getName());
            if (jobStats == null) {
                // A server without statistics falls back to a fresh JobStatistics, so the loop
                // never dereferences null.
                jobStats = new JobStatistics();
            }
            // DefaultPieDataset replaces the value of an existing key, so servers that share a
            // hostname end up as one slice holding the last server's count.
            pieDataset.setValue(cs.getHostname(), jobStats.getDoneJobs());
        }
        
	    //configure and return the chart instance
	    return ChartFactory.createPieChart3D("Job Completion Rate Per Server",
	    	pieDataset, 
	    	true, // legend ? 
	    	true, // tooltips ?
	    	true);
    }
    /**
	 * Returns a bar chart with the number of jobs in each status
	 * @return JFreeChart instance
	 */
    private static JFreeChart makeJobStatusChart(GarritraFarmingEngine gfe) throws GridBrokerException {
        // Every status is its own series in a single empty-named category, so each status draws as
        // one coloured bar with its own legend entry.
        final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        int doneJobs = gfe.getJobs(Job.DONE).size();
        int failedJobs = gfe.getJobs(Job.FAILED).size();
        int scheduledJobs = gfe.getJobs(Job.SCHEDULED).size();
        int stageInJobs = gfe.getJobs(Job.STAGE_IN).size();
        int stageOutJobs = gfe.getJobs(Job.STAGE_OUT).size();
        int readyJobs = gfe.getJobs(Job.READY).size();
        // RUNNING and SUBMITTED jobs are summed into the single "Running" bar.
        int activeJobs = gfe.getJobs(Job.RUNNING).size() + gfe.getJobs(Job.SUBMITTED).size();

        // The order of these setValue calls fixes the order of the bars and the legend.
        dataset.setValue(doneJobs, "Done", "");
        dataset.setValue(failedJobs, "Failed", "");
        dataset.setValue(stageInJobs, "Stage In", "");
        dataset.setValue(stageOutJobs, "Stage Out", "");
        dataset.setValue(scheduledJobs, "Scheduled", "");
        dataset.setValue(readyJobs, "Ready/Waiting", "");
        dataset.setValue(activeJobs, "Running", "");
        
        
        return ChartFactory.createBarChart3D(
		    "Job Status",
		    "Status",
		    "Number of Jobs",
		    dataset,
		    PlotOrientation.VERTICAL,
		    true,
		    true,
		    true);
    }
    /**
	 * Returns the chart showing job status
	 */
    private static JFreeChart makeJobXYChart(GarritraFarmingEngine gfe, Map dataMap) throws GridBrokerException {
        JFreeChart chart = null;
        if(dataMap != null) {
            XYSeriesCollection xyDataset = createXYSeriesDataSet(dataMap);
    	    chart = ChartFactory.createXYLineChart(
    		    "Job Status Changing Chart",
    		    "Time (ms)",
    		    "Number of Jobs",
    		    xyDataset,
    		    PlotOrientation.VERTICAL,
    		    true,
    		    true,
    		    true);
        }
	    return chart;
    }
    
    private static JFreeChart makeServerXYChart(GarritraFarmingEngine gfe, Map dataMap) throws GridBrokerException {
        JFreeChart chart = null;
        if(dataMap != null) {
            XYSeriesCollection xyDataset = createXYSeriesDataSet(dataMap);
            chart = ChartFactory.createXYLineChart(
                "Job On Server Chart",
                "Time (ms)",
                "Number of Jobs",
                xyDataset,
                PlotOrientation.VERTICAL,
                true,
                true,
                true);
        }
        return chart;
    }
    
    private static JFreeChart makeTotalResourceXYChart(GarritraFarmingEngine gfe, Map dataMap) {
        JFreeChart chart = null;
        if(dataMap != null) {
            XYSeriesCollection xyDataset = createXYSeriesDataSet(dataMap);
            chart = ChartFactory.createXYLineChart(
                "Jobs on Resources",
                "Time (ms)",
                "Number of Jobs",
                xyDataset,
                PlotOrientation.VERTICAL,
                true,
                true,
                true);
        }
        return chart;
    }
    
    /**
     * Turns a map of Long time to Object[] of XYData into one series per array position. For
     * example, 1000L mapped to [("Done",3), ("Failed",1)] adds (1000,3) to series "Done" and
     * (1000,1) to "Failed". An empty map gives an empty collection.
     */
    private static XYSeriesCollection createXYSeriesDataSet(Map dataMap) {
        XYSeriesCollection xyDataset = new XYSeriesCollection();
        XYSeries[] series = null;
        Iterator it = dataMap.keySet().iterator();
        while(it.hasNext()) {
            Long key = (Long) it.next();
            Object[] dataValue = (Object[]) dataMap.get(key);
            if(series == null) {
                // The array length is taken from the first entry the iterator yields, so a later
                // entry with a longer array overruns it.
                series = new XYSeries[dataValue.length];
            }
            for(int i = 0; i < dataValue.length; i++) {
                XYData eachData = (XYData) dataValue[i];
                if(series[i] == null) {
                    // Each series is named after the type of the first XYData seen at its
                    // position; the types of later entries at that position are not compared.
                    series[i] = new XYSeries(eachData.getType());
                }
                // Points arrive in map iteration order, but XYSeries sorts by x by default, so the
                // lines still run in time order.
                series[i].add(key, eachData.getValue());
            }
        }
        if(series != null) {
            for(int i = 0; i < series.length; i++) {
                if(series[i] != null) {
                    xyDataset.addSeries(series[i]);
                }
            }
        }
        return xyDataset;
    }
}
