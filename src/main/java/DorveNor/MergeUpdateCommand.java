package DorveNor;

/**
 * Models a command for a MERGE_UPDATE statement.
 *
 */
public class MergeUpdateCommand extends SqlCommand
{

  /**
   * The columns for the UPDATE-phase of a merge.
   */
  private ColumnList<ColumnExpr> rows;

  /**
   * Creates a new INSTANCE of this statement.
   *
   * @param rows the columns of the update part.
   */
  public MergeUpdateCommand( ColumnList<ColumnExpr> rows )
  {
    super( CommandType.MERGE_UPDATE );
    this.rows = rows;
  }

  /**
   * Gets the rows for the update part of the merge.
   *
   * @return the rows.
   */
  public ColumnList<ColumnExpr> getRows()
  {
    return this.rows;
  }
}
