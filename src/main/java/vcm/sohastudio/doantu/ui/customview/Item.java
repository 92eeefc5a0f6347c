/*
 * TextView base that carries a TYPE tag, which DashBoard reads to decide whether a tap is a word
 * pick or a menu action.
 */
package vcm.sohastudio.doantu.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;

public abstract class Item extends TextView {
    private TYPE type;
    protected MyAnimation mAnimation;

    public enum TYPE {
        NORMAL, HELP, CLEAR, SHOW_FULL
    }

    public Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unlike the AttributeSet-only constructor, this one and the three-argument one leave type
     * null until setType is called.
     */
    public Item(Context context) {
        super(context);
    }

    public Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the integer type attribute: 0 gives NORMAL, 1 HELP, 2 CLEAR, and any other value,
        // a missing attribute included, NORMAL; SHOW_FULL comes only from setType.
        TypedArray styledAttributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.Item, 0, 0);
        int type = styledAttributes.getInt(R.styleable.Item_type, 0);
        switch (type) {
            case 0:
                setType(TYPE.NORMAL);
                break;
            case 1:
                setType(TYPE.HELP);
                break;
            case 2:
                setType(TYPE.CLEAR);
                break;
            default:
                setType(TYPE.NORMAL);
                break;
        }
        // A TypedArray must be recycled once its values are read.
        styledAttributes.recycle();
    }

    public void performAnimation() {
        mAnimation.animate();
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }


}
