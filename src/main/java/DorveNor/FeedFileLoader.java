package DorveNor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a feed from a file and parses it.
 *
 */
public class FeedFileLoader
  implements FeedSource
{
  private String basePath = "";
  /**
   * The file suffix of the feed file.
   */
  private String suffix = "";

  /**
   * The feed parser instance.
   */
  private FeedParser feedParser = null;

  /**
   * Constructs a new instance of the file loader.
   *
   * @param basePath the base path of the feed file.
   */
  public FeedFileLoader( String basePath )
  {
    this.basePath = basePath;
  }

  @Override
  public void load( ServiceContext ctx, boolean requiresMetaData )
    throws QueryException
  {
    String fd = basePath + suffix;
    InputStream is = null;

    try
    {
      char[] buffer = new char[2048];
      int count = 0;

      String fileName = fd;

      if( fd.startsWith( "file://" ) )
      {
        fileName = fd.substring( 7 );
      }

      String resolvedFileName = XmlUtil.resolvePath( ctx, fileName );

      is = new FileInputStream( resolvedFileName );
      java.io.Reader reader = new java.io.InputStreamReader( is, "UTF-8" );

      this.feedParser = new FeedParser( ctx );

      while( ( count = reader.read( buffer ) ) != -1 )
      {
        String chunk = new String( buffer, 0, count );

        feedParser.parse( chunk );
      } // end while

      if( null != feedParser.getErrorCode() )
      {
        throw new QueryException(
          feedParser.getErrorCode(), feedParser.getErrorMessage() );
      }

    } // end try
    catch( IOException ex )
    {
      throw new QueryException(
        ("rsb:call"),
        ("The feed file " + fd
                    + " could not be read because of the following error. "
                    + ErrorCodeException.messageOf( ex )) );
    }
    finally
    {
      if( is != null )
      {
        try
        {
          is.close();
        } // end try
        catch( IOException ex )
        {
          // Ignore, if the file couldn't be closed, we can't do anything
          // about it.
        }
      } // end if
    } // end finally
  } // end method

} // end class
