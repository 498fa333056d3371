package DorveNor;

import java.util.ArrayList;

/**
 * The values bound to the parameters of a statement, in the order of the parameters.
 */
public class ParameterList extends ArrayList<Parameter> {
}
