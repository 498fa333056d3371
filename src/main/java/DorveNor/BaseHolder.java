package DorveNor;

/**
 * Base of the holders of secret settings.
 */
public abstract class BaseHolder {
}
