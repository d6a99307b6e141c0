// Stand-in for the host data platform's translatable multi-line message (stubs/: the host cannot be had here).
package ln.base_data.i18n;

import ln.base_data.text.Text;

public class UITextBlock extends Text {
    protected UITextBlock(final String text) {
        super(text);
    }

    public static UIText.Builder<UITextBlock> textDE(final String pattern) {
        return new UIText.Builder<>(pattern, UITextBlock::new);
    }

    public static UIText.Builder<UITextBlock> textGlobal(final String pattern) {
        return textDE(pattern);
    }
}
