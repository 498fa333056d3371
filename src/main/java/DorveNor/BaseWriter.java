package DorveNor;

/**
 * Common base of the engine's interfaces of this kind; it declares nothing itself.
 */
public interface BaseWriter {
}
