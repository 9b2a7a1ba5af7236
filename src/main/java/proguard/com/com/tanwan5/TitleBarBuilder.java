/*
 * Finds the title-bar views inside the given root by resource name and sets their visibility or
 * text. Every setter returns this, so calls can be chained.
 */
package proguard.com.com.tanwan5;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/** Sets up a dialog's title bar (back, title, close, menu) inside its root view. */
public class TitleBarBuilder {

    private final View root;

    public TitleBarBuilder(View root) {
        this.root = root;
    }

    /**
     * Looks the id up by name at run time through TwUtils.addRInfo. The root must contain all four
     * title-bar views, because each setter uses the result directly.
     */
    private View find(String name) {
        return root.findViewById(TwUtils.addRInfo(root.getContext(), "id", name));
    }

    public TitleBarBuilder setBackVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes up no space in the bar.
        find("eltator_title_bar_back").setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBarBuilder setTitle(String title) {
        ((TextView) find("eltator_title_bar_title")).setText(title);
        return this;
    }

    public TitleBarBuilder setCloseVisible(boolean visible) {
        find("eltator_title_bar_close").setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBarBuilder setMenuVisible(boolean visible) {
        find("eltator_title_bar_menu").setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
