/*
 * Word-tap callback; DashBoard.setValues calls onItemClick with position and string.
 */
package vcm.sohastudio.doantu.ui.customview;

public interface OnItemClickListener{
    public void onItemClick(int position, String value);
    public void onHelpClick(int position, String value);
}
