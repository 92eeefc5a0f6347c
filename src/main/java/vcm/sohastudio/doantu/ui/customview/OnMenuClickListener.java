/*
 * Receives taps on non-NORMAL items from DashBoard, with position and type.
 */
package vcm.sohastudio.doantu.ui.customview;

public interface OnMenuClickListener {
    public void onMenuClickListener(int position, Item.TYPE type);
}
