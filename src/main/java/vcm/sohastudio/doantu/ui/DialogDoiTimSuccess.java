/*
 * A dialog that confirms a completed star-to-tim exchange by showing the number of tim received
 * and the current star count. The count travels in the fragment arguments: newInstance stores it,
 * onCreate reads it back, and resetView formats it into the message. onCreate also logs a
 * show-screen event to Firebase Analytics. The only button closes the dialog.
 */
package vcm.sohastudio.doantu.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.UserUtils;

public class DialogDoiTimSuccess extends DialogFragment {
    private TextView txtTitle;
    private TextView txtMessage;
    private TextView txtCurrentStar;
    private Button btnOK;

    Typeface font;
    Typeface fontMessage;

    /**
     * Filled from the arguments in onCreate, so it is valid only from then on.
     */
    int numberTimExchange;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * The count is kept in the arguments, so an instance the framework recreates shows it too.
     */
    public static DialogDoiTimSuccess newInstance(int pNumberTimExchange){
        DialogDoiTimSuccess dialog = new DialogDoiTimSuccess();
        dialog.setDialogDoiTimSuccess(pNumberTimExchange);
        return dialog;
    }

    /**
     * Replaces the fragment's whole argument bundle, so it must be called before the fragment is
     * added; newInstance does this straight after construction.
     */
    public void setDialogDoiTimSuccess( int pNumberTimExchange){
        Bundle args = new Bundle();
        args.putInt("numberTimExchange", pNumberTimExchange);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for an instance built without setDialogDoiTimSuccess, so the
        // dialog should always be created through newInstance.
        numberTimExchange = getArguments().getInt("numberTimExchange");
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
        this.setCancelable(true);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // SHOW SCREEN EVENT
        Bundle bundle = new Bundle();
        // The event is named "SHOW_SCREEN" with one string parameter, and it is logged on every
        // onCreate, so a recreated dialog logs it again.
        bundle.putString("show screen", "transfer heart success");
        mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_doi_tim_success, container, false);

        // initView runs before the window background is set, and both need the dialog that the
        // framework has already created by onCreateView.
        initView(view);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
        return view;
    }

    private void initView(View view){
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMessage = (TextView) view.findViewById(R.id.txt_message);
        txtCurrentStar = (TextView) view.findViewById(R.id.txt_current_star);
        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        resetView();
    }
    public void resetView(){
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM American Sans.ttf");
        fontMessage = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM Avo.ttf");
        txtTitle.setTypeface(font);
        txtMessage.setTypeface(fontMessage);
        txtCurrentStar.setTypeface(fontMessage);

        // Only "vi" gets the Vietnamese texts; any other language setting gets English.
        if(MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")){
            txtTitle.setText("ĐỔI STAR LẤY TIM");
            // The star count is read from UserUtils when the view is built, so it reflects any
            // deduction that was stored before this dialog was shown.
            txtCurrentStar.setText("Star hiện có : " + UserUtils.getCurrentStar(getActivity()));
            txtMessage.setText("Bạn đã đổi thành công " + numberTimExchange + " TIM");
        }

        else{
            txtTitle.setText("GET TIM WITH STAR");
            txtMessage.setText("You exchanged " + numberTimExchange + " TIM successful");
            txtCurrentStar.setText("Current Star : " + UserUtils.getCurrentStar(getActivity()));
        }
    }
}
