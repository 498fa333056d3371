package DorveNor;

/**
 * <p>Value parser class that converts text values to integer and to boolean.</p>
 */
public class ValueParser
{


  /**
   * Parses the given integer.
   * @param value the value to parse
   * @return  an integer value
   * @throws QueryException if the conversion fails  
   */
  public static int parseInteger( String value )
    throws QueryException
  {
    if( value == null ){ return 0; }
    try{
      return Integer.parseInt( value.trim() );
    }catch( Exception error ){
      throw new QueryException( "rsb:StrFormat",
        "Error parsing integer value" + " [" + value + "]" );
    }
    
  }


  /**
   * Parses the given boolean.
   * @param value the value to parse
   * @return a boolean
   * @throws QueryException if the conversion fails
   */
  public static boolean parseBoolean( String value )
    throws QueryException
  {
    if( value == null ){ return false; }

    value = value.trim();
    if( value.equals( "1" ) || value.toLowerCase().equals( "yes" ) || value.toLowerCase().equals( "true" ) ){
      return true;
    }
    else if( value.equals( "0" ) || value.toLowerCase().equals( "no" ) || value.toLowerCase().equals( "false" ) ){
      return false;
    }
    else {
      throw new QueryException( "rsb:StrFormat",
        "Error parsing boolean value" + " [" + value + "]" );
    }
  }

}
