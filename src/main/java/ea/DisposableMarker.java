/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package ea;

public interface DisposableMarker {
}
