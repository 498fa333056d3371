package DorveNor;

import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * An implementation of the "case" element.
 *
 */
public class ValueFilter
  implements TemplateAction
{

    /**
     * The supported tag names.
     */
    static final TagNames TAG = new TagNames(
      "case", "rsb:case", "api:case", "arc:case" );

  /**
   * The tag name used in the template XML.
   */
  private String tagName = null;

  /**
   * The source element.
   */
  private TemplateElement element;

  /**
   * The type of match (0 exact, 1 glob, 2 regex).
   */
  private int matchMode;

  /**
   * The field value.
   */
  private ValueExpression valueExpr;

  /**
   * The compiled pattern (for regex).
   */
  private Pattern compiledPattern;


  /**
   * Creates a new instance.
   *
   * @param element the source element to evaluate.
   *
   * @throws TemplateException an error occurred parsing the element.
   */
  public ValueFilter( TemplateElement element )
    throws TemplateException
  {
    this.element = element;
    this.tagName = ValueFilter.TAG.resolve( element );

    matchMode = 0;

    ElementValidator.validate( this.element.getParent() );

    if( !SwitchElement.TAG.contains( this.element.getParent().getTagName() ) )
    {
      throw new TemplateException(
        getName(), getName() + " cannot be within "
                   + this.element.getParent().getName() + ".", this.element );
    }

    int count = 0;

    Enumeration enumeration = this.element.attributes.elements();
    while( enumeration.hasMoreElements() )
    {
      TemplateAttribute attribute = (TemplateAttribute)enumeration.nextElement();

      String name = attribute.getName();
      String value = attribute.getValue();
      if( name.equals( "value" ) )
      {
        valueExpr = new ValueExpression( value, this.element );
      }
      else if( name.equals( "match" ) )
      {
        if( value.equals( "exact" ) )
        {
          matchMode = 0;
        }
        else if( value.equals( "glob" ) )
        {
          matchMode = 1;
        }
        else if( value.equals( "regex" ) )
        {
          matchMode = 2;
        }
        else
        {
          throw new TemplateException(
            getName(), "The attribute match can only take the "
                       + "values exact, glob and regex.", this.element );
        }
      }
      else
      {
        throw new TemplateException(
          getName(), "Unknown attribute " + name + ".", this.element );
      }

      count++;
    } // end while

    if( null == valueExpr )
    {
      throw new TemplateException(
        getName(), "Attribute value must be specified.", this.element );
    }

    this.compilePattern();
  }

  private void compilePattern()
    throws TemplateException
  {
    if( ( matchMode == 2 ) && !( valueExpr.isDynamic() ) )
    {
      try
      {
        compiledPattern = Pattern.compile( valueExpr.evaluate( null ) );
      }
      catch( QueryException e )
      {
        throw new TemplateException( getName(), e.getMessage(), element );
      }
    }
  }

  /**
   * Executes the inner elements in the specified context.
   *
   * @param context the context to use to execute itself.
   *
   * @throws QueryException if an error occurred.
   */
  @Override
  public void execute( ServiceContext context )
    throws QueryException
  {
    context.setPosition( element.position );
    context.push( this );
    try
    {
      // Execute all inner elements.
      Enumeration enumeration = element.getChildren().elements();
      while( enumeration.hasMoreElements() )
      {
        TemplateElement childElement = (TemplateElement)enumeration.nextElement();
        TemplateAction childExecutable = (TemplateAction)childElement.executable;

        if( null == childExecutable )
        {
          continue;
        }

        childExecutable.execute( context );
      } // end while
    } // end try
    catch( QueryException e )
    {
      context.onError( this, e );
      throw e;
    }
    finally
    {
      context.pop( this );
    }
  } // end execute

  /**
   * Returns if the specified value matches here.
   *
   * @param value the value to compare with.
   * @param context the service context to use to evaluate the value
   *        expression.
   *
   * @return whether the specified value matched the filter pattern.
   *
   * @throws QueryException the value expression could not be evaluated.
   */
  public boolean matches( String value, ServiceContext context )
    throws QueryException
  {
    switch( matchMode )
    {
      case 0: // exact
        if( value.equals( valueExpr.evaluate( context ) ) )
        {
          return true;
        }
        else
        {
          return false;
        }
      case 1: // glob
        return GlobUtil.matches( value, valueExpr.evaluate( context ) );
      case 2: // regex
        if( valueExpr.isDynamic() || ( compiledPattern == null ) )
        {
          compiledPattern = Pattern.compile( valueExpr.evaluate( context ) );
        }

        return compiledPattern.matcher( value ).find();
      default:
        return false;
    } // end switch.
  }

  /**
   * Returns the tag name specified for this resource.
   *
   * @return the tag name of the resource.
   */
  public String getName()
  {
    return tagName;
  }

} // end class ValueFilter
