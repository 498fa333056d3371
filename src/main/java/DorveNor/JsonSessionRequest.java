package DorveNor;

import java.net.HttpURLConnection;

/**
 * A JSON request that handles session authorization and HTTP errors.
 *
 */
public class JsonSessionRequest extends SessionRequest
{

  /**
   * Creates a new INSTANCE.
   */
  public JsonSessionRequest()
  {
  }

  /**
   * Constructor.
   *
   * @param context the query context.
   *
   * @throws QueryException an error occurred constructing the
   *         attributes for the session request.
   */
  public JsonSessionRequest( QueryContext context )
    throws QueryException
  {
    super( context );
  }


  @Override
  public void setSession( String sessionId )
    throws QueryException
  {
    super.setSession( sessionId );

    // The request is marked authenticated only when the property reads as true. A missing value
    // counts as false.
    if( ConfigUtil.toBoolean(context.getProperty( "isAuthorization" ), false) )
    {
      request.setAuthenticated( true );
    }
  }

  /**
   * Acquires a session to execute queries.
   *
   * @return an acquired session to use to execute queries.
   *
   * @throws QueryException if the session cannot be acquired.
   */
  @Override
  public Session createSession()
    throws QueryException
  {
    // Any non-empty value, including "false", selects DefaultSession. Only an empty or missing
    // property gives the header-authorized session.
    if( !ConfigUtil.isEmpty(context.getProperty( "isAuthorization" ) ) )

    {
      return new DefaultSession( context );
    }
    else
    {
      AuthorizedSession session = new AuthorizedSession( context );
      session.settings.setAuthMode( AuthMode.HEADER );
      session.settings.setEnabled( true );
      return session;
    }
  }

  @Override
  public void prepareRequest()
    throws QueryException
  {
    request.setContentType( "application/json" );
    request.setAccept( "application/json" );

    // These requests carry no body.
    request.setContentLength( 0 ); // no content

    request.setKeepAlive( true );
  }

  @Override
  public void handleError( Exception ex )
    throws QueryException
  {
    // Some statuses are classified only together with the response text.
    String errorMessage = this.responseText.toString();

      int status = response.getStatusCode();
      // A redirect is reported as a credential failure.
      if( status == HttpURLConnection.HTTP_MOVED_TEMP )
      {
        throw CodedError.create( ErrorType.HTTP, 262146, "Please check your credentials again.", new Object[0] );
      }
      else if( ( status == HttpURLConnection.HTTP_INTERNAL_ERROR )
              && ConfigUtil.contains( errorMessage, "ID must be", true ) )
      {
        throw ExceptionFactory.fatal(
          new ErrorInfo(ErrorType.HTTP,
            262149,
            "Please specify a valid ID" ) );
      }
      else if( ( status == HttpURLConnection.HTTP_BAD_REQUEST )
              && ConfigUtil.contains( errorMessage, "not valid for Guid", true ) )
      {
        throw ExceptionFactory.fatal( new ErrorInfo(ErrorType.HTTP,
            262146,
            "Please specify a valid ID" ) );
      }
      else if( ( status == HttpURLConnection.HTTP_UNAUTHORIZED )
               && ConfigUtil.isEmpty( errorMessage ) )
      {
        // clear the iterator state
        ( (StateStore)context.getObject( "statestore" ) ).remove("iterator");

        // Check if we ask for a new ticket the second time.
        DbConnection connection = (DbConnection)context.getObject( "CONNECTION" );
        String ticketName = connection
                                  .getProperty( "_session" );
        // With no stored ticket there is nothing to renew, so this fails without logging in.
        if (ConfigUtil.isEmpty( ticketName ))
        {
          throw CodedError.create( ErrorType.HTTP, 262147, "Please check your credentials again.", (new Object[] {  }) );
        }

        // Reset the ticket in the connection properties.
        connection
          .setProperty( "_session",
                  SessionManager.login( context, context.getCredentials() ) );
            
        // The new ticket is stored before this is thrown, so a retry of the request uses it.
        throw ExceptionFactory.retryable(
              new ErrorInfo(ErrorType.HTTP, 262147, ConfigUtil.errorMessage(ex) ), ex );
      }
      
      // Timeout
      else if( status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT )
      {
        // clear the iterator state
        ( (StateStore)context.getObject( "statestore" ) ).remove("iterator");
        
        // The iterator state is cleared before the timeout is reported as retryable.
        throw ExceptionFactory.retryable(
                    new ErrorInfo(ErrorType.HTTP,
                        262149, ConfigUtil.errorMessage(ex) ), ex );
      }
      else if( status == HttpURLConnection.HTTP_NOT_FOUND )
      {
        throw ExceptionFactory.fatal(  new ErrorInfo(ErrorType.HTTP,
            262146, ConfigUtil.errorMessage(ex) ) );
      }

      // Statuses not matched above, and 500 or 400 without the matching text, go to the default
      // handling.
      super.handleError( ex );
  }



}
