/*
 * A dialog that sends a typed referral code to the server and, on success, stores the granted
 * heart count as the user's tim. OK passes any non-empty text to startActiveCode, which shows the
 * progress dialog when the request starts and dismisses it on either result. On success it saves
 * the count, informs the listener, shows the server's info text and closes. The Done key, Enter
 * and losing focus all hide the soft keyboard. The progress dialog is created in onCreate before
 * resetView localises its texts, and that order is required.
 */
package vcm.sohastudio.doantu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilio.LogoQuiz.R;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

public class DialogEnterReferalCode extends DialogFragment {
    private TextView txtTitle;
    private Button btnOK;
    private Button btnCancel;
    private EditText edtReferalCode;


    Typeface font;
    Typeface fontMessage;

    ProgressDialog dialog;

    /**
     * Called on success without a null check, so it must be set through newInstance or
     * setDialogEnterReferalCode before a code can succeed.
     */
    IDialogEnterReferalCode listener;

    public static DialogEnterReferalCode newInstance(IDialogEnterReferalCode listener){
        DialogEnterReferalCode dialog = new DialogEnterReferalCode();
        dialog.setDialogEnterReferalCode(listener);
        return dialog;
    }

    public void setDialogEnterReferalCode(IDialogEnterReferalCode listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate because resetView, which runs from onCreateView, writes its title and
        // message.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Active Referal Code");
        dialog.setMessage("Starting request...");

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_enter_referral_code, container, false);

        initView(view);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
        return view;
    }

    private void initView(View view){
        txtTitle = (TextView)  view.findViewById(R.id.txt_title);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        edtReferalCode = (EditText) view.findViewById(R.id.edt_referral_code);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Gives the keyboard a Done action, which the editor listener below turns into hiding the
        // keyboard.
        edtReferalCode.setImeOptions(EditorInfo.IME_ACTION_DONE);

        edtReferalCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The || short-circuits, so the key event is read only when the action is not
                // Done; for example, a hardware Enter press down matches the second test.
                if (actionId == EditorInfo.IME_ACTION_DONE || ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    hideKeyboard(edtReferalCode);
                    // Returning true consumes the action; returning false leaves it to the default
                    // editor handling.
                    handled = true;
                }
                return handled;
            }
        });

        edtReferalCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard whenever the code field loses focus, for example when a
                // button takes focus.
                if (!hasFocus)
                    hideKeyboard(v);
            }
        });

        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String referalCode = edtReferalCode.getText().toString();
                // Only the empty string is rejected; any other text, including spaces, is sent as
                // typed.
                if(!"".equals(referalCode)){
                    startActiveCode(referalCode);
                }
                else {
                    if(MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")) {
                        Toast.makeText(getActivity(), "Hãy nhập mã giới thiệu", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getActivity(), "Please enter your code", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        resetView();

    }

    public void hideKeyboard(View view) {
        // Hides the soft input using the given view's window token, so the view must be attached
        // to a window.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void resetView(){
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM American Sans.ttf");
        fontMessage = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM Avo.ttf");
        txtTitle.setTypeface(font);
        edtReferalCode.setTypeface(font);
        if(MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")){
            txtTitle.setText("NHẬP MÃ GIỚI THIỆU");
            dialog.setTitle("Vui lòng đợi");
            dialog.setMessage("Kiểm tra mã giới thiệu...");

            // Only the Vietnamese branch sets button backgrounds; the English branch keeps
            // whatever the layout defines.
            btnCancel.setBackgroundResource(R.drawable.referral_code_btn_cancel_vi);
            btnOK.setBackgroundResource(R.drawable.referral_code_btn_ok_vi);
        }
        else{
            txtTitle.setText("ENTER REFERAL CODE");
            dialog.setTitle("Active Referal Code");
            dialog.setMessage("Starting request...");
        }
    }

    public void startActiveCode(String activedCode){

        RequestUtils.activeReferalCode(getActivity(), activedCode, new RequestUtils.IActiveReferalCodeListener() {
            @Override
            public void onSuccess(int heartNumber, String info) {
                dialog.dismiss();
                // The server's heart number replaces the stored tim value rather than being added
                // to it.
                UserUtils.setCurrentTim(getActivity(), heartNumber);
                listener.onActiveCodeSuccess(heartNumber);
                // Shows the info text the server returned, before the dialog is dismissed.
                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onFail(String info) {
                dialog.dismiss();
                // The server's failure info is ignored and a fixed message is shown; only "en"
                // gets English, so any other language gets Vietnamese.
                if(MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
                    Toast.makeText(getActivity(), "The Referral Code is wrong!", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(getActivity(), "Mã giới thiệu chưa đúng!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
