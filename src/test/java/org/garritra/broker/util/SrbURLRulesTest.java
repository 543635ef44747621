package org.garritra.broker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.MalformedURLException;

import org.junit.Test;

public class SrbURLRulesTest {

    private static String[] parts(SrbURL url) {
        return new String[] {url.getUsername(), url.getMdasDomainName(), url.getPassword(),
            url.getHost(), url.getPort(), url.getPath(), url.getZone(), url.getMdasResourceName(),
            url.getReplicaId(), url.getServerDN(), url.getAuthScheme()};
    }

    @Test
    public void fullUrlGivesEveryPartDecodedAndToStringParsesBack() throws Exception {
        SrbURL url = SrbURL.parse("srb://john.smith.sdsc:s%40cret@srb.example.org:5544/home/x.txt"
            + "?zone=Z&resource=R&replica=2&serverDN=%2FC%3DAU%2FCN%3Dsrb&authScheme=ENCRYPT1");
        String[] expected = {"john.smith", "sdsc", "s@cret", "srb.example.org", "5544",
            "/home/x.txt", "Z", "R", "2", "/C=AU/CN=srb", "ENCRYPT1"};
        assertArrayEquals(expected, parts(url));
        assertArrayEquals(expected, parts(new SrbURL(url.toString())));
    }

    @Test
    public void partsLeftOutAreNull() throws Exception {
        assertArrayEquals(new String[] {"user", "dom", null, "host", null, "/p", null, null, null,
            null, null}, parts(new SrbURL("srb://user.dom@host/p")));
        assertArrayEquals(new String[] {null, null, null, "host", null, null, null, null, null,
            null, null}, parts(new SrbURL("srb://host")));
        assertEquals("srb://user@host/p", new SrbURL("srb://user@host/p").toString());
    }

    @Test
    public void stringsThatAreNoSrbUrlsThrow() {
        String[] wrong = {"http://host/path", "srb:///path", "srb://user@:22/path", null};
        for (int i = 0; i < wrong.length; i++) {
            try {
                new SrbURL(wrong[i]);
                fail(wrong[i]);
            } catch (MalformedURLException e) {
                // expected
            }
        }
    }
}
