// Stand-in for the host data platform's translatable message (stubs/: the host cannot be had here).
package ln.base_data.i18n;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.text.Text;

/**
 * A message; its params %1, %2, ... are put in place when it is built.
 */
public class UIText extends Text {
    protected UIText(final String text) {
        super(text);
    }

    public static UIText DE(final String text) {
        return new UIText(text);
    }

    public static Builder<UIText> textDE(final String pattern) {
        return new Builder<>(pattern, UIText::new);
    }

    public static final class Builder<T extends Text> {
        private final String pattern;
        private final Function<String, T> factory;
        private final Map<String, String> params = new HashMap<>();

        Builder(final String pattern, final Function<String, T> factory) {
            this.pattern = pattern;
            this.factory = factory;
        }

        public Builder<T> param(final String key, final Data<?> value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder<T> param(final String key, final long value) {
            params.put(key, Long.toString(value));
            return this;
        }

        /** Replaces each %n of the pattern in one pass, so a param's own text stays as it is. */
        public T build() {
            final StringBuilder sb = new StringBuilder();
            int i = 0;
            while (i < pattern.length()) {
                int end = i + 1;
                if (pattern.charAt(i) == '%')
                    while (end < pattern.length() && Character.isDigit(pattern.charAt(end)))
                        end++;
                final String key = pattern.substring(i, end);
                sb.append(params.getOrDefault(key, key));
                i = end;
            }
            return factory.apply(sb.toString());
        }
    }
}
