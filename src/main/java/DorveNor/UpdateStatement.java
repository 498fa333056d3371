package DorveNor;

/**
 * An UPDATE statement and the table it updates.
 */
public class UpdateStatement extends Statement {

    public UpdateStatement(ConnectionContext context) {
        super(context);
    }

    @Override
    public Object clone() {
        UpdateStatement clone = new UpdateStatement(getContext());
        clone.copyFrom(this);
        return clone;
    }
}
