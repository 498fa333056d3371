package DorveNor;

/**
 * The columns of a table as its schema gives them.
 */
public class ColumnSet extends ColumnCollector {

    public ColumnSet(ColumnMeta[] columns) {
        super(columns);
    }

    @Override
    public ColumnMeta get(int index) {
        return super.get(index);
    }
}
