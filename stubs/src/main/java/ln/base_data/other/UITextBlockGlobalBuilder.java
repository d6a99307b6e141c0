// Stand-in for the host data platform's message builder (stubs/: the host cannot be had here).
package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;

public final class UITextBlockGlobalBuilder {
    private final StringBuilder text = new StringBuilder();

    public static UITextBlockGlobalBuilder create() {
        return new UITextBlockGlobalBuilder();
    }

    public UITextBlockGlobalBuilder append(final Data<?> data) {
        text.append(data);
        return this;
    }

    public UITextBlockGlobalBuilder append(final String string) {
        text.append(string);
        return this;
    }

    public UITextBlockGlobalBuilder appendLine() {
        text.append('\n');
        return this;
    }

    public UITextBlock toUITextBlock() {
        return UITextBlock.textGlobal("%1").param("%1", ln.base_data.text.TextBlock.safeValueOf(text.toString())).build();
    }
}
