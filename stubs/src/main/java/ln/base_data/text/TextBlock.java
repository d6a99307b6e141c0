// Stand-in for the host data platform's multi-line text value (stubs/: the host cannot be had here).
package ln.base_data.text;

public class TextBlock extends Text {
    protected TextBlock(final String text) {
        super(text);
    }

    public static TextBlock safeValueOf(final String text) {
        return new TextBlock(text == null ? "" : text);
    }
}
