package DorveNor;

import java.util.Vector;

/**
 * The events a connection reports (traced statements among them), each as "id: message".
 */
public class ConnectionLog {
    private final Vector<String> events = new Vector<String>();

    public void fireEvent(int id, String message) {
        events.add(id + ": " + message);
    }

    public Vector<String> getEvents() {
        return events;
    }
}
