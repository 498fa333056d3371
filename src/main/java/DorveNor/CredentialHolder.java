/*
 * Holds a user name and password, both starting empty; hasCredentials is true only when
 * StrUtil.hasText accepts both.
 */
package DorveNor;

public class CredentialHolder extends BaseHolder
{
    private String userName = "";
    private String password = "";

    public void setUserName(String value)
    {
        userName = value;
    }

    public void setPassword(String value)
    {
        password = value;
    }

    /**
     * Resets to empty strings rather than null.
     */
    public void clear()
    {
        userName = "";
        password = "";
    }

    public boolean hasCredentials()
    {
        return (StrUtil.hasText(userName) && StrUtil.hasText(password));
    }
}
