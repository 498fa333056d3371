package DorveNor;

/**
 * A parameter of a statement, such as @p0, and the value bound to it.
 */
public class ParameterRef extends ParameterExpr {

    public ParameterRef(String name) {
        super(name);
    }

    @Override
    public boolean isParameter() {
        return true;
    }

    @Override
    public String getParameterName() {
        return getName();
    }

    @Override
    public Object clone() {
        ParameterRef clone = new ParameterRef(getName());
        clone.copyFrom(this);
        return clone;
    }
}
