/*
 * Binds an array of strings to the Item views a subclass collects and routes taps to two
 * listeners. setValues reloads the views through getItems and hides those past the array length.
 * It sets text and font only on NORMAL items, and gives each bound item a click handler that plays
 * a sound and then calls mOnItemClickListener for NORMAL items or mOnMenuClickListener for any
 * other type. Both listeners must be set before the first tap.
 */
package vcm.sohastudio.doantu.ui.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renrilio.LogoQuiz.R;

import java.util.ArrayList;

import vcm.sohastudio.MyStatic.MyMethod;

public abstract class DashBoard extends LinearLayout {
    /**
     * Starts empty and is replaced on each setValues call, so the index helpers below do nothing
     * or fail until setValues has run.
     */
    public ArrayList<Item> mItems = new ArrayList<Item>();
    public String[] mValues;
    protected MyAnimation mAnimation;
    // Interface
    public OnItemClickListener mOnItemClickListener;
    public OnMenuClickListener mOnMenuClickListener;

    public DashBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract ArrayList<Item> getItems();

    public void setOnItemClickLintener(OnItemClickListener onItemClickLintener) {
        this.mOnItemClickListener = onItemClickLintener;
    }

    public void performAnimation() {
        mAnimation.animate();
    }

    public void setValues(String[] listWord, Typeface font) throws Exception {
        this.mValues = listWord;
        mItems = getItems();
        // Hides surplus items: with 12 items and 10 strings, items 10 and 11 become GONE and stay
        // so until setVisible or setAllVisible.
        for (int i = listWord.length; i < mItems.size(); i++) {
            mItems.get(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < Math.min(listWord.length, mItems.size()); i++) {
            Item item = mItems.get(i);
            // Copied into finals so each handler keeps the index and string it was bound with;
            // non-NORMAL items still use up a string slot.
            final int position = i;
            final String value = listWord[position];
            final Item.TYPE type = item.getType();
            // Set word
            if (type == Item.TYPE.NORMAL) {
                item.setText(listWord[i]);
                item.setTypeface(font);
            }
            // Set event
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyMethod.playSound(getContext(), R.raw.word_select);
                    if (type == Item.TYPE.NORMAL) {
                        mOnItemClickListener.onItemClick(position, value);
                    } else {
                        // Any non-word item is handled as a menu action
                        mOnMenuClickListener.onMenuClickListener(position,
                                type);
                    }
                }
            });
        }
    }

    /**
     * Changes only the shown text; mValues keeps the original string, and pPosition must be a
     * valid index into mItems.
     */
    public void setTextHelp(int pPosition, CharSequence pChar) {
        mItems.get(pPosition).setText(pChar);
    }

    public void setVisible(int pos) {
        mItems.get(pos).setVisibility(View.VISIBLE);
    }

    public void setInvisible(int pos) {
        mItems.get(pos).setVisibility(View.INVISIBLE);
    }

    public void setAllVisible() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setVisibility(View.VISIBLE);
        }
    }


}
