/*
 * Contract for sources that return lists or strings by path, plus names and a type.
 */
package DorveNor;

import java.util.Vector;

public interface ValueSource {

    Vector getList(String path) throws QueryException;

    String getString(String path, String snippet) throws QueryException;

    String[] getNames();

    String getType();

}
