package org.garritra.broker.common.security;

/**
 * A user's name and password on a compute server.
 */
public class UserCredential {

    private String username;
    private String password;

    public UserCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
