/*
 * A dialog that trades the user's stars for tim at ten stars per tim. On OK it checks
 * connectivity, parses the typed amount, rounds it down to whole tim and compares the cost with
 * the locally stored star count, then calls startChangeTim. startChangeTim records the tim count
 * in numberTimExchanged, sends the request, and on success deducts the stars locally, closes the
 * dialog and reports to the optional listener. startUpdateStar is a second flow that sends a
 * negative star delta, stores the star total the server returns, and offers a retry on failure.
 * resetView sets the fonts and the English or Vietnamese texts.
 */
package vcm.sohastudio.doantu.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilio.LogoQuiz.R;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

public class DialogDoiTim extends DialogFragment {
    private TextView txtTitle;
    private TextView txtCurrentStar;
    private TextView txtMocDoiCoSo;
    private TextView txtMessage;
    private EditText edtStarNumber;
    private Button btnOK;
    private Button btnCancel;

    Typeface font;
    Typeface fontMessage;
    ProgressDialog dialog;

    /**
     * May be null, so both success callbacks check it before calling; it is set only through
     * newInstance or setDialogDoiTim.
     */
    IDialogDoiTim listener;

    /**
     * The listener lives only in a field, not in the fragment arguments, so an instance the
     * framework recreates exchanges without calling it.
     */
    public static DialogDoiTim newInstance(IDialogDoiTim listener){
        DialogDoiTim dialog = new DialogDoiTim();
        dialog.setDialogDoiTim(listener);
        return dialog;
    }

