package DorveNor;

/**
 * The user a session runs as.
 */
public abstract class UserContext {

    public abstract String getUserName();

    public abstract String getPassword();

    public abstract int getRoleLevel();

    public abstract SessionContext getParentContext();

    public abstract boolean isRootName(String name);
}
