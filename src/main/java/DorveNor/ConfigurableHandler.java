/*
 * Marker subtype of BaseHandler that adds no methods of its own.
 */
package DorveNor;

public interface ConfigurableHandler extends BaseHandler {

}
