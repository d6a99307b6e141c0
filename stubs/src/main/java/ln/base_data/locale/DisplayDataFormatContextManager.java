// Stand-in for the host data platform's display formatter (stubs/: the host cannot be had here).
package ln.base_data.locale;

import ln.base_data.Data;

public final class DisplayDataFormatContextManager {
    private DisplayDataFormatContextManager() {
    }

    public static String toDisplayString(final Data<?> data) {
        return String.valueOf(data);
    }
}
