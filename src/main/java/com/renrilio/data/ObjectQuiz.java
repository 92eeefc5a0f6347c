/*
 * Holds one QuizList row in memory, filled by DataCache when reading and read back by it when
 * writing, and Serializable so it can go through Java serialization. It also converts the help
 * list between a '#'-separated string and an integer list, and picks a description by the language
 * setting.
 */
package com.renrilio.data;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import vcm.sohastudio.MyStatic.MyMethod;

public class ObjectQuiz implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String quizId="";
	public String quizName="";
	public String topicId="";
	public Integer quizLevel=0;
	public String quizDesEn="";
	public String quizDesVi="";
	public boolean isPlayed= false;
	public boolean isUpdateTimAndStar= false;
	public String imageLink="";
	public String imageLinkFull="";
	public boolean isShowFull=false;
	/**
	 * Digits joined by '#', such as "3#7#1"; an empty string means no entries.
	 */
	public String helpList="";
	
	public void setQuizLevel(Integer quizLevel) {
		this.quizLevel = quizLevel;
	}
	
	/**
	 * Splitting "" yields one empty element, so the strList length check is what returns an empty
	 * list instead of failing in parseInt; "3#7#1" gives [3, 7, 1], and a non-numeric piece throws
	 * NumberFormatException.
	 */
	public ArrayList<Integer> parseHelpList(){
		ArrayList<Integer> ret= new ArrayList<Integer>();
		String strList= getHelpList();
		String []str= strList.split("#");
		if(str.length>0 && strList.length()>0){
			for (int i=0 ; i<str.length;i++){
				int pos= Integer.parseInt(str[i]);
				ret.add(pos);
			}
		}
		return ret;
	}
	
	/**
	 * Inverse of parseHelpList: [3, 7, 1] becomes "3#7#1" with no trailing separator, and an empty
	 * list becomes "".
	 */
	public String convertHelpPosArrayToString(ArrayList<Integer> array){
		String ret="";
		for (int i=0 ; i<array.size();i++){
			ret+=array.get(i);
			if(i<array.size()-1){
				ret += "#";
			}
		}
		return ret;
	}
	
	public boolean isShowFull() {
		return isShowFull;
	}
	public void setShowFull(boolean isShowFull) {
		this.isShowFull = isShowFull;
	}
	
	public String getHelpList() {
		return helpList;
	}
	public void setHelpList(String helpList) {
		this.helpList = helpList;
	}
	
	public String getQuizId() {
		return quizId;
	}
	public void setQuizId(String quizId) {
		this.quizId = quizId;
	}
	public String getQuizName() {
		return quizName;
	}
	public void setQuizName(String quizName) {
		this.quizName = quizName;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public Integer getQuizLevel() {
		return quizLevel;
	}
	public void setQuizLevel(int quizLevel) {
		this.quizLevel = quizLevel;
	}
	public String getQuizDesEn() {
		return quizDesEn;
	}
	public void setQuizDesEn(String quizDesEn) {
		this.quizDesEn = quizDesEn;
	}
	public String getQuizDesVi() {
		return quizDesVi;
	}
	public void setQuizDesVi(String quizDesVi) {
		this.quizDesVi = quizDesVi;
	}
	
	/**
	 * Returns quizDesEn only when the setting is exactly "en"; any other value returns quizDesVi.
	 */
	public String getQuizDes(Context context){
		String lang= MyMethod.getCurrentLanguageSetting(context);
		return lang.equals("en")?quizDesEn:quizDesVi;
	}
	
	public boolean isPlayed() {
		return isPlayed;
	}
	public void setPlayed(boolean isPlayed) {
		this.isPlayed = isPlayed;
	}
	public boolean isUpdateTimAndStar() {
		return isUpdateTimAndStar;
	}
	public void setUpdateTimAndStar(boolean isUpdateTimAndStar) {
		this.isUpdateTimAndStar = isUpdateTimAndStar;
	}
	public String getImageLink() {
		return imageLink;
	}
	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	public String getImageLinkFull() {
		return imageLinkFull;
	}
	public void setImageLinkFull(String imageLinkFull) {
		this.imageLinkFull = imageLinkFull;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
