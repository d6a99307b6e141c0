// Stand-in for the host data platform's text value (stubs/: the host cannot be had here).
package ln.base_data.text;

import ln.base_data.Data;

public class Text implements Data<Text> {
    private final String text;

    protected Text(final String text) {
        this.text = text;
    }

    public static Text valueOf(final String text) {
        return new Text(String.valueOf(text));
    }

    /** Null gives an empty text. */
    public static Text safeValueOf(final String text) {
        return new Text(text == null ? "" : text);
    }

    @Override
    public String toString() {
        return text;
    }
}
