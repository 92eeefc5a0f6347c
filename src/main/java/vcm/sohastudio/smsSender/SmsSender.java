/*
 * Opens the messaging app with number and body filled in rather than sending directly, and returns
 * true only if startActivity did not throw.
 */
package vcm.sohastudio.smsSender;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsSender {
    private ISmsEvent mISmsEvent;

    public void setOnSmsEvent(ISmsEvent pISmsEvent){
        mISmsEvent = pISmsEvent;
    }
    public boolean sendSMS(Context pActivity, String strDestNumber,
                           String strMessage) {
        boolean result = false;
        try {
            Uri uri = Uri.parse("smsto:" + strDestNumber);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", strMessage);
            intent.setType("vnd.android-dir/mms-sms");
            // setType clears the data and setData clears the type, so calling setData last keeps
            // the smsto URI.
            intent.setData(uri);
            // Needed when pActivity is not an Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pActivity.startActivity(intent);
            result = true;

        } catch (Exception ex) {
            result = false;
        }
        return result;
    }
}
