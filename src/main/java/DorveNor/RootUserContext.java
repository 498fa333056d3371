/*
 * Fixed user context whose getters return constant values and which has no parent context.
 */
package DorveNor;

class RootUserContext extends UserContext {
    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public int getRoleLevel() {
        return 6;
    }

    @Override
    public SessionContext getParentContext() {
        // Returns null, so code walking up parent contexts stops here.
        return null;
    }

    @Override
    public boolean isRootName(String name) {
        // Calling equals on the literal returns false for a null name instead of throwing.
        return "root".equals(name);
    }
}
