/*
 * Stand-in for the broker's web service, BrokerService of the broker's WSRF container (served by
 * ServiceContainer on port 8080): one GarritraFarmingEngine per application, every call handed on
 * to it. Values travel as strings, one a line. The descriptions received are written, for the
 * engine to parse, into the container's working directory, where an application's relative input
 * files are looked up and its outputs land.
 */
package org.garritra.broker.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.GarritraFarmingEngine;
import org.garritra.broker.common.Job;
import org.garritra.broker.common.Qos;

public class BrokerService {

    private static Map engines = new Hashtable();

    /**
     * @return the id of the application parsed from the three descriptions
     */
    public String createApplication(String application, String credentials, String services)
        throws Exception {
        File[] files = {write("application", application), write("services", services),
            write("credentials", credentials)};
        try {
            GarritraFarmingEngine gfe = new GarritraFarmingEngine();
            gfe.parse(files[0].getPath(), files[1].getPath(), files[2].getPath());
            engines.put(gfe.getApplication().getId(), gfe);
            return gfe.getApplication().getId();
        } finally {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    public void startApplication(String id) {
        engine(id).start();
    }

    public void stopApplication(String id) {
        engine(id).stop();
    }

    /**
     * @return a line per job: its id and status
     */
    public String getJobs(String id) {
        StringBuffer lines = new StringBuffer();
        for (Iterator it = engine(id).getJobs(Job.ALL).iterator(); it.hasNext();) {
            Job job = (Job) it.next();
            lines.append(job.getId()).append(' ').append(job.getStatus()).append('\n');
        }
        return lines.toString();
    }

    /**
     * @return a line per server: its name and hostname
     */
    public String getServices(String id) {
        StringBuffer lines = new StringBuffer();
        for (Iterator it = engine(id).getServers().iterator(); it.hasNext();) {
            ComputeServer server = (ComputeServer) it.next();
            lines.append(server.getName()).append(' ').append(server.getHostname()).append('\n');
        }
        return lines.toString();
    }

    /**
     * @return the id, the username, then the lines of getQos
     */
    public String getApplication(String id) {
        ApplicationContext application = engine(id).getApplication();
        return application.getId() + "\n" + application.getUsername() + "\n" + getQos(id);
    }

    /**
     * @return budget, deadline, budget spent and time spent, a line each
     */
    public String getQos(String id) {
        Qos qos = engine(id).getApplication().getQos();
        return qos.getBudget() + "\n" + qos.getDeadline() + "\n" + qos.getBudgetSpent() + "\n"
            + qos.getTimeSpent() + "\n";
    }

    public void updateQos(String id, String budget, String deadline) {
        Qos qos = engine(id).getApplication().getQos();
        qos.setBudget(Double.parseDouble(budget));
        qos.setDeadline(Double.parseDouble(deadline));
    }

    private static GarritraFarmingEngine engine(String id) {
        GarritraFarmingEngine gfe = (GarritraFarmingEngine) engines.get(id);
        if (gfe == null) {
            throw new IllegalArgumentException("No application " + id);
        }
        return gfe;
    }

    private static File write(String name, String content) throws IOException {
        File file = File.createTempFile(name, ".xml", new File("."));
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }
}
