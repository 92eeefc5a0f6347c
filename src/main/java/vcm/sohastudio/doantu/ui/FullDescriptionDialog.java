/*
 * Displays a quiz's name and full description in a frameless dialog over a dimmed backdrop, with a
 * close button and a 50dp banner ad underneath. The quiz is passed in the argument Bundle under
 * "quiz" and read back in onCreate. onCreateView fills the texts, fonts and button label through
 * initView and resetView, then adds the ad to the layout's advertise_facebook container. The ad
 * view created there is released in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.ObjectQuiz;
import com.facebook.ads.AdView;
import com.facebook.ads.AdSize;

import vcm.sohastudio.MyStatic.MyMethod;

public class FullDescriptionDialog extends DialogFragment {
    Typeface font, fontMessage;
    private TextView txtTitle,txtDes;
    private Button btnClose;
    private ObjectQuiz currentQuiz;
    private AdView adView;
    public static FullDescriptionDialog newInstance(ObjectQuiz pCurrentQuiz) {
        FullDescriptionDialog fragment = new FullDescriptionDialog();
        fragment.setFullDescriptionDialog(pCurrentQuiz);
        return fragment;
    }


    /**
     * Wraps the quiz in a new argument Bundle, replacing earlier arguments; ObjectQuiz must be
     * Serializable for this to work.
     */
    public void setFullDescriptionDialog(ObjectQuiz pCurrentQuiz) {
        Bundle args = new Bundle();
        args.putSerializable("quiz", pCurrentQuiz);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentQuiz = (ObjectQuiz) getArguments().getSerializable("quiz");
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_des,
                container, false);
        initView(view);

        // Takes the inflated view because the banner is appended to the LinearLayout with id
        // advertise_facebook inside it.
        initFacebookAd(view);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(150, 0, 0, 0)));
        return view;
    }

    private void initFacebookAd(View view) {
        // A new banner is created each time the view is built, and loadAd starts its request once
        // it has been added to the layout.
        adView = new AdView(getContext(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.advertise_facebook);
        layout.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // adView is assigned only in onCreateView, so this relies on the view having been created
        // before the fragment is destroyed.
        adView.destroy();
        super.onDestroy();
    }

    private void initView(View view) {
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtDes = (TextView) view.findViewById(R.id.txt_main_des);

        btnClose = (Button) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullDescriptionDialog.this.dismiss();
            }
        });
        resetView();
    }

    public void resetView() {
        font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/UTM American Sans.ttf");
        fontMessage = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/UTM Avo.ttf");
        // The title is shown in upper case; getQuizDes receives the activity as its context.
        txtTitle.setText(currentQuiz.getQuizName().toUpperCase());
        txtTitle.setTypeface(font);
        txtDes.setText(currentQuiz.getQuizDes(getActivity()));
        txtDes.setTypeface(fontMessage);
        btnClose.setTypeface(font);
        // Only the close label depends on the language setting; the title and description come
        // from the quiz object.
        if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en"))
            btnClose.setText("CLOSE");
        else {
            btnClose.setText("ĐÓNG");
        }

    }
}
