/*
 * Represents a named function call in an expression tree, holding its arguments and an optional
 * dialect. When no display name is supplied, buildName derives one from the function name and its
 * arguments, and nameOf recurses through nested functions, columns, and binary, case and
 * arithmetic expressions. For example, function "a.b" with a column argument "x" that has no
 * source gives "a_b_x".
 */
package DorveNor;

public class NamedFunctionRef extends ColumnExpr implements FunctionNode {
    private final ColumnList<AbstractValueNode> arguments;
    private final Dialect dialect;

    /**
     * Only for these function names, compared ignoring case, do ParameterRef arguments add to the
     * generated name.
     */
    private static String[] SKIP_NAMES = {"EXPR", "FORMAT"};

    public NamedFunctionRef(String name, ColumnList<AbstractValueNode> arguments) {
        // The forms without a display name derive one via buildName and pass hasDisplayName false;
        // the forms with an explicit display name pass true.
        this(name, buildName(name, arguments), arguments, false, null);
    }

    public NamedFunctionRef(String name, ColumnList<AbstractValueNode> arguments, Dialect dialect) {
        this(name, buildName(name, arguments), arguments, false, dialect);
    }

    public NamedFunctionRef(String name, String displayName, ColumnList<AbstractValueNode> arguments) {
        this(name, displayName, arguments, true, null);
    }

    public NamedFunctionRef(String name, String displayName, ColumnList<AbstractValueNode> arguments, Dialect dialect) {
        this(name, displayName, arguments, true, dialect);
    }

    public NamedFunctionRef(String name, String displayName, ColumnList<AbstractValueNode> arguments, boolean hasDisplayName,
            Dialect dialect) {
        super(name, displayName, hasDisplayName);
        this.arguments = arguments;
        this.dialect = dialect;
    }

    @Override
    public boolean matchesName(String name) {
        // The comparison ignores case; a null or empty name never matches.
        if (!ConfigUtil.isEmpty(name))
            return name.equalsIgnoreCase(getName());
        return false;
    }

    public ColumnList<AbstractValueNode> getArguments() {
        return arguments;
    }

    public Dialect getDialect() {
        return dialect;
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public DataType getDataType() {
        return null;
    }

    @Override
    public Object clone() {
        // The clone gets the same argument list reference and dialect, and then copyFrom(this) is
        // applied to it.
        NamedFunctionRef other = new NamedFunctionRef(getName(), getDisplayName(), getArguments(), hasDisplayName(), dialect);
        other.copyFrom(this);
        return other;
    }

    public String getQualifier() {
        // Returns everything before the last dot, so "db.sch.fn" gives "db.sch"; a name without a
        // dot, or an empty one, gives null.
        String qualifiedName = getName();

        if (!ConfigUtil.isEmpty(qualifiedName)) {
            int lastDot = qualifiedName.lastIndexOf(".");
            if (lastDot > -1) {
                return qualifiedName.substring(0, lastDot);
            }
        }
        return null;
    }

    public boolean isFnPrefixed() {
        // The check is case-sensitive and needs the trailing space.
        return getName().startsWith("fn ");
    }

    private static String buildName(String name, ColumnList<AbstractValueNode> arguments) {
        // Dots in the name become underscores, and then each counted argument adds "_" plus its
        // name, with empty names skipped; a null name gives "" whatever the arguments.
        StringBuffer displayName = new StringBuffer();
        if (name != null) {
            displayName.append(ConfigUtil.replace(name, ".", "_"));
            for (AbstractValueNode node : arguments) {
                // parameters are only used for the functions listed in SKIP_NAMES
                boolean useName = false;

                // Non-parameter arguments always count; a ParameterRef counts only for EXPR or
                // FORMAT, so FORMAT(?) may add a part while LEN(?) adds none.
                if (node instanceof ParameterRef) {
                    for (String skipName : SKIP_NAMES) {
                        if (ConfigUtil.equalsIgnoreCase(skipName, name)) {
                            useName = true;
                            break;
                        }
                    }
                }
                else {
                    useName = true;
                }
                if (!useName)
                    continue;

                String d = nameOf(node);
                if (d != null && d.length() > 0)
                    displayName.append("_").append(d);
            }
        }
        return displayName.toString();
    }

    private static String nameOf(AbstractValueNode n) {
        // A nested function contributes its display name unchanged.
        if (n instanceof NamedFunctionRef)
            return ((NamedFunctionRef)n).getDisplayName();
        else if (n instanceof ColumnExpr) {
            String sourceName = null;
            // A column's source name goes through buildName with no arguments, so dots become
            // underscores: source "s.t" with column "c" gives "s_t_c".
            if (((ColumnExpr)n).getSource() != null)
                sourceName = buildName(((ColumnExpr)n).getSource().getName(), new ColumnList<AbstractValueNode>());
            if (sourceName != null && sourceName.length() > 0)
                return sourceName + "_"
                        + encodeName(((ColumnExpr)n).getName());
            else
                return encodeName(((ColumnExpr)n).getName());
        }
        else if (n instanceof BinaryExpr) {
            BinaryExpr op = (BinaryExpr)n;
            AbstractValueNode left = op.getFirst();
            AbstractValueNode right = op.getSecond();
            // Binary expressions join the left and right names with no operator, while case and
            // arithmetic expressions put the operator between them.
            StringBuilder sb = new StringBuilder();
            sb.append(nameOf(left));
            sb.append("_");
            sb.append(nameOf(right));
            return sb.toString();
        }
        else if (n instanceof CaseExpr) {
            CaseExpr op = (CaseExpr)n;
            AbstractValueNode caseExpr = op.getLeft();
            AbstractValueNode elseExpr = op.getRight();
            StringBuilder sb = new StringBuilder();
            sb.append(nameOf(caseExpr)).append("_").append(op.getOperator()).append("_").append(nameOf(elseExpr));
            return sb.toString();
        }
        else if (n instanceof ArithmeticExpr) {
            ArithmeticExpr op = (ArithmeticExpr)n;
            AbstractValueNode left = op.getLeft();
            AbstractValueNode right = op.getRight();
            StringBuilder sb = new StringBuilder();
            sb.append(nameOf(left)).append("_").append(op.getOperator()).append("_").append(nameOf(right));
            return sb.toString();
        }
        else if (n instanceof ParameterRef && n.isAggregate()) {
            // An aggregate ParameterRef contributes its data type name; any other node gives "",
            // which buildName then drops.
            return n.getDataType().toName((String) DataType.getDefault().getKey());
        }
        else
            return "";
    }

    private static String encodeName(String name) {
        // Name characters are kept; others are replaced through encodeChar, unless keepsRawChars
        // returns true for the text built so far, after which characters are kept raw.
        String displayName = "";
        for (int i = 0; i < name.length(); i++) {
            if (ConfigUtil.isNameChar(name.charAt(i)) || ConfigUtil.keepsRawChars(displayName))
                displayName += name.charAt(i);
            else
                displayName += ConfigUtil.encodeChar(name.charAt(i));
        }
        return displayName;
    }
}
