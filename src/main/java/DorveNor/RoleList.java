package DorveNor;

import java.util.Vector;

/**
 * A list of values with associated names, together with the ebMS role
 * of the message.
 */
public class RoleList extends MessageElement {


  /**
   * The values of the list.
   */
  private Vector values = new Vector();

  /**
   * The names of the values.
   */
  private Vector names = new Vector();

  /**
   * The role.
   */
  private String role = "";

  /**
   * Instantiates a new role list.
   */
  public RoleList()
  {
  }

  /**
   * Constructs a <code>RoleList</code> whose role depends on the direction.
   *
   * @param initiator whether the role is the initiator (otherwise the
   *        responder).
   */
  public RoleList( boolean initiator )
  {
      role = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
      role += ( initiator ? "initiator"
                                    : "responder" );

  }

  /**
   * Returns the first value of the list.
   *
   * @return the first value, or an empty string.
   */
  public String getFirstValue()
  {
    return (values.size() > 0) ?
            (String)values.get( 0 ) : "";
  }

  /**
   * Adds a value with its name.
   *
   * @param newValue the new value.
   * @param httpuri the name of the value.
   */
  public void add( String newValue, String httpuri )
  {
    this.values.add( newValue );
    this.names.add( httpuri );
  }


  /**
   * Returns the first name of the list.
   *
   * @return the first name, or an empty string.
   */
  public String getFirstName()
  {
    return (names.size() > 0) ?
           (String)names.get( 0 ) : "";
  }

  /**
   * Accessor for attribute: role.
   *
   * @return The Role value
   */
  public String getRole()
  {
    return this.role;
  }

  /**
   * Sets the role.
   *
   * @param httpRole the role.
   */
  public void setRole( String httpRole )
  {
    role = httpRole;
  }


  /**
   * Returns the size of the list.
   *
   * @return the size.
   */
  public int size()
  {
    return values.size();
  }

  /**
   * Sets the size of the list.  Note, if the list makes the vector bigger,
   * the entries are null.
   *
   * @param sz the size.
   */
  public void setSize( int sz )
  {
    this.values.setSize( sz );
    this.names.setSize( sz );
  }

  /**
   * Returns the value at the specified index (zero-based).
   *
   * @param index the index of the value to get.
   *
   * @return the value, or an empty string.
   */
  public String getValue( int index )
  {
    return ((index >= 0) && (index < values.size()))
        ? (String)values.get( index ) : "";
  }

  /**
   * Sets the value at the specified index.
   *
   * @param index the index of the value to set.
   * @param value the value to set.
   */
  public void setValue( int index, String value )
  {
    if( ( index >= 0 ) && ( index < values.size() ) )
    {
      values.setElementAt( value, index );
    }
  }

  /**
   * Returns the name at the specified index.
   *
   * @param index the index of the name to get.
   *
   * @return the name, or an empty string.
   */
  public String getName( int index )
  {
    return ( ( index >= 0 ) && ( index < names.size() ) ) ?
            (String)names.get( index ) : "";
  }

  /**
   * Sets the name at the specified index.
   *
   * @param index the index of the name to set.
   * @param value the name to set.
   */
  public void setName( int index, String value )
  {
    if( ( index >= 0 ) && ( index < names.size() ) )
    {
      names.setElementAt( value, index );
    }
  }

  /**
   * Clears the role list.
   */
  public void clear()
  {
    values.clear();
    names.clear();
    role = "";
  }

}
