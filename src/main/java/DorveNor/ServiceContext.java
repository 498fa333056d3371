package DorveNor;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The context of a script run: its request, named items, response stream,
 * operation state and the actions being executed.
 */
public class ServiceContext
{
    public OutputStream responseStream = null;
    public ServiceState state = new ServiceState();
    /** The items of the feed loaded into the context. **/
    public Vector items = new Vector();
    /** The directory relative file names are resolved against (null: the working directory). **/
    public String rootPath = null;
    /** The actions being executed, innermost last. **/
    public Stack actions = new Stack();
    /** The first error raised by an action, and the position at which it was raised. **/
    public QueryException error = null;
    public int errorPosition = -1;

    private RequestInfo request;
    private Hashtable objects = new Hashtable();
    private int position = 0;

    public ServiceContext(RequestInfo request)
    {
        this.request = request;
        ContextHolder.bind(this);
    }

    public RequestInfo getRequest()
    {
        return request;
    }

    /** The named item of the context (e.g. _httpheaders); an empty one is created on first use. **/
    public RequestInfo getObject(String name)
    {
        RequestInfo item = (RequestInfo) objects.get(name);
        if (item == null) {
            item = new RequestInfo();
            objects.put(name, item);
        }
        return item;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void push(TemplateAction action)
    {
        actions.push(action);
    }

    public void pop(TemplateAction action)
    {
        actions.removeElementAt(actions.lastIndexOf(action));
    }

    /** Records the first error while the actions unwind, where it was raised. **/
    public void onError(TemplateAction action, QueryException e)
    {
        if (error == null) {
            error = e;
            errorPosition = position;
        }
    }
}
