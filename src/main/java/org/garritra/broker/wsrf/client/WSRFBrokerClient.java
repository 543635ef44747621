package org.garritra.broker.wsrf.client;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.garritra.broker.common.ApplicationContext;
import org.garritra.broker.common.Qos;

/**
 * Client of the broker's web service. Each method is one SOAP call, its values sent and
 * answered as strings, one a line.
 */
public class WSRFBrokerClient {

    private String url;

    /**
     * @param url the address of the broker's service
     */
    public WSRFBrokerClient(String url) {
        this.url = url;
    }

    /**
     * Sends the contents of the three files to the service, which makes an application of them.
     *
     * @return the reference of the new application, keyed by its id
     */
    public EndpointReferenceType createApplication(String applicationFile, String credentialsFile,
                                                   String servicesFile) throws Exception {
        String id = invoke("createApplication", new String[] {read(applicationFile),
            read(credentialsFile), read(servicesFile)});
        return new EndpointReferenceType(url, id);
    }

    public void startApplication(String applicationId) throws Exception {
        invoke("startApplication", new String[] {applicationId});
    }

    public void stopApplication(String applicationId) throws Exception {
        invoke("stopApplication", new String[] {applicationId});
    }

    /**
     * @return a String per job: its id and status
     */
    public Collection getJobs(String applicationId) throws Exception {
        return lines(invoke("getJobs", new String[] {applicationId}));
    }

    /**
     * Asks for the application's servers until it has some or waitMillis have passed.
     *
     * @return a String per server: its name and hostname
     */
    public Collection getServices(String applicationId, long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        Collection services = lines(invoke("getServices", new String[] {applicationId}));
        while (services.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            services = lines(invoke("getServices", new String[] {applicationId}));
        }
        return services;
    }

    public ApplicationContext getApplication(String applicationId) throws Exception {
        List lines = lines(invoke("getApplication", new String[] {applicationId}));
        return new ApplicationContext((String) lines.get(0), (String) lines.get(1),
                                      toQos(lines.subList(2, lines.size())));
    }

    public Qos getQos(String applicationId) throws Exception {
        return toQos(lines(invoke("getQos", new String[] {applicationId})));
    }

    /**
     * Sets the application's budget and deadline to those of qos.
     */
    public void updateQos(String applicationId, Qos qos) throws Exception {
        invoke("updateQos", new String[] {applicationId, String.valueOf(qos.getBudget()),
            String.valueOf(qos.getDeadline())});
    }

    private String invoke(String operation, String[] args) throws Exception {
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(new URL(url));
        call.setOperationName(operation);
        for (int i = 0; i < args.length; i++) {
            call.addParameter("op" + (i + 1), XMLType.XSD_STRING, ParameterMode.IN);
        }
        call.setReturnType(XMLType.XSD_STRING);
        return (String) call.invoke(args);
    }

    /**
     * @param lines budget, deadline, budget spent and minutes spent
     */
    private static Qos toQos(List lines) {
        Qos qos = new Qos(Double.parseDouble((String) lines.get(0)),
                          Double.parseDouble((String) lines.get(1)));
        qos.addCost(Double.parseDouble((String) lines.get(2)));
        double timeSpent = Double.parseDouble((String) lines.get(3));
        if (timeSpent > 0) {
            qos.setStartTime(System.currentTimeMillis() - (long) (timeSpent * 60000));
        }
        return qos;
    }

    private static List lines(String text) {
        if (text == null || text.length() == 0) {
            return new ArrayList();
        }
        return new ArrayList(Arrays.asList(text.split("\n")));
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
    }
}
