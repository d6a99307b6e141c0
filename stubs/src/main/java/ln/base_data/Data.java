// Stand-in for the host data platform's data value type (stubs/: the host cannot be had here).
package ln.base_data;

/**
 * A value of the host. Messages are Data too: their toString() is the display text.
 */
public interface Data<T> {
}
