package org.garritra.broker.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * An SRB URL:
 * <code>srb://user.domain:password@host:port/path?zone=Z&amp;resource=R&amp;replica=N&amp;serverDN=DN&amp;authScheme=S</code>.
 * User and domain are split at the last dot; password, port and query are optional, and a part
 * left out is null. Values are URL-decoded.
 */
public class SrbURL {

    private static final String SCHEME = "srb://";

    private String username;
    private String mdasDomainName;
    private String password;
    private String host;
    private String port;
    private String path;
    private String zone;
    private String mdasResourceName;
    private String replicaId;
    private String serverDN;
    private String authScheme;

    /**
     * @throws MalformedURLException when url is no SRB URL with a host
     */
    public SrbURL(String url) throws MalformedURLException {
        if (url == null || !url.toLowerCase().startsWith(SCHEME)) {
            throw new MalformedURLException("Not an SRB URL: " + url);
        }
        String rest = url.substring(SCHEME.length());
        int query = rest.indexOf('?');
        if (query >= 0) {
            String[] pairs = rest.substring(query + 1).split("&");
            for (int i = 0; i < pairs.length; i++) {
                int equals = pairs[i].indexOf('=');
                String name = equals < 0 ? pairs[i] : pairs[i].substring(0, equals);
                String value = equals < 0 ? null : decode(pairs[i].substring(equals + 1));
                if (name.equals("zone")) {
                    zone = value;
                } else if (name.equals("resource")) {
                    mdasResourceName = value;
                } else if (name.equals("replica")) {
                    replicaId = value;
                } else if (name.equals("serverDN")) {
                    serverDN = value;
                } else if (name.equals("authScheme")) {
                    authScheme = value;
                }
            }
            rest = rest.substring(0, query);
        }
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            path = decode(rest.substring(slash));
            rest = rest.substring(0, slash);
        }
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            String user = rest.substring(0, at);
            int colon = user.indexOf(':');
            if (colon >= 0) {
                password = decode(user.substring(colon + 1));
                user = user.substring(0, colon);
            }
            int dot = user.lastIndexOf('.');
            if (dot >= 0) {
                mdasDomainName = decode(user.substring(dot + 1));
                user = user.substring(0, dot);
            }
            username = decode(user);
            rest = rest.substring(at + 1);
        }
        int colon = rest.lastIndexOf(':');
        if (colon >= 0) {
            port = rest.substring(colon + 1);
            rest = rest.substring(0, colon);
        }
        if (rest.length() == 0) {
            throw new MalformedURLException("No host in SRB URL: " + url);
        }
        host = rest;
    }

    /**
     * @throws MalformedURLException when url is no SRB URL with a host
     */
    public static SrbURL parse(String url) throws MalformedURLException {
        return new SrbURL(url);
    }

    public String getUsername() {
        return username;
    }

    public String getMdasDomainName() {
        return mdasDomainName;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getZone() {
        return zone;
    }

    public String getMdasResourceName() {
        return mdasResourceName;
    }

    public String getReplicaId() {
        return replicaId;
    }

    public String getServerDN() {
        return serverDN;
    }

    public String getAuthScheme() {
        return authScheme;
    }

    /**
     * @return the URL rebuilt from its parts, values URL-encoded
     */
    public String toString() {
        StringBuffer url = new StringBuffer(SCHEME);
        if (username != null) {
            url.append(encode(username));
            if (mdasDomainName != null) {
                url.append('.').append(encode(mdasDomainName));
            }
            if (password != null) {
                url.append(':').append(encode(password));
            }
            url.append('@');
        }
        url.append(host);
        if (port != null) {
            url.append(':').append(port);
        }
        if (path != null) {
            url.append(path);
        }
        String[] names = {"zone", "resource", "replica", "serverDN", "authScheme"};
        String[] values = {zone, mdasResourceName, replicaId, serverDN, authScheme};
        char separator = '?';
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                url.append(separator).append(names[i]).append('=').append(encode(values[i]));
                separator = '&';
            }
        }
        return url.toString();
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
