/*
 * Full-screen, non-cancelable dialog shown after a quiz is solved: it lays out one letter box per
 * answer entry and shows the quiz description. Its only way out is the next-level image, which
 * looks up the following quiz in the same topic through DataCache and restarts MainActivity with
 * it. newInstance stores the answer array, topic and quiz in the fragment arguments, and onCreate
 * reads them back before onCreateView builds the views.
 */
package vcm.sohastudio.doantu.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;

import java.util.ArrayList;

import vcm.sohastudio.MyStatic.MyMethod;

public class WinDialog extends DialogFragment{
	private String[] mAnswerCoDau;
	
	private ObjectTopic currentTopic;
	private ObjectQuiz currentQuiz;
	
	private ImageView mImgNextLevel;
	
	/**
	 * Boxes are added in the same order as the answer entries, so box i shows answer i.
	 */
	private ArrayList<TextView> list=new ArrayList<TextView>();
	
	public static WinDialog newInstance(String[] pAnswerCoDau, ObjectTopic pTopic, ObjectQuiz pQuiz) {
		 WinDialog fragment= new WinDialog();
		fragment.setWinDialog(pAnswerCoDau, pTopic, pQuiz);
	    return fragment;
	}
	
	/**
	 * Storing the values in the arguments Bundle lets the framework restore them if the fragment
	 * is recreated. ObjectTopic and ObjectQuiz are stored as Serializable.
	 */
	public void setWinDialog(String[] pAnswerCoDau, ObjectTopic pTopic, ObjectQuiz pQuiz){
		Bundle args = new Bundle();
		args.putStringArray("answers", pAnswerCoDau);
		args.putSerializable("topic", pTopic);
		args.putSerializable("quiz", pQuiz);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnswerCoDau = getArguments().getStringArray("answers");
		currentTopic = (ObjectTopic) getArguments().getSerializable("topic");
		currentQuiz = (ObjectQuiz) getArguments().getSerializable("quiz");
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
		// Back and outside touches do not close the dialog, so the next-level image is the only
		// exit.
		this.setCancelable(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.win, container, false);
		
		LinearLayout pLinearLayout=(LinearLayout)view.findViewById(R.id.idMainLayout);
		
		createAnswerBoard(mAnswerCoDau, pLinearLayout);
		initView(view);
		// The window background is black at alpha 230 of 255, a mostly opaque dim over the game.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(230, 0, 0, 0)));
		return view;
	}
	
	public void createAnswerBoard(final String[] answers,final LinearLayout pView){
		final int length=answers.length;
		getActivity().runOnUiThread(new Runnable(){
			public void run(){
				for(int i=0;i<length;i++){
					TextView textView=(TextView)View.inflate(getActivity().getBaseContext(), R.layout.item_board_answer, null);
					// Each box is a square scaled from a 480-pixel-wide design: on a 1080-pixel
					// screen, 1080*45/480 = 101 pixels.
					int width=MyMethod.getScreenWidth(getActivity())*45/480;
					int height=MyMethod.getScreenWidth(getActivity())*45/480;
		            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,	height);
		            textView.setLayoutParams(params);
		            textView.setPadding(1, 1, 1, 1);
		            list.add(textView);
		            pView.addView(textView);
				}
				for(int i=0;i<answers.length;i++){
		    		// A " " entry becomes an INVISIBLE box, which keeps its space and leaves a gap
		    		// between words.
		    		if(!answers[i].equals(" ")){
		    			list.get(i).setText(answers[i].toUpperCase());
		    		}
		    		else{
		    			list.get(i).setVisibility(View.INVISIBLE);
		    		}
		    	}
			}
		});
		
	}
	
	private void initView(View view){
		TextView txtDes = (TextView) view.findViewById(R.id.txt_des);
		txtDes.setText(currentQuiz.getQuizDes(getActivity()));		
		mImgNextLevel=(ImageView)view.findViewById(R.id.imgNextLevel);
		mImgNextLevel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent pIntent = new Intent(getActivity(), MainActivity.class);
				//get the next quiz
				DataCache mDB= new DataCache(getActivity());
				mDB.open();
				ObjectQuiz nextQuiz=mDB.quizList_getNextQuiz(currentTopic.getTopicId(), currentQuiz.getQuizId());
				mDB.close();
				// When there is no next quiz, nothing happens and the dialog stays open.
				if (nextQuiz!=null){
					pIntent.putExtra("topic", currentTopic);
					pIntent.putExtra("quiz", nextQuiz);
					startActivity(pIntent);
					getActivity().overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
					// The current activity is finished and a new MainActivity opens on the next
					// quiz, carrying the same topic.
					getActivity().finish();
					dismiss();
				}
			}
		});
		
	}
	
	public void getNewQuizFromServer(){
		
	}
}
