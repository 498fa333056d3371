package DorveNor;

/**
 * A value written in a statement: a parameter or a literal.
 */
public abstract class ParameterExpr extends ColumnExpr {

    public ParameterExpr(String name) {
        super(name, null, false);
    }

    public abstract boolean isParameter();

    public abstract String getParameterName();
}
