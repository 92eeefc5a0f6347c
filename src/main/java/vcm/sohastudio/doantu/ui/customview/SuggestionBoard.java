/*
 * Vertical board whose direct LinearLayout children are rows of Item views; getItems flattens them
 * row by row into one index space used by the helpers. When an answer slot is tapped, the matching
 * suggestion is shown again and the AnswerBoard given to setOnMenuClickListener clears that slot.
 * The other helpers enable, disable, hide or show items by index once setValues has filled mItems.
 */
package vcm.sohastudio.doantu.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SuggestionBoard extends DashBoard implements AnswerBoard.OnItemAnswerClickListener {
    private AnswerBoard mAnswerBoard;

    public SuggestionBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    /**
     * onItemAnswerClick uses the AnswerBoard stored here, so this must be called before any answer
     * tap.
     */
    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener,
                                       AnswerBoard answerBoard) {
        this.mOnMenuClickListener = onMenuClickListener;
        this.mAnswerBoard = answerBoard;
    }

    @Override
    public ArrayList<Item> getItems() {
        // Direct children that are not LinearLayouts are skipped; two rows of six items give
        // indices 0-5 for the first row and 6-11 for the second.
        int count = this.getChildCount();
        ArrayList<Item> items = new ArrayList<Item>(count);
        for (int i = 0; i < count; i++) {
            View v = this.getChildAt(i);
            if (v instanceof LinearLayout) {
                items.addAll(getItems((LinearLayout) v));
            }
        }
        return items;
    }

    /**
     * Collects the Item children of one row.
     */
    public ArrayList<Item> getItems(LinearLayout linearLayout) {
        int childCount = linearLayout.getChildCount();
        ArrayList<Item> childs = new ArrayList<Item>();
        for (int i = 0; i < childCount; i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof Item) {
                Item child = (Item) view;
                childs.add(child);
            }
        }
        return childs;
    }

    @Override
    public void onItemAnswerClick(int positionSuggestion, int positionAnswer) {
        setVisible(positionSuggestion);
        mAnswerBoard.clearItem(positionAnswer);
    }

    public void disableAll() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setEnabled(false);
        }
    }

    public void enableAll() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setEnabled(true);
        }
    }

    /**
     * Out-of-range positions are ignored; the change is posted to the item, so it runs after work
     * already queued on the UI thread.
     */
    public void invisibleWord(final int pPosition) {
        if (pPosition < mItems.size() && pPosition >= 0) {
            mItems.get(pPosition).post(new Runnable() {
                @Override
                public void run() {
                    mItems.get(pPosition).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Reads the enabled flag, not visibility: true once the item is disabled, for example after
     * disableAll.
     */
    public boolean checkInvisible(int pPosition) {
        return !mItems.get(pPosition).isEnabled();
    }

    public void visibleAll() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setVisibility(View.VISIBLE);
        }
    }

}
