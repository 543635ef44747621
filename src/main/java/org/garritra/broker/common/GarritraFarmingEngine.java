package org.garritra.broker.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.garritra.broker.common.security.UserCredential;
import org.garritra.broker.exceptions.GridBrokerException;
import org.garritra.broker.gui.util.Constants;
import org.garritra.broker.util.dispatchers.DispatchUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the jobs of a parameter-sweep application on its compute servers. Each server takes one
 * job at a time; a job goes ready, scheduled, submitted, stage in, running, stage out and ends
 * done or failed.
 */
public class GarritraFarmingEngine {

    private static final Logger logger = Logger.getLogger(GarritraFarmingEngine.class);

    private ApplicationContext application;
    private File baseDir;
    private Map servers = new LinkedHashMap();
    private List jobs = new ArrayList();
    private volatile boolean stopped = false;

    /**
     * Reads the application, service and credential descriptions and makes one job per value
     * of the application's parameters (several parameters: their cross product).
     *
     * @throws GridBrokerException when a file is missing, unreadable or of another kind
     */
    public void parse(String applicationFile, String servicesFile, String credentialsFile)
        throws GridBrokerException {
        Element app = readRoot(applicationFile, Constants.XPML);
        Element services = readRoot(servicesFile, Constants.XGRL);
        Element creds = readRoot(credentialsFile, Constants.XCL);

        Map credentials = new HashMap();
        NodeList list = creds.getElementsByTagName("credential");
        for (int i = 0; i < list.getLength(); i++) {
            Element c = (Element) list.item(i);
            credentials.put(c.getAttribute("name"),
                new UserCredential(c.getAttribute("username"), c.getAttribute("password")));
        }
        list = services.getElementsByTagName("server");
        for (int i = 0; i < list.getLength(); i++) {
            Element s = (Element) list.item(i);
            servers.put(s.getAttribute("name"), new ComputeServer(s.getAttribute("name"),
                s.getAttribute("hostname"), s.getAttribute("arch"), s.getAttribute("os"),
                (int) number(s, "cpus", servicesFile), (long) number(s, "memory", servicesFile),
                number(s, "pricePerCpuSec", servicesFile), number(s, "pricePerJob", servicesFile),
                (UserCredential) credentials.get(s.getAttribute("credential"))));
        }

        baseDir = new File(applicationFile).getAbsoluteFile().getParentFile();
        application = new ApplicationContext(app.getAttribute("name"),
            System.getProperty("user.name"), new Qos(number(app, "budget", applicationFile),
            number(app, "deadline", applicationFile)));

        List values = new ArrayList();
        values.add(new LinkedHashMap());
        list = app.getElementsByTagName("parameter");
        for (int i = 0; i < list.getLength(); i++) {
            Element p = (Element) list.item(i);
            List next = new ArrayList();
            int from = (int) number(p, "from", applicationFile);
            int to = (int) number(p, "to", applicationFile);
            for (Iterator it = values.iterator(); it.hasNext();) {
                Map known = (Map) it.next();
                for (int v = from; v <= to; v++) {
                    Map each = new LinkedHashMap(known);
                    each.put(p.getAttribute("name"), String.valueOf(v));
                    next.add(each);
                }
            }
            values = next;
        }
        Element execute = (Element) app.getElementsByTagName("execute").item(0);
        for (int i = 0; i < values.size(); i++) {
            Map each = (Map) values.get(i);
            jobs.add(new Job("job" + (i + 1),
                execute == null ? "" : fill(execute.getAttribute("command"), each),
                files(app, "input", each), files(app, "output", each)));
        }
        logger.info("Application " + application.getId() + ": " + jobs.size() + " jobs on "
            + servers.size() + " servers");
    }

    public ApplicationContext getApplication() {
        return application;
    }

    /**
     * @return the ComputeServers of the service description
     */
    public Collection getServers() {
        return new ArrayList(servers.values());
    }

    /**
     * @param status a job status code of Job; Job.ALL (708) answers every job
     * @return the jobs in that status
     */
    public synchronized Collection getJobs(int status) {
        List found = new ArrayList();
        for (Iterator it = jobs.iterator(); it.hasNext();) {
            Job job = (Job) it.next();
            if (status == Job.ALL || job.getStatus() == status) {
                found.add(job);
            }
        }
        return found;
    }

    /**
     * @return the statistics of the named server, null for an unknown name
     */
    public JobStatistics getJobStatistics(String serverName) {
        ComputeServer server = (ComputeServer) servers.get(serverName);
        return server == null ? null : server.getJobStats();
    }

