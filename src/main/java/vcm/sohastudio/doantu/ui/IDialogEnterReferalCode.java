/*
 * Callback that delivers a result code once a code activation succeeds.
 */
package vcm.sohastudio.doantu.ui;

interface IDialogEnterReferalCode {
    public void onActiveCodeSuccess(int ketQua);
}
