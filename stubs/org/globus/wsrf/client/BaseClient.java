/*
 * Stand-in for the Globus WS Core client base class (not served by any registry here): it only
 * keeps the command-line arguments that its subclasses parse.
 */
package org.globus.wsrf.client;

public class BaseClient {

    /** The arguments last parsed. */
    protected String[] args = new String[0];

    /**
     * Keeps the arguments.
     */
    public void parse(String[] args) {
        this.args = args;
    }
}
