package org.garritra.broker.wsrf.util;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * Endpoint reference helpers of the broker's clients.
 */
public class HelperUtil {

    /**
     * Writes the reference, address and key, to &lt;key&gt;.epr in the working directory.
     */
    public static void writeEPR(EndpointReferenceType epr) throws IOException {
        FileWriter out = new FileWriter(epr.getKey() + ".epr");
        try {
            out.write("<EndpointReference>\n  <Address>" + epr.getAddress() + "</Address>\n  <Key>"
                + epr.getKey() + "</Key>\n</EndpointReference>\n");
        } finally {
            out.close();
        }
    }

    /**
     * @return the id of the application the reference refers to
     */
    public static String getIdFromEPR(EndpointReferenceType epr) {
        return epr.getKey();
    }
}
