/*
 * Keeps a local SQLite copy of quiz topics and their quizzes in two tables, TopicList and
 * QuizList, linked only by matching topic_id text values. A caller constructs it, calls open() to
 * get the writable database, and only then uses the query, insert, update and delete methods,
 * which all act on that one shared db handle; close() releases it. Reads come back either as raw
 * Cursors or, through the getAll and getQuizWithID methods, as ObjectQuiz and ObjectTopic lists
 * built by reading cursor columns by position. The nested helper creates both tables on first use
 * and drops and recreates them when DATABASE_VERSION rises.
 */
package com.renrilio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataCache {

	private static final String DATABASE_NAME = "LogoQuizDatabase";
	private static final String DATABASE_TABLE_TOPIC_LIST = "TopicList";
	private static final String DATABASE_TABLE_QUIZ_LIST = "QuizList";
	/**
	 * Raising this makes the helper's onUpgrade drop both tables and recreate them empty, so every
	 * cached row is lost.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String KEY_ID = "_id";
	public static final String COL_QUIZ_ID = "quiz_id";
	public static final String COL_QUIZ_NAME = "quiz_name";
	public static final String COL_TOPIC_ID = "topic_id";
	public static final String COL_TOPIC_NAME_EN = "topic_name_en";
	public static final String COL_TOPIC_NAME_VI = "topic_name_vi";
	
	public static final String COL_TOPIC_IMAGE_LINK = "topic_image_link";
	public static final String COL_QUIZ_DES_EN = "quiz_des_en";
	public static final String COL_QUIZ_DES_VI = "quiz_des_vi";
	public static final String COL_QUIZ_TOPIC_ID= "quiz_topic_id";
	public static final String COL_QUIZ_LEVEL ="quiz_level";
	public static final String COL_TOPIC_IS_UNLOCK= "topic_is_unlock";
	public static final String COL_QUIZ_IS_PLAYED= "quiz_is_played";
	
	public static final String COL_QUIZ_IS_UPDATE_STAR_AND_TIM= "quiz_is_update_star_and_tim";
	
	public static final String COL_QUIZ_IMAGE_LINK= "quiz_image_link";
	public static final String COL_QUIZ_IMAGE_LINK_FULL= "quiz_image_link_full";
	public static final String COL_TOPIC_NUMBER_QUIZ= "topic_number_quiz";
	public static final String COL_QUIZ_IS_SHOW_FULL= "quiz_is_show_full";
	
	public static final String COL_TOPIC_LV_NUMBER= "topic_lv_number";
	public static final String COL_QUIZ_HELP_LIST= "quiz_help_list";
	
	
	// Create table syntax
	private static final String DATABASE_CREATE_TOPIC_LIST = "create table TopicList("
			+ KEY_ID
			+ " integer primary key autoincrement, " + COL_TOPIC_ID
			+ " text," + COL_TOPIC_NAME_EN + " text," + COL_TOPIC_NAME_VI
			+ " text," + COL_TOPIC_IS_UNLOCK + " integer," + COL_TOPIC_IMAGE_LINK
			+ " text," + COL_TOPIC_NUMBER_QUIZ
			+ " integer," + COL_TOPIC_LV_NUMBER
			+ " text" + " )";

	/**
	 * Every id column, including quiz_id and quiz_topic_id, is text, so lookups match exact
	 * strings: a stored "7" is not found by "07".
	 */
	private static final String DATABASE_CREATE_QUIZ_LIST = "create table QuizList("
			+ KEY_ID
			+ " integer primary key autoincrement, " + COL_QUIZ_ID
			+ " text ," + COL_QUIZ_NAME + " text ," + COL_QUIZ_TOPIC_ID
			+ " text," + COL_QUIZ_DES_EN + " text," + COL_QUIZ_DES_VI
			+ " text," + COL_QUIZ_LEVEL
			+ " integer," + COL_QUIZ_IS_PLAYED
			+ " integer," + COL_QUIZ_IMAGE_LINK + " text,"
			+ COL_QUIZ_IMAGE_LINK_FULL
			+ " text," + COL_QUIZ_IS_UPDATE_STAR_AND_TIM
			+ " text," + COL_QUIZ_IS_SHOW_FULL
			+ " integer," + COL_QUIZ_HELP_LIST
			+ " text" + ")";

	private final Context context;

	/**
	 * Created in the constructor but opened only by open(); db stays null until then, so every
	 * other method needs open() to have run first.
	 */
	private myDbHelper dbHelper;
	private SQLiteDatabase db;

	public DataCache(Context _context) {
		context = _context;
		dbHelper = new myDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * If getWritableDatabase throws SQLException it is caught and db keeps its previous value;
	 * returning this lets construction and opening be chained.
	 */
	public DataCache open() {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLException e) {
			
		}
		return this;
	}
	
	public boolean isOpen(){
		return db.isOpen();
	}

	public void close() {
		db.close();
	}

	/**
	 * Pairs with setTransactionSuccessful and endTransaction on the same handle: writes between
	 * begin and end are committed only if setTransactionSuccessful ran before endTransaction,
	 * otherwise endTransaction rolls them back.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}
	
	//--------------------------QuizList----------------------------------------
	
	public synchronized long quizList_addQuiz(ObjectQuiz quiz) {
		// Inserts without checking for an existing quiz_id/topic_id pair, so adding twice creates
		// duplicates that later updates and deletes all match. The update-star flag always starts
		// false here whatever the object holds; insert returns the new _id, or -1 when SQLite
		// rejects the row.
		ContentValues cv = new ContentValues();
		cv.put(COL_QUIZ_ID, quiz.getQuizId());
		cv.put(COL_QUIZ_NAME, quiz.getQuizName());
		cv.put(COL_QUIZ_TOPIC_ID, quiz.getTopicId());
		cv.put(COL_QUIZ_DES_EN, quiz.getQuizDesEn());
		cv.put(COL_QUIZ_DES_VI, quiz.getQuizDesVi());
		cv.put(COL_QUIZ_LEVEL,quiz.getQuizLevel());
		cv.put(COL_QUIZ_IS_PLAYED, quiz.isPlayed());
		cv.put(COL_QUIZ_IMAGE_LINK, quiz.getImageLink());
		cv.put(COL_QUIZ_IMAGE_LINK_FULL,quiz.getImageLinkFull());
		cv.put(COL_QUIZ_IS_UPDATE_STAR_AND_TIM,false);
		cv.put(COL_QUIZ_IS_SHOW_FULL,quiz.isShowFull());
		cv.put(COL_QUIZ_HELP_LIST,quiz.getHelpList());
		return db.insert(DATABASE_TABLE_QUIZ_LIST ,null , cv);
	}
	
	public int quizList_updateQuiz(ObjectQuiz quiz) {
		// Matches on quiz_id and quiz_topic_id together, so every row with that pair is rewritten;
		// unlike insert, the update-star flag is taken from the object. Returns the number of rows
		// changed, 0 if the quiz was never added.
		String where = COL_QUIZ_ID + "=? AND " + COL_QUIZ_TOPIC_ID + " =?";
		String[] whereArgs = new String[] { String.valueOf(quiz.getQuizId()), String.valueOf(quiz.getTopicId()) };
		ContentValues cv = new ContentValues();
		cv.put(COL_QUIZ_ID, quiz.getQuizId());
		cv.put(COL_QUIZ_NAME, quiz.getQuizName());
		cv.put(COL_QUIZ_TOPIC_ID, quiz.getTopicId());
		cv.put(COL_QUIZ_DES_EN, quiz.getQuizDesEn());
		cv.put(COL_QUIZ_DES_VI, quiz.getQuizDesVi());
		cv.put(COL_QUIZ_LEVEL,quiz.getQuizLevel());
		cv.put(COL_QUIZ_IS_PLAYED, quiz.isPlayed());
		cv.put(COL_QUIZ_IS_UPDATE_STAR_AND_TIM,quiz.isUpdateTimAndStar());
		cv.put(COL_QUIZ_IMAGE_LINK, quiz.getImageLink());
		cv.put(COL_QUIZ_IMAGE_LINK_FULL,quiz.getImageLinkFull());
		cv.put(COL_QUIZ_IS_SHOW_FULL,quiz.isShowFull());
		cv.put(COL_QUIZ_HELP_LIST,quiz.getHelpList());
		return db.update(DATABASE_TABLE_QUIZ_LIST ,cv, where , whereArgs);
	}
	
	/**
	 * Returns true only if at least one row was deleted, so clearing an already empty table gives
	 * false.
	 */
	public boolean quizList_clear(){
		return db.delete(DATABASE_TABLE_QUIZ_LIST,null,null)>0;
	}
	
	/**
	 * Removes only the quizzes of one topic; the TopicList row stays in place.
	 */
	public boolean quizList_deleteTopic(String topicID){
		return db.delete(DATABASE_TABLE_QUIZ_LIST,COL_QUIZ_TOPIC_ID+"=?",new String[] { String.valueOf(topicID) })>0;
	}

	/**
	 * The caller owns the returned Cursor and must close it; quizList_getAll reads it by index, so
	 * this projection order must stay in step with the setters there.
	 */
	public Cursor quizList_get(String topicID) {
		return db.query(DATABASE_TABLE_QUIZ_LIST, new String[] { KEY_ID,
				COL_QUIZ_ID, COL_QUIZ_NAME,COL_QUIZ_TOPIC_ID,COL_QUIZ_DES_EN,COL_QUIZ_DES_VI,COL_QUIZ_LEVEL,COL_QUIZ_IS_PLAYED,COL_QUIZ_IMAGE_LINK, COL_QUIZ_IMAGE_LINK_FULL, COL_QUIZ_IS_UPDATE_STAR_AND_TIM, COL_QUIZ_IS_SHOW_FULL, COL_QUIZ_HELP_LIST},
				COL_QUIZ_TOPIC_ID + "=?", new String[] { String.valueOf(topicID) }, null, null,
				null);
	}
	
	public ArrayList<ObjectQuiz> quizList_getAll(String topicID) {
		ArrayList<ObjectQuiz> ret = new ArrayList<ObjectQuiz>();
		Cursor c = quizList_get(topicID);

		// moveToFirst returns false on an empty result, so an unknown topic yields an empty list,
		// not null.
		if (c.moveToFirst()) {
			do {
				ObjectQuiz quiz = new ObjectQuiz();
				// Index 0 is _id and is not copied; indices 1 to 12 follow the projection order in
				// quizList_get, and booleans come back as 0/1 tested with getInt(...) > 0.
				quiz.setQuizId(c.getString(1));
				quiz.setQuizName(c.getString(2));
				quiz.setTopicId(c.getString(3));
				quiz.setQuizDesEn(c.getString(4));
				quiz.setQuizDesVi(c.getString(5));
				quiz.setQuizLevel(c.getInt(6));
				quiz.setPlayed(c.getInt(7)>0);
				quiz.setImageLink(c.getString(8));
				quiz.setImageLinkFull(c.getString(9));
				quiz.setUpdateTimAndStar(c.getInt(10)>0);
				quiz.setShowFull(c.getInt(11)>0);
				quiz.setHelpList(c.getString(12));
				ret.add(quiz);
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}
	
	/**
	 * Changes only the update-star flag of the matching quiz/topic pair, leaving every other
	 * column as it is; returns the count of rows updated.
	 */
	public int quizList_setIsUpdateStarAndTim(ObjectQuiz quiz,boolean isUpdate) {
		String where = COL_QUIZ_ID + "=? AND " + COL_QUIZ_TOPIC_ID + " =?";
		String[] whereArgs = new String[] { String.valueOf(quiz.getQuizId()), String.valueOf(quiz.getTopicId()) };
		ContentValues cv = new ContentValues();
		cv.put(COL_QUIZ_IS_UPDATE_STAR_AND_TIM,isUpdate);
		return db.update(DATABASE_TABLE_QUIZ_LIST ,cv, where , whereArgs);
	}
	
	public Cursor quizList_get(String topicID,String quizID) {
		return db.query(DATABASE_TABLE_QUIZ_LIST, new String[] { KEY_ID,
				COL_QUIZ_ID, COL_QUIZ_NAME,COL_QUIZ_TOPIC_ID,COL_QUIZ_DES_EN,COL_QUIZ_DES_VI,COL_QUIZ_LEVEL,COL_QUIZ_IS_PLAYED,COL_QUIZ_IMAGE_LINK, COL_QUIZ_IMAGE_LINK_FULL, COL_QUIZ_IS_UPDATE_STAR_AND_TIM, COL_QUIZ_IS_SHOW_FULL, COL_QUIZ_HELP_LIST},
				COL_QUIZ_TOPIC_ID + "=? AND " + COL_QUIZ_ID + " =?", new String[] { String.valueOf(topicID), String.valueOf(quizID) }, null, null,
				null);
	}
	
	/**
	 * Finds the quiz numbered one below the given one in the same topic: quizID "5" loads quiz 5,
	 * then looks up "4". Returns null when either lookup finds nothing, as at quiz 1 when no quiz
	 * "0" exists.
	 */
	public ObjectQuiz quizList_getPrevQuiz(String topicID, String quizID) {
		ObjectQuiz ret = null;
		ArrayList<ObjectQuiz> array = quizList_getQuizWithID(topicID, quizID);
		if (array.size() > 0) {
			ObjectQuiz current = array.get(0);
			// quiz_id is text, so it is parsed here and a non-numeric id makes parseInt throw
			// NumberFormatException. The result is turned back into a plain decimal string, so
			// stored ids with leading zeros would not be found.
			int prevId=Integer.parseInt(current.getQuizId())-1;
			ArrayList<ObjectQuiz> arrayPrev = quizList_getQuizWithID(topicID, "" + prevId);
			if(arrayPrev.size()>0){
				ret = arrayPrev.get(0);
			}
		}
		return ret;
	}
	
	/**
	 * Mirror of quizList_getPrevQuiz: quiz "5" leads to a lookup of "6", and null comes back when
	 * quiz 5 or quiz 6 is absent, as at a topic's last quiz.
	 */
	public ObjectQuiz quizList_getNextQuiz(String topicID, String quizID) {
		ObjectQuiz ret = null;
		ArrayList<ObjectQuiz> array = quizList_getQuizWithID(topicID, quizID);
		if (array.size() > 0) {
			ObjectQuiz current = array.get(0);
			int nextId=Integer.parseInt(current.getQuizId())+1;
			ArrayList<ObjectQuiz> arrayNext = quizList_getQuizWithID(topicID, "" + nextId);
			if(arrayNext.size()>0){
				ret = arrayNext.get(0);
			}
		}
		return ret;
	}
	
	/**
	 * Returns a list because nothing stops the same pair being inserted more than once; the
	 * prev/next methods use only element 0.
	 */
	public ArrayList<ObjectQuiz> quizList_getQuizWithID(String topicID,String quizid) {
		ArrayList<ObjectQuiz> ret = new ArrayList<ObjectQuiz>();
		Cursor c = quizList_get(topicID,quizid);

		if (c.moveToFirst()) {
			do {
				ObjectQuiz quiz = new ObjectQuiz();
				quiz.setQuizId(c.getString(1));
				quiz.setQuizName(c.getString(2));
				quiz.setTopicId(c.getString(3));
				quiz.setQuizDesEn(c.getString(4));
				quiz.setQuizDesVi(c.getString(5));
				quiz.setQuizLevel(c.getInt(6));
				quiz.setPlayed(c.getInt(7)>0);
				quiz.setImageLink(c.getString(8));
				quiz.setImageLinkFull(c.getString(9));
				quiz.setUpdateTimAndStar(c.getInt(10)>0);
				quiz.setShowFull(c.getInt(11)>0);
				quiz.setHelpList(c.getString(12));
				ret.add(quiz);
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}
	
	//-------------------------------------------TopicList------------------------------------------
	
	public Cursor topicList_get(String topicID) {
		// Cursor over rows with this topic_id, in the same column order topicList_getAll reads by
		// index; the caller must close it.
		return db.query(DATABASE_TABLE_TOPIC_LIST, new String[] { KEY_ID,
				COL_TOPIC_ID, COL_TOPIC_NAME_EN, COL_TOPIC_NAME_VI,COL_TOPIC_IS_UNLOCK,COL_TOPIC_IMAGE_LINK,COL_TOPIC_NUMBER_QUIZ,COL_TOPIC_LV_NUMBER},
				COL_TOPIC_ID + "=?", new String[] { String.valueOf(topicID) }, null, null, null);
	}

	/**
	 * Inserts without checking for an existing topic_id; returns the new _id or -1 on failure.
	 */
	public synchronized long topicList_add(ObjectTopic topic) {
		ContentValues cv = new ContentValues();
		cv.put(COL_TOPIC_ID, topic.getTopicId());
		cv.put(COL_TOPIC_NAME_EN, topic.getTopicNameEn());
		cv.put(COL_TOPIC_NAME_VI, topic.getTopicNameVi());
		cv.put(COL_TOPIC_IS_UNLOCK, topic.isUnlock());
		cv.put(COL_TOPIC_IMAGE_LINK, topic.getTopicImageLink());
		cv.put(COL_TOPIC_NUMBER_QUIZ, topic.getNumberQuizTotal());
		cv.put(COL_TOPIC_LV_NUMBER, topic.getLvNumber());
		return db.insert(DATABASE_TABLE_TOPIC_LIST ,null , cv);
	}
	
	/**
	 * Rewrites every column except topic_is_unlock, so refreshing topic data leaves the lock state
	 * alone; only topicList_setUnLockTopic changes that flag after insert.
	 */
	public int topicList_updateTopic(ObjectTopic topic) {
		String where = COL_TOPIC_ID + "=?";
		String[] whereArgs = new String[] { String.valueOf(topic.getTopicId()) };
		ContentValues cv = new ContentValues();
		cv.put(COL_TOPIC_ID, topic.getTopicId());
		cv.put(COL_TOPIC_NAME_EN, topic.getTopicNameEn());
		cv.put(COL_TOPIC_NAME_VI, topic.getTopicNameVi());
		cv.put(COL_TOPIC_IMAGE_LINK, topic.getTopicImageLink());
		cv.put(COL_TOPIC_NUMBER_QUIZ, topic.getNumberQuizTotal());
		cv.put(COL_TOPIC_LV_NUMBER, topic.getLvNumber());
		return db.update(DATABASE_TABLE_TOPIC_LIST ,cv, where , whereArgs);
	}

	public int topicList_setUnLockTopic(String topicID, boolean isUnlock) {
		String where = COL_TOPIC_ID + "=?";
		String[] whereArgs = new String[] { String.valueOf(topicID) };
		ContentValues cv = new ContentValues();
		cv.put(COL_TOPIC_IS_UNLOCK, isUnlock);
		return db.update(DATABASE_TABLE_TOPIC_LIST, cv, where, whereArgs);
	}
	
	/**
	 * Removes all topics but not their quizzes; quizList_clear must be called separately to empty
	 * QuizList.
	 */
	public boolean topicList_clear(){
		return db.delete(DATABASE_TABLE_TOPIC_LIST,null,null)>0;
	}

	/**
	 * Ordered by topic_lv_number, which is a text column, so the order is by string: "10" sorts
	 * before "2".
	 */
	public Cursor topicList_get() {
		return db.query(DATABASE_TABLE_TOPIC_LIST, new String[] { KEY_ID,
				COL_TOPIC_ID, COL_TOPIC_NAME_EN, COL_TOPIC_NAME_VI,COL_TOPIC_IS_UNLOCK,COL_TOPIC_IMAGE_LINK,COL_TOPIC_NUMBER_QUIZ,COL_TOPIC_LV_NUMBER},
				null, null, null, null,COL_TOPIC_LV_NUMBER);
	}
	
	public ArrayList<ObjectTopic> topicList_getAll() {
		ArrayList<ObjectTopic> ret = new ArrayList<ObjectTopic>();
		Cursor c = topicList_get();

		// Counts rows read so the first topic in lv_number order can be handled specially.
		int i=0;
		if (c.moveToFirst()) {
			do {
				ObjectTopic objTopic = new ObjectTopic();
				objTopic.setTopicId(c.getString(1));
				objTopic.setTopicNameEn(c.getString(2));
				objTopic.setTopicNameVi(c.getString(3));
				objTopic.setUnlock(c.getInt(4)>0);
				objTopic.setTopicImageLink(c.getString(5));
				// Runs after the stored flag is copied, so the first topic is always reported
				// unlocked and a non-empty table always has one playable topic; the stored value
				// itself is not changed.
				if(i==0){
					objTopic.setUnlock(true);
				}
				objTopic.setNumberQuizTotal(c.getInt(6));
				objTopic.setLvNumber(c.getString(7));
				i++;
				ret.add(objTopic);
				
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Owns the schema: SQLiteOpenHelper calls onCreate when the database file does not exist and
	 * onUpgrade when the stored version is lower than DATABASE_VERSION.
	 */
	private static class myDbHelper extends SQLiteOpenHelper {

		public myDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase _db) {
			
			_db.execSQL(DATABASE_CREATE_TOPIC_LIST);
			_db.execSQL(DATABASE_CREATE_QUIZ_LIST);
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// No foreign key links the tables, so drop order does not matter; onCreate then
			// rebuilds both empty.
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_QUIZ_LIST);
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_TOPIC_LIST);

			// Create a new one.
			onCreate(_db);
		}
	}
}
