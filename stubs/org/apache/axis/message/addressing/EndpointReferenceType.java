/*
 * Stand-in for the WS-Addressing endpoint reference (not served by any registry here): the
 * service's address and the key of the resource it refers to, such as an application's id.
 */
package org.apache.axis.message.addressing;

public class EndpointReferenceType {

    private String address;
    private String key;

    public EndpointReferenceType(String address, String key) {
        this.address = address;
        this.key = key;
    }

    public String getAddress() {
        return address;
    }

    public String getKey() {
        return key;
    }
}
