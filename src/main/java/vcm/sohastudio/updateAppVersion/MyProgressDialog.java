/*
 * Hides ProgressDialog's numeric progress label by reflection once onCreate has built the dialog's
 * views. Any failure is logged, and the dialog then shows unchanged.
 */
package vcm.sohastudio.updateAppVersion;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, since the label is read only after the dialog has created its views.
        super.onCreate(savedInstanceState);
        try {
            // For a MyProgressDialog instance this is ProgressDialog; getDeclaredFields below sees
            // only that class's own fields, not inherited ones.
            Class<?> progressDialogClass = this.getClass().getSuperclass();

            // Get the setVisibility method of TextView.
            Method setVisibilityMethod = TextView.class.getMethod("setVisibility",
                    int.class);

            // Get all of the fields from the ProgressDialog class and enumerate
            // them.
            Field[] fields = progressDialogClass.getDeclaredFields();

            // Names are matched case-insensitively; if none matches, nothing changes, and a null
            // field value makes invoke throw into the catch below.
            for (Field field : fields) {
                // Find the mProgressNumber field
                if (field.getName().equalsIgnoreCase("mProgressNumber")) {
                    field.setAccessible(true);
                    TextView progressNumber = (TextView) field.get(this);

                    // Invoke the method on the progressNumber object.
                    setVisibilityMethod.invoke(progressNumber, View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e("",
                    "Failed to invoke the progressDialog method 'setVisibility' and set 'mProgressNumber' to GONE.",
                    e);
        }
    }

}
