package DorveNor;

/**
 * A value of a script attribute: text in which [name] stands for the value of
 * that name in the context's request (empty if it has none); \[ and \] are brackets.
 */
public class ValueExpression
{
    private String text;
    private TemplateElement element;

    public ValueExpression(String text, TemplateElement element)
    {
        this.text = text;
        this.element = element;
    }

    /** Whether the value refers to names, i.e. depends on the context. **/
    public boolean isDynamic()
    {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '[') {
                return true;
            }
        }
        return false;
    }

    public String evaluate(ServiceContext context) throws QueryException
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && (text.charAt(i + 1) == '[' || text.charAt(i + 1) == ']')) {
                sb.append(text.charAt(++i));
            } else if (c == '[') {
                int end = text.indexOf(']', i);
                if (end < 0) {
                    throw new TemplateException(element.getName(), "Missing ] in the value " + text + ".", element);
                }
                String value = context.getRequest().getValue(text.substring(i + 1, end).trim(), false);
                sb.append(value == null ? "" : value);
                i = end;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
