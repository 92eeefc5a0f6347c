/*
 * Callback invoked, with no arguments, once a topic unlock succeeds.
 */
package vcm.sohastudio.doantu.ui;

interface IUnlockTopicActiveListener {
    void onUnlockSuccess();
}
