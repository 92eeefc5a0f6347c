/*
 * Single callback that Item and DashBoard run through performAnimation.
 */
package vcm.sohastudio.doantu.ui.customview;

public interface MyAnimation {
    public void animate();
}
