package DorveNor;

/**
 * A constant written in a statement: a string, a number or NULL.
 */
public class LiteralExpr extends ParameterExpr {

    public LiteralExpr(String text, DbValue value) {
        super(text);
        this.value = value;
    }

    @Override
    public boolean isParameter() {
        return false;
    }

    @Override
    public String getParameterName() {
        return null;
    }

    @Override
    public Object clone() {
        return new LiteralExpr(getName(), value);
    }
}
