/*
 * An exit-confirmation dialog with three buttons: OK finishes the hosting activity, Cancel closes
 * the dialog, and Rate opens the app's store page. onCreateView chooses the title, message and
 * button labels by language and stores them in fields before calling initView. initView wires the
 * buttons and then calls resetView, which applies fonts and copies those fields into the views, so
 * the strings must be set first.
 */
package vcm.sohastudio.doantu.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;

import vcm.sohastudio.MyStatic.MyMethod;

public class DialogExit extends DialogFragment {
    private TextView txtTitle;
    private TextView txtMessage;
    private Button btnOK;
    private Button btnCancel;
    private Button btnRate;

    Typeface font;
    Typeface fontMessage;

    public static DialogExit newInstance(){
        return new DialogExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit, container, false);

        // Only "en" gets English labels; any other setting gets Vietnamese. The title comes from
        // the app_name resource in both branches.
        if(MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")){
            title = getActivity().getResources().getString(R.string.app_name);
            message = "Do you want to exit ?";
            strCancel = "Cancel";
            strRateApp = "Rate us";
            strOK = "OK";
        }
        else{
            title = getActivity().getResources().getString(R.string.app_name);
            message = "Bạn có muốn thoát game ?";
            strCancel = "Không";
            strRateApp = "Bình chọn";
            strOK = "Đồng ý";
        }

        initView(view);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
        return view;
    }

    /**
     * Written in onCreateView before initView and read by resetView; if they were read earlier the
     * views would receive null text.
     */
    String title;
    String message;
    String strOK;
    String strCancel;
    String strRateApp;

    private void initView(View view){
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMessage = (TextView) view.findViewById(R.id.txt_message);
        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnRate = (Button) view.findViewById(R.id.btn_rate_us);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than just dismissing this dialog, and
                // the dialog closes along with it.
                getActivity().finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with a web URI, so any app that handles the link, such as
                // a browser or the store app, can open it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.renrilio.LogoQuiz"));
                startActivity(browserIntent);
            }
        });

        resetView();
    }
    public void resetView(){
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM American Sans.ttf");
        fontMessage = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM Avo.ttf");
        txtTitle.setTypeface(font);
        txtMessage.setTypeface(fontMessage);

        txtTitle.setText(title);
        txtMessage.setText(message);
        btnCancel.setText(strCancel);
        btnOK.setText(strOK);
        btnRate.setText(strRateApp);

        // Buttons use the title typeface, while the message uses the second one loaded above.
        btnOK.setTypeface(font);
        btnCancel.setTypeface(font);
        btnRate.setTypeface(font);
    }
}
