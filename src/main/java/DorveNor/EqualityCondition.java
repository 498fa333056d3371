package DorveNor;

/**
 * Condition that compares two value nodes and evaluates to a true, false or null DbValue.
 */
public final class EqualityCondition extends ColumnExpr
{

  /**
   * The left side of a comparison.
   */
  private final AbstractValueNode left;

  /**
   * The right side of a comparison.
   */
  private final AbstractValueNode right;

  /**
   * Whether the condition is negated.
   */
  private final boolean negated;

  /**
   * Instantiates a new equality condition.
   *
   * @param name name of the equality condition.
   * @param alias alias of the equality condition.
   * @param left left side of a condition.
   * @param right right side of a condition.
   * @param not whether to negate the equality condition.
   */
  public EqualityCondition( String name, String alias,
                            AbstractValueNode left, AbstractValueNode right,
                            boolean not )
  {
    // The third argument is true whenever an alias is given. The name-only constructor passes the
    // name as the alias.
    super( name, alias, 
           null != alias );
    this.left = left;
    this.right = right;
    this.negated = not;
  }

  /**
   * Constructor that does not take an explicit alias.
   *
   * @param name name of the equality condition.
   * @param left left side of condition.
   * @param right right side of condition.
   * @param not whether to negate the equality condition.
   */
  public EqualityCondition( String name,
                            AbstractValueNode left, AbstractValueNode right,
                            boolean not )
  {
    this( name, name, left, right, not );
  }

  /**
   * Gets the left argument value of this condition.
   *
   * @return value node.
   */
  public AbstractValueNode getLeft()
  {
    return left;
  }

  /**
   * Gets the right argument value of this condition.
   *
   * @return value node.
   */
  public AbstractValueNode getRight()
  {
    return right;
  }

  /**
   * Tests whether the condition is negated (i.e. NOT).
   *
   * @return whether this condition is a negation.
   */
  public boolean isNegated()
  {
    return negated;
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  public AbstractValueNode getExpression()
  {
    // The condition is its own expression.
    return this;
  }

  @Override
  public boolean isDirty()
  {
    // A missing side makes the condition not dirty, so getSnapshot returns the null value.
    if( null == this.left || null == this.right ){
      return false;
    }
    // Both sides must be dirty, not just one.
    return this.left.isDirty() && this.right.isDirty();
  }

  @Override
  public DbValue getSnapshot()
  {
    // When not dirty the result is the null value, not false.
    if( !this.isDirty() ){
      return DbValue.nullValue();
    }

    DbValue leftValue = this.left.getSnapshot();
    DbValue rightValue = this.right.getSnapshot();

    // A Java null and a NULL-typed value both count as null.
    boolean leftNull = null == leftValue
                             || DbValueType.NULL == leftValue.getType();
    boolean rightNull = null == rightValue
                              || DbValueType.NULL == rightValue.getType();
    boolean xiReturn;
    // Two nulls compare equal and one null compares unequal. Negation is applied afterwards, so a
    // negated condition with two nulls gives false.
    if( leftNull && rightNull ){
      xiReturn = true;
    }else if( leftNull != rightNull ){
      xiReturn = false;
    }else{
      // Non-null values are compared with DbValue.equals.
      xiReturn = leftValue.equals( rightValue );
    }

    if( this.negated ){
      xiReturn = !xiReturn;
    }
    return xiReturn ? DbValue.trueValue() :
                      DbValue.falseValue();
  }

  /**
   * @return a clone of this instance.
   */
  @Override
  public Object clone()
  {
    // The clone receives the same operand node references. The operands are not cloned here.
    EqualityCondition clone = new EqualityCondition(
      this.getName(), this.getAlias(), this.left, this.right, this.negated );
    clone.copyFrom( this );
    return clone;
  }

  /**
   * Test whether the given column name refers to this column.
   *
   * @param columnName the column name to test.
   *
   * @return whether the given name identifies this column.
   */
  @Override
  public boolean matchesName( String columnName )
  {
    // Matches the name case-insensitively, never the alias. A null name never matches.
    return columnName != null && columnName.equalsIgnoreCase( getName() );
  }

}
