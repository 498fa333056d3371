package DorveNor;

/**
 * A result sink represents an end point that accepts results.
 */
public interface ResultSink
  extends BaseSink {

}
