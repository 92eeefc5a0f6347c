/*
 * Concrete Item with no added behavior; each constructor passes straight through, so only the
 * AttributeSet-only one reads the XML type attribute.
 */
package vcm.sohastudio.doantu.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

public class SuggestionItem extends Item {

    public SuggestionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SuggestionItem(Context context) {
        super(context);
    }

    public SuggestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
