/*
 * Callback that reports a result code and the number of TIM exchanged.
 */
package vcm.sohastudio.doantu.ui;

interface IDialogDoiTim {
    public void onChangeTimSuccess(int ketQua,int numberTimExchanged);
}
