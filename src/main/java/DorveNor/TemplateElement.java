package DorveNor;

import java.util.Vector;

/**
 * An element of a script: its tag, attributes (TemplateAttribute), parent and
 * children, and the action compiled from it.
 */
public class TemplateElement extends ErrorContext
{
    public Vector attributes = new Vector();
    /** The TemplateAction of the element, or null if it has none. **/
    public Object executable = null;

    private String tagName;
    private TemplateElement parent;
    private Vector children = new Vector();

    /** Creates the element as the last child of its parent (null for a root). **/
    public TemplateElement(TemplateElement parent, String tagName)
    {
        this.parent = parent;
        this.tagName = tagName;
        if (parent != null) {
            parent.children.addElement(this);
        }
    }

    public String getTagName()
    {
        return tagName;
    }

    public String getName()
    {
        return tagName;
    }

    public TemplateElement getParent()
    {
        return parent;
    }

    public Vector getChildren()
    {
        return children;
    }
}
