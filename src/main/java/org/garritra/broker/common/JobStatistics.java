package org.garritra.broker.common;

/**
 * Job counts of one compute server; all 0 when new.
 */
public class JobStatistics {

    private long totalJobs = 0;
    private long activeJobs = 0;
    private long doneJobs = 0;
    private long failedJobs = 0;

    /**
     * @return the number of jobs given to the server
     */
    public long getTotalJobs() {
        return totalJobs;
    }

    public long getActiveJobs() {
        return activeJobs;
    }

    public long getDoneJobs() {
        return doneJobs;
    }

    public long getFailedJobs() {
        return failedJobs;
    }

    /**
     * Counts a job given to the server.
     */
    synchronized void jobStarted() {
        totalJobs++;
        activeJobs++;
    }

    /**
     * Counts a job that ended, done or failed.
     */
    synchronized void jobEnded(boolean done) {
        activeJobs--;
        if (done) {
            doneJobs++;
        } else {
            failedJobs++;
        }
    }
}
