package org.garritra.broker.common;

/**
 * An application run by the broker: its id, the user who runs it and its QoS.
 */
public class ApplicationContext {

    private String id;
    private String username;
    private Qos qos;

    public ApplicationContext(String id, String username, Qos qos) {
        this.id = id;
        this.username = username;
        this.qos = qos;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public Qos getQos() {
        return qos;
    }
}
