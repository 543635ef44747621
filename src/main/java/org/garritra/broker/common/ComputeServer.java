package org.garritra.broker.common;

import org.garritra.broker.common.security.UserCredential;

/**
 * A compute server of the service description, with the credential used on it and its job
 * statistics.
 */
public class ComputeServer {

    private String name;
    private String hostname;
    private String arch;
    private String os;
    private int numCPUs;
    private long totalMemory;
    private double pricePerCpuSec;
    private double pricePerJob;
    private UserCredential credential;
    private JobStatistics jobStats = new JobStatistics();
    private long computationTime = 0;

    public ComputeServer(String name, String hostname, String arch, String os, int numCPUs,
                         long totalMemory, double pricePerCpuSec, double pricePerJob,
                         UserCredential credential) {
        this.name = name;
        this.hostname = hostname;
        this.arch = arch;
        this.os = os;
        this.numCPUs = numCPUs;
        this.totalMemory = totalMemory;
        this.pricePerCpuSec = pricePerCpuSec;
        this.pricePerJob = pricePerJob;
        this.credential = credential;
    }

    public String getName() {
        return name;
    }

    public String getHostname() {
        return hostname;
    }

    public String getArch() {
        return arch;
    }

    public String getOS() {
        return os;
    }

    public int getNumCPUs() {
        return numCPUs;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public double getPricePerCpuSec() {
        return pricePerCpuSec;
    }

    public double getPricePerJob() {
        return pricePerJob;
    }

    public UserCredential getCredential() {
        return credential;
    }

    public JobStatistics getJobStats() {
        return jobStats;
    }

    /**
     * @return the average running time of the done jobs in milliseconds, 0 when none is done
     */
    public synchronized double getAvgJobComputationTime() {
        long done = jobStats.getDoneJobs();
        return done == 0 ? 0 : (double) computationTime / done;
    }

    /**
     * Counts a done job's running time, in milliseconds.
     */
    synchronized void addComputationTime(long millis) {
        computationTime += millis;
    }
}
