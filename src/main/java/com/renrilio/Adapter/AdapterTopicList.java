/*
 * Renders each ObjectTopic as a full-width banner row with its numbered name, a new marker, an
 * icon or lock, a background cycled by position, and played and star counts. Cells are recycled
 * through a ViewHolder stored as the view's tag. The counts are worked out inside getView by
 * opening DataCache, reading every quiz of the topic and closing it again, so each bound row costs
 * one database read.
 */
package com.renrilio.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.DataCache;
import com.renrilio.data.ObjectQuiz;
import com.renrilio.data.ObjectTopic;

import java.util.ArrayList;

import nhatanh.utils.LazyLoad.ImageLoader;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.QuizUtils;

public class AdapterTopicList extends ArrayAdapter<ObjectTopic>{
    public ArrayList<ObjectTopic> topics = new ArrayList<ObjectTopic>();
	public Activity activity;
	Typeface typeFace;
	Typeface fontMessage;
	public ImageLoader imageLoader;
	
	public AdapterTopicList(Activity context, int textViewResourceId,
			ArrayList<ObjectTopic> topics) {
		super(context, textViewResourceId, topics);
		this.activity = context;
		this.topics = topics;
		imageLoader = new ImageLoader(context, 300);
		// typeFace styles the topic title and fontMessage styles the two count texts.
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/UTM American Sans.ttf");
		fontMessage = Typeface.createFromAsset(context.getAssets(), "fonts/UTM Avo.ttf");
	}

	private static class ViewHolder {
		ImageView imgTopicIcon, imgNew;
		TextView txtTopicName;
		TextView txtTopicNumberQuizPass;
		TextView txtTopicNumberStar;
		RelativeLayout layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_topic, parent, false);
			holder.txtTopicName = (TextView) convertView.findViewById(R.id.txt_topic_title);
			holder.txtTopicNumberQuizPass = (TextView) convertView.findViewById(R.id.txt_topic_number_quiz_pass);
			holder.txtTopicNumberStar = (TextView) convertView.findViewById(R.id.txt_topic_number_star);
			holder.imgTopicIcon = (ImageView) convertView.findViewById(R.id.img_topic_icon);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_bg);
			holder.imgNew = (ImageView) convertView.findViewById(R.id.img_is_new);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ObjectTopic topic = topics.get(position);
		
		// Set layout
		int widthScreen = MyMethod.getScreenWidth(activity);
		// The banner spans the screen width minus 14dp and keeps a 611:149 aspect ratio. Example:
		// on a 1080 px screen where 14dp is 42 px, the banner is 1038 px wide and 1038 * 149 / 611
		// = 253 px high after integer division.
		int width = (int) (widthScreen - MyMethod.convertDpToPixel(14f, getContext()));
		int height = width*149/611;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		holder.layout.setLayoutParams(params);
		
		// Titles are numbered from 1, so position 0 reads "1. " followed by the topic name.
		holder.txtTopicName.setText((position+1) + ". " + topic.getTopicName(activity));
		// These count texts are replaced later in getView by the values tallied from the database.
		holder.txtTopicNumberQuizPass.setText(topic.getNumberQuizPass() + "");
		holder.txtTopicNumberStar.setText(topic.getNumberStar() + "");
		holder.txtTopicName.setTypeface(typeFace);
		holder.txtTopicNumberQuizPass.setTypeface(fontMessage);
		holder.txtTopicNumberStar.setTypeface(fontMessage);
		
		//set new topic icon
		if(topic.isUpdate){
			holder.imgNew.setVisibility(View.VISIBLE);
		}else{
			holder.imgNew.setVisibility(View.GONE);
		}
		
		//set topic icon
		if(topic.isUnlock){
			if(topic.getTopicId().equals("1")){
				Bitmap bm = QuizUtils.getImageFromAssets(getContext(), "level_1/drink.png");
				holder.imgTopicIcon.setImageBitmap(bm);
			}else{
				imageLoader.DisplayImage(topic.getTopicImageLink(), holder.imgTopicIcon);
			}
		}else{
			holder.imgTopicIcon.setImageResource(R.drawable.lock);
		}
		
		//set background for each topic
		switch((position%5) + 1){
		case 1:
			holder.layout.setBackgroundResource(R.drawable.topic_1);
			break;
		case 2:
			holder.layout.setBackgroundResource(R.drawable.topic_2);
			break;
		case 3:
			holder.layout.setBackgroundResource(R.drawable.topic_3);
			break;
		case 4:
			holder.layout.setBackgroundResource(R.drawable.topic_4);
			break;
		case 5:
			holder.layout.setBackgroundResource(R.drawable.topic_5);
			break;
		}
		
		//set number of quiz pass
		int numberTotal = topic.getNumberQuizTotal();
		int numberPlayed = 0;
		int numberStar = 0;
		// A DataCache is opened and closed on every bind, and this topic's quiz list is read from
		// it.
		DataCache mDB = new DataCache(activity);
		mDB.open();
		ArrayList<ObjectQuiz> quizzes = mDB.quizList_getAll(topic.getTopicId());
		for(int i = 0; i < quizzes.size(); i++){
			ObjectQuiz quiz = quizzes.get(i);
			if(quiz.isPlayed){
				numberPlayed++;
				int star = quiz.getQuizLevel();
				// Only played quizzes count. Levels 1 to 3 add their value to the star total and
				// level 4 adds nothing, so played quizzes at levels 2, 4 and 3 give 3 played and 5
				// stars.
				if(star < 4){
					numberStar += star;
				}
			}
		}
		mDB.close();
		// The denominator comes from getNumberQuizTotal, not from the size of the list read above.
		holder.txtTopicNumberQuizPass.setText(""+numberPlayed+"/"+numberTotal);
		holder.txtTopicNumberStar.setText(""+numberStar);

		return convertView;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

}
