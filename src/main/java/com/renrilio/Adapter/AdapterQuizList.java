/*
 * Turns each ObjectQuiz in the backing list into a square grid cell. getView reuses inflated cells
 * through a ViewHolder kept as the view's tag and sizes the cell from the screen width. It then
 * sets the done marker and the star and tim images from the played flags, loads the icon, and
 * picks which star and tim views show from the quiz level.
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

import com.renrilio.LogoQuiz.R;
import com.renrilio.data.ObjectQuiz;

import java.util.ArrayList;

import nhatanh.utils.LazyLoad.ImageLoader;

import vcm.sohastudio.MyStatic.MyMethod;
import vcm.sohastudio.MyStatic.QuizUtils;

/**
 * Adapter for the quiz grid. quizzes is the same list handed to super, so changes made through
 * either one show in getCount and getView.
 */
public class AdapterQuizList extends ArrayAdapter<ObjectQuiz>{
    public ArrayList<ObjectQuiz> quizzes = new ArrayList<ObjectQuiz>();
	public Activity activity;
	Typeface typeFace;
	public ImageLoader imageLoader;
	
	public AdapterQuizList(Activity context, int textViewResourceId,
			ArrayList<ObjectQuiz> quizzes) {
		super(context, textViewResourceId, quizzes);
		this.activity = context;
		this.quizzes = quizzes;
		// One ImageLoader is created per adapter and shared by every cell whose icon is not read
		// from assets.
		imageLoader = new ImageLoader(context, 300);
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HoboStd_0.otf");
	}

	/**
	 * Caches the child views of one inflated item_quiz cell so a recycled cell skips the
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView imgQuizIcon, imgIsDone, star1, star2, star3, tim;
		RelativeLayout layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no cell can be reused, so one is inflated and its holder
		// attached with setTag; otherwise the holder is read back from the tag. Everything below
		// is rewritten for the new position, because a recycled cell still shows its previous
		// quiz.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_quiz, parent, false);
			holder.imgQuizIcon = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.imgIsDone = (ImageView) convertView.findViewById(R.id.img_is_done);
			holder.star1 = (ImageView) convertView.findViewById(R.id.star_1);
			holder.star2 = (ImageView) convertView.findViewById(R.id.star_2);
			holder.star3 = (ImageView) convertView.findViewById(R.id.star_3);
			holder.tim = (ImageView) convertView.findViewById(R.id.tim);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_quiz_bg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ObjectQuiz quiz = quizzes.get(position);
		
		// Set layout
		int widthScreen = MyMethod.getScreenWidth(activity);
		// Four cells per row share the screen width minus 25dp, and the height equals the width.
		// Example: on a 1080 px screen where 25dp is 75 px, (1080 - 75) / 4 = 251.25, which is
		// truncated to a 251 px square.
		int width = (int) ((widthScreen - MyMethod.convertDpToPixel(25f, getContext()))/4);
		int height = width;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		holder.layout.setLayoutParams(params);
		
		//set play state
		if(!quiz.isPlayed()){
			holder.imgIsDone.setVisibility(ImageView.GONE);
			holder.star1.setImageResource(R.drawable.topic_star_not_done);
			holder.star2.setImageResource(R.drawable.topic_star_not_done);
			holder.star3.setImageResource(R.drawable.topic_star_not_done);
			holder.tim.setImageResource(R.drawable.topic_item_not_done);
		}else{
			// A played quiz always shows the done marker, but the done star and tim images only
			// appear when isUpdateTimAndStar is also true.
			if(quiz.isUpdateTimAndStar()){
				holder.star1.setImageResource(R.drawable.topic_star_done);
				holder.star2.setImageResource(R.drawable.topic_star_done);
				holder.star3.setImageResource(R.drawable.topic_star_done);
				holder.tim.setImageResource(R.drawable.topic_tim_done);
			}else{
				holder.star1.setImageResource(R.drawable.topic_star_not_done);
				holder.star2.setImageResource(R.drawable.topic_star_not_done);
				holder.star3.setImageResource(R.drawable.topic_star_not_done);
				holder.tim.setImageResource(R.drawable.topic_item_not_done);
			}
			holder.imgIsDone.setVisibility(ImageView.VISIBLE);
		}
		
		// Topic "1" icons come from assets at level_1/topic_1/<quizId>.jpg, and a null bitmap
		// leaves the ImageView unchanged. Other topics load the quiz's image link through
		// imageLoader.
		if(quiz.getTopicId().equals("1")){
			String imgPath = "level_1/topic_1/" + quiz.getQuizId() + ".jpg";
			Bitmap bm = QuizUtils.getImageFromAssets(getContext(), imgPath);
			if(bm != null) holder.imgQuizIcon.setImageBitmap(bm);
		}else{
			imageLoader.DisplayImage(quiz.getImageLink(), holder.imgQuizIcon);
		}
		
		//set quiz level
		int star = quiz.getQuizLevel();
		// Levels 1 to 3 show that many stars and hide the tim view, while level 4 shows only the
		// tim view. Each case sets all four visibilities so a reused cell carries nothing over.
		switch(star){
		case 1:
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.GONE);
			holder.star3.setVisibility(View.GONE);
			holder.tim.setVisibility(View.GONE);
			break;
		case 2:
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.GONE);
			holder.tim.setVisibility(View.GONE);
			break;
		case 3:
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.tim.setVisibility(View.GONE);
			break;
		case 4:
			holder.star1.setVisibility(View.GONE);
			holder.star2.setVisibility(View.GONE);
			holder.star3.setVisibility(View.GONE);
			holder.tim.setVisibility(View.VISIBLE);
			break;
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// The count comes from quizzes, which is the list backing the adapter.
		return quizzes.size();
	}

}
