/*
 * Shows a frameless, full-screen dialog announcing that a topic was unlocked, over a dimmed
 * backdrop, and lets the user either close it or go straight to QuizListActivity for that topic.
 * The topic travels in the fragment's argument Bundle under the key "topic", so newInstance (or
 * setDialogUnlockTopicSuccess) must run before the fragment is attached. onCreate reads the topic
 * back and logs a SHOW_SCREEN analytics event. onCreateView inflates the layout and calls
 * initView, which wires both buttons and then calls resetView to apply the fonts and the English
 * or non-English texts.
 */
package vcm.sohastudio.doantu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.renrilio.data.ObjectTopic;
import com.google.firebase.analytics.FirebaseAnalytics;

import vcm.sohastudio.MyStatic.MyMethod;

public class DialogUnlockTopicSuccess extends DialogFragment {
    Typeface font, fontMessage;
    private Button btnOK, btnCancel;
    private TextView txtTitle, txtMessage;
    ProgressDialog dialog;
    /**
     * Restored from the arguments in onCreate and forwarded unchanged as the "topic" extra when OK
     * is pressed.
     */
    private ObjectTopic currentTopic;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static DialogUnlockTopicSuccess newInstance(ObjectTopic pCurrentTopic) {
        DialogUnlockTopicSuccess fragment = new DialogUnlockTopicSuccess();
        fragment.setDialogUnlockTopicSuccess(pCurrentTopic);
        return fragment;
    }

    /**
     * Replaces any earlier arguments with a fresh Bundle; the topic must be Serializable so the
     * framework can rebuild the fragment from it after recreation.
     */
    public void setDialogUnlockTopicSuccess(ObjectTopic pCurrentTopic) {
        Bundle args = new Bundle();
        args.putSerializable("topic", pCurrentTopic);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was built without setDialogUnlockTopicSuccess, so
        // creating it through newInstance is required.
        currentTopic = (ObjectTopic) getArguments().getSerializable("topic");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString("show screen", "unlock topic success");
        mFirebaseAnalytics.logEvent("SHOW_SCREEN", bundle);

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("Unlock Topic");
        dialog.setMessage("Starting request...");
        // STYLE_NO_FRAME with a full-screen light theme leaves the look to the layout and to the
        // translucent window background set in onCreateView.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unlock_topic_success,
                container, false);
        initView(view);
        // Alpha 150 of 255, about 59 percent black, dims whatever lies behind the dialog.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(150, 0, 0, 0)));
        return view;
    }

    private void initView(View view) {
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMessage = (TextView) view.findViewById(R.id.txt_message);

        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUnlockTopicSuccess.this.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the quiz list for the same topic and finishes the
                // host activity, so Back from the quiz list does not return to it; the slide
                // animation is applied right after finish().
                DialogUnlockTopicSuccess.this.dismiss();
                Intent i = new Intent(DialogUnlockTopicSuccess.this.getActivity(),QuizListActivity.class);
                i.putExtra("topic", currentTopic);
                startActivity(i);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_slide_in,R.anim.activity_slide_out);
            }
        });
        resetView();
    }

    public void resetView() {
        // Fonts are reloaded from assets on every call; createFromAsset throws if the file is
        // missing under fonts/.
        font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/UTM American Sans.ttf");
        fontMessage = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/UTM Avo.ttf");
        txtTitle.setTypeface(font);
        txtMessage.setTypeface(fontMessage);
        // Any language code other than "en" falls back to the non-English texts.
        if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
            txtTitle.setText("UNLOCK SUCCESSFUL");
            txtMessage.setText("You've got 2 TIM");
        }else{
            txtTitle.setText("MỞ KHOÁ THÀNH CÔNG");
            txtMessage.setText("Bạn được cộng 2 TIM");
        }
    }
}
