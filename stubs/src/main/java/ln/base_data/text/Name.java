// Stand-in for the host data platform's name value (stubs/: the host cannot be had here).
package ln.base_data.text;

public class Name extends Text {
    protected Name(final String text) {
        super(text);
    }

    public static Name safeValueOf(final String text) {
        return new Name(text == null ? "" : text);
    }
}
