package org.garritra.broker.common;

import java.util.List;

/**
 * One job of a parameter sweep: the command and files with its values filled in, its status and
 * the server that runs it.
 */
public class Job {

    public static final int RUNNING = 700;
    public static final int DONE = 701;
    public static final int FAILED = 702;
    public static final int SCHEDULED = 703;
    public static final int STAGE_IN = 706;
    public static final int STAGE_OUT = 707;
    /** No status: asking for it answers every job. */
    public static final int ALL = 708;
    public static final int SUBMITTED = 709;
    public static final int READY = 711;

    private String id;
    private String command;
    private List inputFiles;
    private List outputFiles;
    private int status = READY;
    private ComputeServer server;

    public Job(String id, String command, List inputFiles, List outputFiles) {
        this.id = id;
        this.command = command;
        this.inputFiles = inputFiles;
        this.outputFiles = outputFiles;
    }

    public String getId() {
        return id;
    }

    public String getCommand() {
        return command;
    }

    /**
     * @return the input file names, relative to the application file's folder
     */
    public List getInputFiles() {
        return inputFiles;
    }

    /**
     * @return the output file names, relative to the job's directory
     */
    public List getOutputFiles() {
        return outputFiles;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public ComputeServer getServer() {
        return server;
    }

    void setServer(ComputeServer server) {
        this.server = server;
    }
}
