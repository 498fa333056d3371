package DorveNor;

/**
 * The metadata a connection has read; the provider reads its catalog when asked, so a snapshot holds nothing more.
 */
public class MetadataSnapshot {
}
