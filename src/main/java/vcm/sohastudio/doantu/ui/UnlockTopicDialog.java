/*
 * Declares UnlockTopicDialog as an empty class without any fields or methods.
 */
package vcm.sohastudio.doantu.ui;

public class UnlockTopicDialog {}
