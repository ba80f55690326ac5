package rice;

/**
 * Marker interface with no methods; the type parameters R and E carry no behaviour here.
 */
public interface Continuation<R, E extends Exception>
{
}
