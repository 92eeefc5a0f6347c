/*
 * Two boolean callbacks, registered on SmsSender through setOnSmsEvent.
 */
package vcm.sohastudio.smsSender;

public interface ISmsEvent {
    public void sentResult(boolean pResult);
    public void deliveredResult(boolean pResult);
}
