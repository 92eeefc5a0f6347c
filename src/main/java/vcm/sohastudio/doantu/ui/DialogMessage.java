/*
 * Shows a frameless, full-screen dialog with a title, a message and one OK button over a
 * semi-transparent black backdrop. newInstance or setDialogMessage puts the texts in the fragment
 * arguments, and onCreate copies them into fields. onCreateView inflates the layout and passes it
 * to initView, which wires the button and then calls resetView to apply the fonts, the texts and
 * the button image for the current language. Pressing OK notifies the listener, if one is set, and
 * then dismisses.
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

import vcm.sohastudio.MyStatic.MyMethod;

public class DialogMessage extends DialogFragment{
	private Button btnOK;
	private TextView txtTitle;
	private TextView txtMessage;
	String title;
	String message;
	Typeface font;
	Typeface fontMessage;
	DialogMessageListener listener;
	/**
	 * Title and message are kept in the arguments. The listener lives only in a field, so an
	 * instance the framework recreates closes on OK without calling it.
	 */
	public static DialogMessage newInstance(String pTitle, String pMessage, DialogMessageListener pListener){
		DialogMessage dialog = new DialogMessage();
		dialog.setDialogMessage(pTitle, pMessage, pListener);
		return dialog;
	}
	/**
	 * Must run before the fragment is created, because onCreate reads the arguments without a null
	 * check. Calling it again replaces both texts and the listener.
	 */
	public void setDialogMessage(String pTitle, String pMessage, DialogMessageListener pListener){
		Bundle args = new Bundle();
		args.putString("title", pTitle);
		args.putString("message", pMessage);
		setArguments(args);
		listener = pListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		message = getArguments().getString("message");
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
		setCancelable(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_message, container, false);
		initView(view);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0, 0, 0)));
		return view;
	}
	private void initView(View view){
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMessage = (TextView) view.findViewById(R.id.txt_message);
		btnOK = (Button) view.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it is called while the dialog is still
				// showing.
				if (listener != null)
					listener.onDismiss();
				dismiss();
			}
		});
		resetView();
	}
	/**
	 * Needs the views found by initView and an attached activity for the asset fonts. A "vi"
	 * setting picks the Vietnamese OK image, and any other value picks the English one.
	 */
	public void resetView(){
		font=Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM American Sans.ttf");
		fontMessage=Typeface.createFromAsset(getActivity().getAssets(), "fonts/UTM Avo.ttf");
		txtTitle.setTypeface(font);
		txtMessage.setTypeface(fontMessage);
		txtTitle.setText(title);
		txtMessage.setText(message);
		if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("vi")) {
			btnOK.setBackgroundResource(R.drawable.doi_tim_btn_ok_vi);
		}
		else{
			btnOK.setBackgroundResource(R.drawable.doi_tim_btn_ok_en);
		}

	}

	/**
	 * Package-private, so only code in this package can implement it.
	 */
	interface DialogMessageListener{
		void onDismiss();
	}
}
