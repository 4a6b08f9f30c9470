/*
 * A user as login returns it, with a sign-in name, password and alias.
 */
package gov.talledor.zwyt.data.bean;

public class UserVo {
    public String username;
    public String password;
    public String alias;
}