    public void setDialogDoiTim(IDialogDoiTim listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance in onCreate, before any view exists, so the request
        // callbacks can always dismiss it.
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Active Referal Code");
        dialog.setMessage("Starting request...");
        // A frameless light theme; the semi-transparent window background is applied in
        // onCreateView once the dialog exists.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
        this.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_doi_tim, container, false);
        initView(view);
        // Alpha 150 of 255 gives a black backdrop at roughly 59% opacity behind the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
        return view;
    }

    private void initView(View view){
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtCurrentStar = (TextView) view.findViewById(R.id.txt_current_star);
        txtMocDoiCoSo = (TextView) view.findViewById(R.id.txt_moc_doi_co_so);
        txtMessage = (TextView) view.findViewById(R.id.txt_message);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        edtStarNumber = (EditText) view.findViewById(R.id.edt_star_number);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so no parsing or request happens while offline.
                if(!MyMethod.checkInternet(getActivity())){
                    // Only "en" gets the English text here; every other language setting falls
                    // through to Vietnamese.
                    if(MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
                        Toast.makeText(getActivity(), "No Internet connection, can not do this function", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getActivity(), "Không có kết nối Internet, không thể thực hiện chức năng này", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    String strStarNumber = edtStarNumber.getText().toString();
                    // Only the empty string is rejected here; the text goes to Integer.parseInt,
                    // so it must be plain decimal digits within int range.
                    if (!"".equals(strStarNumber)) {
                        int starNumber = Integer.parseInt(strStarNumber);
                        // 10 star buy 1 tim; leftover stars are not spent
                        numberTimExchanged = (starNumber - starNumber % 10) / 10;
                        // Example: typing 37 gives 3 tim and a cost of 30, and the other 7 stars
                        // stay. Any input under 10 gives 0 tim and counts as not enough star.
                        starNumber = numberTimExchanged * 10;
                        // Example: with 25 stars stored, typing 37 costs 30, which is more than
                        // 25, so the toast appears and no request is sent.
                        if (starNumber == 0 || starNumber > UserUtils.getCurrentStar(getActivity())) {
                            if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
                                Toast.makeText(getActivity(), "Not enough star", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Không đủ star", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            startChangeTim(starNumber, numberTimExchanged);
                        }
                    } else {
                        // This check tests "vi", so unlike the connectivity message, any language
                        // other than Vietnamese gets the English prompt.
                        if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")) {
                            Toast.makeText(getActivity(), "Hãy nhập số star muốn ", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Please enter number star", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Must run after every view and both buttons have been looked up, because resetView sets
        // fonts, texts and button backgrounds on them.
        resetView();
    }
    public void resetView(){
        // The typefaces are reloaded from assets on every call rather than cached between calls.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM American Sans.ttf");
        fontMessage = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM Avo.ttf");
        txtTitle.setTypeface(font);
        edtStarNumber.setTypeface(fontMessage);
        txtCurrentStar.setTypeface(fontMessage);
        txtMocDoiCoSo.setTypeface(fontMessage);
        txtMessage.setTypeface(fontMessage);
        if(MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")){
            txtTitle.setText("ĐỔI STAR LẤY TIM");
            // The star count is read from UserUtils at display time, so it shows whatever value is
            // stored when the view is built.
            txtCurrentStar.setText("Số Star hiện có : " + UserUtils.getCurrentStar(getActivity()));
            txtMocDoiCoSo.setText("Tỷ lệ đổi cơ sở");
            txtMessage.setText("Hãy nhập số Star bạn muốn đổi");
            btnOK.setBackgroundResource(R.drawable.doi_tim_btn_ok_vi);
            btnCancel.setBackgroundResource(R.drawable.doi_tim_btn_cancel_vi);

            MyMethod.log("language", "Language : Vietnamese");
        }
        else{
            txtTitle.setText("GET TIM WITH STAR");
            txtCurrentStar.setText("Current Star : " + UserUtils.getCurrentStar(getActivity()));
            txtMocDoiCoSo.setText("Exchange rate");
            txtMessage.setText("Please enter the Star you want to change");
            btnOK.setBackgroundResource(R.drawable.doi_tim_btn_ok_en);
            btnCancel.setBackgroundResource(R.drawable.doi_tim_btn_cancel_en);

            MyMethod.log("language", "Language : English");
        }
    }
    /**
     * Shared between the click handler, startChangeTim and both success callbacks, which read it
     * after the request completes to report how many tim were exchanged.
     */
    int numberTimExchanged;
    /**
     * The amount is negated before sending, so a positive starNumber is sent as a deduction;
     * success stores the server's star total instead of computing one locally.
     */
    public void startUpdateStar(final int starNumber){
        RequestUtils.updateStarToServer(getActivity(), starNumber * -1, new RequestUtils.RequestUpdateStarListener() {
            @Override
            public void onSuccess(int currentStar) {
                dialog.dismiss();
                UserUtils.setCurrentStar(getActivity(), currentStar);
                if (listener != null)
                    listener.onChangeTimSuccess(UserUtils.getCurrentTim(getActivity()), numberTimExchanged);
                dismiss();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFail() {
                // A failure opens an alert whose "Try again" button calls startUpdateStar again
                // with the same amount; "Cancel" only closes the alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Notification");
                builder.setMessage("Connect fail.");
                builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdateStar(starNumber);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }, true);
    }

    /**
     * starNumber is the cost already rounded to a multiple of ten and timNumber is the number of
     * tim to add; the click handler guarantees starNumber equals timNumber times ten.
     */
    public void startChangeTim(final int starNumber, final int timNumber){
        // Stored before the request so the asynchronous success callback reports the same count.
        this.numberTimExchanged = timNumber;
        RequestUtils.updateTimToServer(getActivity(), RequestUtils.EVENT_DOI_THANH_CONG_10_STAR, timNumber, new RequestUtils.RequestUpdateTimListener() {
            @Override
            public void onSuccess(int currentTim) {
                dialog.dismiss();
                int currentStar = UserUtils.getCurrentStar(getActivity());
                // Stars are deducted from the local value here rather than taken from the server,
                // while the tim total comes from the response.
                currentStar -= starNumber;
                UserUtils.setCurrentStar(getActivity(), currentStar);
                // This dialog is dismissed before the listener is told, which is the reverse of
                // the order in startUpdateStar.
                dismiss();
                if (listener != null)
                    listener.onChangeTimSuccess(currentTim, numberTimExchanged);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFail() {
                // On failure only the progress dialog is closed; the exchange dialog stays open
                // and the star count is not changed.
                dialog.dismiss();
            }
        }, true);

    }
}
