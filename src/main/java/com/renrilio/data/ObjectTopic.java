/*
 * Holds one TopicList row in memory, Serializable like ObjectQuiz, plus progress counters.
 * DataCache reads and writes the id, names, image link, unlock flag, quiz total and lv_number;
 * numberQuizPass, numberStar and isUpdate change only through their setters.
 */
package com.renrilio.data;

import android.content.Context;

import java.io.Serializable;

import vcm.sohastudio.MyStatic.MyMethod;

public class ObjectTopic implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String topicId="";
	public String topicNameEn="";
	public String topicNameVi="";
	public String topicImageLink="";
	/**
	 * Defaults to true; when loaded from the database it is replaced by the stored flag, or forced
	 * true for the first topic.
	 */
	public boolean isUnlock= true;
	public boolean isUpdate=false;
	/**
	 * Unlike the other strings it starts as null rather than "" until set.
	 */
	public String lvNumber;
	public int numberQuizPass=0;
	public int numberQuizTotal=0;
	public int numberStar=0;
	
	public String getLvNumber() {
		return lvNumber;
	}
	public void setLvNumber(String lvNumber) {
		this.lvNumber = lvNumber;
	}
	
	
	public int getNumberQuizTotal() {
		return numberQuizTotal;
	}
	public void setNumberQuizTotal(int numberQuizTotal) {
		this.numberQuizTotal = numberQuizTotal;
	}
	public int getNumberQuizPass() {
		return numberQuizPass;
	}
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	public void setNumberQuizPass(int numberQuizPass) {
		this.numberQuizPass = numberQuizPass;
	}
	public int getNumberStar() {
		return numberStar;
	}
	public void setNumberStar(int numberStar) {
		this.numberStar = numberStar;
	}
	public boolean isUnlock() {
		return isUnlock;
	}
	public void setUnlock(boolean isUnlock) {
		this.isUnlock = isUnlock;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getTopicNameEn() {
		return topicNameEn;
	}
	public void setTopicNameEn(String topicNameEn) {
		this.topicNameEn = topicNameEn;
	}
	public String getTopicNameVi() {
		return topicNameVi;
	}
	public void setTopicNameVi(String topicNameVi) {
		this.topicNameVi = topicNameVi;
	}
	
	/**
	 * Returns topicNameEn only for the exact setting "en"; any other value gives topicNameVi.
	 */
	public String getTopicName(Context context){
		String lang= MyMethod.getCurrentLanguageSetting(context);
		return lang.equals("en")?topicNameEn:topicNameVi;
	}
	
	public String getTopicImageLink() {
		return topicImageLink;
	}
	public void setTopicImageLink(String topicImageLink) {
		this.topicImageLink = topicImageLink;
	}
	
}
