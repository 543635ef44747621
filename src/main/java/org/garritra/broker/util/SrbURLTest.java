/*
 * Tests SrbURL parsing against expected URL parts read from a properties file. JUnit runs setUp
 * before each test, and setUp loads tests.properties and the log4j settings from the working
 * directory into the fields. Each test then builds or parses SrbURL from srb_url. testSrbURL
 * compares every getter with its expected field and prints one line per component, testParse
 * checks only that parsing succeeds, and testToString checks that the rendered form is non-empty.
 */
package org.garritra.broker.util;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.util.Properties;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.apache.log4j.PropertyConfigurator;

public class SrbURLTest extends TestCase {
    /**
     * Expected values for each URL component; a field is null when its key is missing from
     * tests.properties.
     */
    private String srb_url;
    private String srb_username;
    private String srb_domain;
    private String srb_zone;
    private String srb_password;
    private String srb_host;
    private String srb_port;
    private String srb_path;
    private String srb_replica;
    private String srb_resource;
    private String srb_serverDN;
    private String srb_authScheme;

    /**
     * Creates a new SrbURLTest object.
     *
     * @param arg0
     */
    public SrbURLTest(String arg0) {
        super(arg0);
    }

    /**
     * Runs every test method through the JUnit text runner, so the suite can be started without a
     * build tool.
     */
    public static void main(String[] args) {
        TestRunner.run(SrbURLTest.class);
    }

    /**
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        // Both files are relative paths, so the tests must run from the directory that holds them;
        // a missing tests.properties makes FileInputStream throw, and setUp fails.
        PropertyConfigurator.configure("log4j.properties");
        super.setUp();
        Properties props = new Properties();
        // try-with-resources closes the stream even when load throws.
        try (FileInputStream in = new FileInputStream(new File("tests.properties"))) {
            props.load(in);
        }
        // A null default keeps a missing key as null, which testSrbURL treats as "no expectation"
        // for that component.
        this.srb_url = props.getProperty("srb_url", null);
        this.srb_username = props.getProperty("srb_username", null);
        this.srb_domain = props.getProperty("srb_domain", null);
        this.srb_zone = props.getProperty("srb_zone", null);
        this.srb_password = props.getProperty("srb_password", null);
        this.srb_host = props.getProperty("srb_host", null);
        this.srb_port = props.getProperty("srb_port", null);
        this.srb_path = props.getProperty("srb_path", null);
        this.srb_replica = props.getProperty("srb_replica", null);
        this.srb_resource = props.getProperty("srb_resource", null);
        this.srb_serverDN = props.getProperty("srb_serverDN", null);
        this.srb_authScheme = props.getProperty("srb_authScheme", null);
    }

    /**
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /*
     * Test method for 'org.garritra.broker.util.SrbURL.parse(String)'
     */
    public void testParse() {
        try {
            // The returned value is not inspected, so this test passes whenever no
            // MalformedURLException is thrown.
            SrbURL.parse(this.srb_url);
            assertTrue(true);
        } catch (MalformedURLException e) {
            // The trace is printed before fail() so the parser's own message and stack are both
            // visible in the output.
            e.printStackTrace();
            fail(e.getMessage());
        }
    }

    /*
     * Test method for 'org.garritra.broker.util.SrbURL.SrbURL(String)'
     */
    public void testSrbURL() {
        try {
            SrbURL url = new SrbURL(this.srb_url);
            boolean pass = true;
            boolean temp = false;
            // Each component is compared only when both the parsed value and the expected value
            // are non-null; otherwise it counts as matching. For example, with no srb_port key,
            // any port in the URL passes.
            if ((url.getAuthScheme() != null) && (this.srb_authScheme != null))
                temp = url.getAuthScheme().equals(this.srb_authScheme);
            else
                temp = true;
            System.out.println("Password ok? :" + temp);
            // pass is ANDed after every check, so one mismatch fails the test while the remaining
            // components are still checked and printed.
            pass = pass && temp;
            if ((url.getHost() != null) && (this.srb_host != null))
                temp = url.getHost().equals(this.srb_host);
            else
                temp = true;
            System.out.println("Host ok? :" + temp);
            pass = pass && temp;
            if ((url.getMdasDomainName() != null) && (this.srb_domain != null))
                temp = url.getMdasDomainName().equals(this.srb_domain);
            else
                temp = true;
            System.out.println("Domain ok? :" + temp);
            pass = pass && temp;
            if ((url.getMdasResourceName() != null) && (this.srb_resource != null))
                temp = url.getMdasResourceName().equals(this.srb_resource);
            else
                temp = true;
            System.out.println("Resource ok? :" + temp);
            pass = pass && temp;
            if ((url.getPassword() != null) && (this.srb_password != null))
                temp = url.getPassword().equals(this.srb_password);
            else
                temp = true;
            System.out.println("Password ok? :" + temp);
            pass = pass && temp;
            if ((url.getPath() != null) && (this.srb_path != null))
                temp = url.getPath().equals(this.srb_path);
            else
                temp = true;
            System.out.println("Path ok? :" + temp);
            pass = pass && temp;
            if ((url.getPort() != null) && (this.srb_port != null))
                temp = url.getPort().equals(this.srb_port);
            else
                temp = true;
            System.out.println("Port ok? :" + temp);
            pass = pass && temp;
            if ((url.getReplicaId() != null) && (this.srb_replica != null))
                temp = url.getReplicaId().equals(this.srb_replica);
            else
                temp = true;
            System.out.println("Replica Id ok? :" + temp);
            pass = pass && temp;
            if ((url.getServerDN() != null) && (this.srb_serverDN != null))
                temp = url.getServerDN().equals(this.srb_serverDN);
            else
                temp = true;
            System.out.println("ServerDn ok? :" + temp);
            pass = pass && temp;
            if ((url.getUsername() != null) && (this.srb_username != null))
                temp = url.getUsername().equals(this.srb_username);
            else
                temp = true;
            System.out.println("Username ok? :" + temp);
            pass = pass && temp;
            if ((url.getZone() != null) && (this.srb_zone != null))
                temp = url.getZone().equals(this.srb_zone);
            else
                temp = true;
            System.out.println("Zone ok? :" + temp);
            pass = pass && temp;
            // Printing both paths side by side shows how a path mismatch arose, since path is the
            // component whose parsed form is logged here.
            System.out.println("******* path = " + this.srb_path);
            System.out.println("****** url thinks it is : " + url.getPath());
            // The single assertion at the end reports all mismatches as one failure.
            assertTrue(pass);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fail(e.getMessage());
        }
    }

    /*
     * Test method for 'org.garritra.broker.util.SrbURL.toString()'
     */
    public void testToString() {
        try {
            SrbURL url = new SrbURL(this.srb_url);
            String srburl = url.toString();
            System.out.println("url.toString() = " + srburl);
            // Only non-emptiness is required; the string is not compared with srb_url.
            assertTrue(srburl.length() > 0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fail(e.getMessage());
        }
    }
}
