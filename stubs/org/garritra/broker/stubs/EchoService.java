/*
 * Stand-in for the echo web service at http://localhost:8180/axis/EchoHeaders.jws that
 * TestWSCall calls; served by ServiceContainer.
 */
package org.garritra.broker.stubs;

public class EchoService {

    /**
     * @return the argument, as it came
     */
    public String echo(String text) {
        return text;
    }
}
