/*
 * Wraps a value in a span element whose style comes from the first argument, escaping both.
 */
package DorveNor;

public class SpanFunction extends BaseFunction implements Function {

    @Override
    public String evaluate(String originalValue,
                           String[] args) throws QueryException {
        if (args.length < 1) {
            throw new QueryException(ConfigUtil.codeOf(this),
                                     "You must set one parameter."
            );
        }

        // Matching quotes around the style are stripped, e.g. 'color:red' becomes color:red; (?s)
        // lets quoted text span lines.
        String style = args[0].matches("(?s)'.*'|\".*\"") ? args[0].substring(1, args[0].length() - 1) : args[0];
        return "<span style='" + XmlUtil.escape(style) + "'>"
               + XmlUtil.escape(originalValue)
               + "</span>";
    }

}
