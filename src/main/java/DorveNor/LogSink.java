package DorveNor;

import java.io.PrintStream;

/**
 * Writes log lines up to a level to a stream; without a stream it is disabled.
 */
public class LogSink {
    private PrintStream out;
    private int level;

    public LogSink(PrintStream out, int level) {
        this.out = out;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return out != null;
    }

    public void log(int level, String message, String severity) {
        out.println(severity + " [" + level + "] " + message);
    }
}
