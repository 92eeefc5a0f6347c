/*
 * Asks the player to confirm paying 15 TIM to unlock one topic, then carries out the unlock. The
 * topic travels in the fragment arguments. onCreate restores it, resolves the listener, builds the
 * progress dialog and loads both fonts, so initView can apply the fonts as it finds the views and
 * wires the buttons. OK runs startUnlockTopic, which checks the connection and the local TIM
 * balance before startRequestUnlock calls the server. Only the success callback marks the topic
 * unlocked in the local DataCache and informs the listener.
 */
package vcm.sohastudio.doantu.ui;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectTopic;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.RequestUtils;
import vcm.sohastudio.MyStatic.UserUtils;

public class DialogUnlockTopicActive extends DialogFragment {
	private Button btnCancel;
	private Button btnOK;
	private TextView txtTitle;
	private TextView txtMessage;
	private TextView txtMessage2;
	private Typeface font;
	private Typeface fontMessage;
	private ObjectTopic currentTopic;

	private IUnlockTopicActiveListener mListener;

	/**
	 * putSerializable requires ObjectTopic to be Serializable. Keeping the topic in the arguments
	 * lets onCreate read it again after the fragment is recreated.
	 */
	public static DialogUnlockTopicActive newInstance(ObjectTopic pCurrentTopic,
			IUnlockTopicActiveListener listener) {
		DialogUnlockTopicActive fragment = new DialogUnlockTopicActive();
		fragment.setDialogUnlockTopicActive(pCurrentTopic, listener);
		return fragment;
	}

	public void setDialogUnlockTopicActive(ObjectTopic pCurrentTopic,
			IUnlockTopicActiveListener listener) {
		Bundle args = new Bundle();
		args.putSerializable("topic", pCurrentTopic);
		setArguments(args);
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must already be set through newInstance or setDialogUnlockTopicActive.
		// When no listener was passed, the host activity must implement
		// IUnlockTopicActiveListener, or the cast below throws ClassCastException.
		currentTopic = (ObjectTopic) getArguments().getSerializable("topic");
		// A dialog the framework recreates reports to its activity
		if (mListener == null)
			mListener = (IUnlockTopicActiveListener) getActivity();
		dialog = new ProgressDialog(getActivity());
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/UTM American Sans.ttf");
		fontMessage = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/UTM Avo.ttf");
		if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
			dialog.setMessage("Waiting...");
		} else {
			dialog.setMessage("Vui lòng đợi...");
		}
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_DeviceDefault_Light);
		setCancelable(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_unlock_topic_active,
				container, false);
		initView(view);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(150, 0, 0, 0)));
		return view;
	}

	private void initView(View view) {
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtTitle.setTypeface(font);
		txtMessage = (TextView) view.findViewById(R.id.txt_message);
		txtMessage.setTypeface(font);
		txtMessage2 = (TextView) view.findViewById(R.id.txt_congratulations);
		txtMessage2.setTypeface(fontMessage);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnOK = (Button) view.findViewById(R.id.btn_ok);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startUnlockTopic(currentTopic);
			}
		});
		resetView();
	}

	/**
	 * Runs from initView after the views exist. An "en" setting gives English texts and any other
	 * setting gives Vietnamese. It also overwrites the progress dialog's title and message set in
	 * onCreate. For example, a topic with level number 3 and English name "Cars" shows "Level 3:
	 * Cars".
	 */
	public void resetView() {
		if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
			txtTitle.setText("LEVEL UNLOCK !");
			txtMessage.setText("Level " + currentTopic.getLvNumber() + ": "
					+ currentTopic.getTopicNameEn());
			txtMessage2.setText("To unlock this level, you have to pay 15 TIM");
			dialog.setTitle("Unlock Topic");
			dialog.setMessage("Starting request...");
		} else {
			txtTitle.setText("MỞ KHOÁ CHỦ ĐỀ");
			txtMessage.setText("Chủ đề " + currentTopic.getLvNumber() + ": "
					+ currentTopic.getTopicNameVi());
			txtMessage2.setText("Để mở khoá chủ đề này, bạn phải trả 15 TIM");
			dialog.setTitle("Mở khóa chủ đề");
			dialog.setMessage("Vui lòng đợi...");
		}

	}

	/**
	 * Nothing is deducted here, because the balance check only decides whether the request is
	 * made. For example, 14 TIM shows the "not enough" toast, while 15 or more goes on to
	 * startRequestUnlock. The dialog stays open after either toast.
	 */
	public void startUnlockTopic(ObjectTopic pTopic) {
		if (!MyMethod.checkInternet(getActivity())) {
			if (MyMethod.getCurrentLanguageSetting(getActivity()).equals("en")) {
				Toast.makeText(getActivity(), "No internet connection !",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "Không có kết nối Internet !",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (UserUtils.getCurrentTim(getActivity()) >= 15) {
				startRequestUnlock(pTopic);
			} else {
				if (MyMethod.getCurrentLanguageSetting(getActivity()).equals(
						"en")) {
					Toast.makeText(getActivity(), "Not enought TIM !",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							"Không đủ tim để mở khoá, bạn hãy nạp thêm TIM !",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void updateTopic(String topicId) {
		RequestUtils.updateTopic(getActivity(), topicId);
	}

	ProgressDialog dialog;

	/**
	 * onStart shows the progress dialog, and onSuccess and onFail each dismiss it.
	 */
	public void startRequestUnlock(final ObjectTopic pTopic) {
		RequestUtils
				.updateTimToServer(
						getActivity(),
						RequestUtils.EVENT_UNLOCK_LEVEL_BANG_TIM,
						1,
						new RequestUtils.RequestUpdateTimListener() {

							@Override
							public void onSuccess(int currentTim) {
								dialog.dismiss();
								Toast.makeText(getActivity(), "Success !",
										Toast.LENGTH_SHORT).show();
								// The cache is opened, the topic is flagged as unlocked, and the
								// cache is closed before this dialog is dismissed. The server
								// update is then sent, and the listener is called last, so it sees
								// the cache already updated.
								DataCache mDB = new DataCache(getActivity());
								mDB.open();
								mDB.topicList_setUnLockTopic(
										pTopic.getTopicId(), true);
								mDB.close();
								dismiss();
								updateTopic(pTopic.getTopicId());
								mListener.onUnlockSuccess();
							}

							@Override
							public void onStart() {
								dialog.setMessage("Updating tim number...");
								dialog.show();
							}

							// On failure only a toast appears, and the confirm dialog stays open
							// so OK can be pressed again.
							@Override
							public void onFail() {
								dialog.dismiss();
								Toast.makeText(getActivity(), "Connect fail !",
										Toast.LENGTH_SHORT).show();
							}
						}, true);
	}

}
