/*
 * Shows a frameless settings dialog where the player toggles sound and switches the interface
 * language between English and Vietnamese. onCreateView inflates the layout and hands it to
 * initView, which binds the labels and icons, wires the close button and both icon taps, then
 * calls resetView to paint the current state. Each toggle reads the stored preference through
 * MyMethod, writes the flipped value back, plays a click sound and calls resetView again, so icons
 * and labels are always redrawn from stored settings rather than from local state.
 */
package vcm.sohastudio.doantu.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;

import vcm.sohastudio.MyStatic.MyMethod;

public class SettingDialog extends DialogFragment {
    private ImageView imgSettingSound, imgSettingLanguage;
    TextView txtTitle, txtSound, txtLanguage;
    Typeface font;

    /**
     * Takes no arguments, because the sound and language state the dialog shows is read from
     * stored preferences when its view is built.
     */
    public static SettingDialog newInstance() {
        return new SettingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the platform dialog frame, so the window background set in
        // onCreateView is what surrounds the inflated layout.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the content cancels the dialog, in addition to the close button wired
        // in initView.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setting, container, false);
        // Loaded before initView because initView applies this typeface to the three labels.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM American Sans.ttf");
        initView(view);
        // Alpha 150 out of 255 dims the screen behind the dialog with roughly 59% black.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
        return view;
    }

    private void initView(View view) {
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setTypeface(font);
        txtSound = (TextView) view.findViewById(R.id.txt_sound);
        txtSound.setTypeface(font);
        txtLanguage = (TextView) view.findViewById(R.id.txt_language);
        txtLanguage.setTypeface(font);
        Button btnClose = (Button) view.findViewById(R.id.btn_cancel);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imgSettingLanguage = (ImageView) view.findViewById(R.id.img_setting_language);
        imgSettingSound = (ImageView) view.findViewById(R.id.img_setting_sound);
        imgSettingLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage();
            }
        });
        imgSettingSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSoundSetting();
            }
        });
        // Must come last: resetView dereferences the icon and label fields assigned above.
        resetView();
    }

    public void resetView() {
        if (MyMethod.getSoundOn(getActivity())) {
            imgSettingSound.setImageResource(R.drawable.setting_sound_on);
        } else imgSettingSound.setImageResource(R.drawable.setting_sound_off);
        // Any language value other than "en" falls to the Vietnamese branch, so only an exact "en"
        // shows English labels.
        if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
            imgSettingLanguage.setImageResource(R.drawable.setting_lang_en);
            txtTitle.setText("Setting");
            txtSound.setText("Sound");
            txtLanguage.setText("Language");
        } else {
            imgSettingLanguage.setImageResource(R.drawable.setting_lang_vi);
            txtTitle.setText("Cài đặt");
            txtSound.setText("Âm thanh");
            txtLanguage.setText("Ngôn ngữ");
        }
    }

    public void changeLanguage() {
        String current;
        // Toggles between the two codes: "en" becomes "vi", and any other stored value becomes
        // "en".
        if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
            current = "vi";
        } else {
            current = "en";
        }
        MyMethod.setCurrentLanguageSetting(getActivity(), current);
        MyMethod.playSound(getActivity(), R.raw.menu_select);
        resetView();
    }

    public void changeSoundSetting() {
        boolean current = !MyMethod.getSoundOn(getActivity());
        MyMethod.setSoundOn(getActivity(), current);
        MyMethod.playSound(getActivity(), R.raw.menu_select);
        // Redraws from the preference just written, so the icon matches what was stored.
        resetView();
    }

}