    /**
     * Starts running the ready jobs: one thread per server, each taking one job at a time.
     */
    public void start() {
        stopped = false;
        application.getQos().setStartTime(System.currentTimeMillis());
        logger.info("Starting application " + application.getId());
        for (Iterator it = servers.values().iterator(); it.hasNext();) {
            final ComputeServer server = (ComputeServer) it.next();
            new Thread(new Runnable() {
                public void run() {
                    Job job;
                    while ((job = nextJob(server)) != null) {
                        execute(job, server);
                    }
                }
            }, "GarritraFarmingEngine-" + server.getName()).start();
        }
    }

    /**
     * Dispatches no more jobs; the running ones end as they will.
     */
    public void stop() {
        stopped = true;
        logger.info("Stopping application " + application.getId());
    }

    private synchronized Job nextJob(ComputeServer server) {
        if (stopped) {
            return null;
        }
        for (Iterator it = jobs.iterator(); it.hasNext();) {
            Job job = (Job) it.next();
            if (job.getStatus() == Job.READY) {
                job.setServer(server);
                server.getJobStats().jobStarted();
                setStatus(job, Job.SCHEDULED);
                return job;
            }
        }
        return null;
    }

    private void execute(Job job, ComputeServer server) {
        DispatchUtil disp = null;
        try {
            setStatus(job, Job.SUBMITTED);
            disp = DispatchUtil.getInstance(server.getHostname());
            disp.connect(server.getHostname(), server.getCredential());

            setStatus(job, Job.STAGE_IN);
            String dir = disp.resolvePath("~/garritra/" + application.getId() + "/"
                + job.getId(), false);
            disp.makeDir(dir);
            for (Iterator it = job.getInputFiles().iterator(); it.hasNext();) {
                File input = new File(baseDir, (String) it.next());
                disp.stageIn(input.toURI().toURL().toString(), dir + "/" + input.getName());
            }

            setStatus(job, Job.RUNNING);
            long start = System.currentTimeMillis();
            disp.executeAndGetResult("cd " + dir + " && " + job.getCommand(),
                (long) (application.getQos().getDeadline() * 60000));
            long millis = System.currentTimeMillis() - start;

            setStatus(job, Job.STAGE_OUT);
            for (Iterator it = job.getOutputFiles().iterator(); it.hasNext();) {
                String output = (String) it.next();
                disp.stageOut(dir + "/" + output,
                    new File(baseDir, output).toURI().toURL().toString());
            }
            server.addComputationTime(millis);
            application.getQos().addCost(server.getPricePerJob()
                + server.getPricePerCpuSec() * millis / 1000.0);
            server.getJobStats().jobEnded(true);
            setStatus(job, Job.DONE);
        } catch (Exception e) {
            logger.error("Job " + job.getId() + " failed on " + server.getHostname(), e);
            server.getJobStats().jobEnded(false);
            setStatus(job, Job.FAILED);
        } finally {
            if (disp != null) {
                disp.disconnect();
            }
        }
    }

    private synchronized void setStatus(Job job, int status) {
        job.setStatus(status);
        logger.info("Job " + job.getId() + " on " + job.getServer().getHostname()
            + ": status " + status);
    }

    private static Element readRoot(String file, String root) throws GridBrokerException {
        Element element;
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(file)).getDocumentElement();
        } catch (Exception e) {
            throw new GridBrokerException("Can't read " + root + " file \"" + file + "\": "
                + e.getMessage(), e);
        }
        if (!root.equals(element.getTagName())) {
            throw new GridBrokerException(file + " is no " + root + " file: its root is "
                + element.getTagName());
        }
        return element;
    }

    /**
     * @return the attribute's number, 0 when it is absent
     */
    private static double number(Element element, String name, String file)
        throws GridBrokerException {
        String value = element.getAttribute(name);
        try {
            return value.length() == 0 ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new GridBrokerException(file + ": " + name + " is no number: " + value, e);
        }
    }

    private static List files(Element app, String tag, Map values) {
        List files = new ArrayList();
        NodeList list = app.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            files.add(fill(((Element) list.item(i)).getAttribute("file"), values));
        }
        return files;
    }

    /**
     * Replaces each $NAME by the job's value of that parameter.
     */
    private static String fill(String text, Map values) {
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            text = text.replace("$" + entry.getKey(), (String) entry.getValue());
        }
        return text;
    }
}
