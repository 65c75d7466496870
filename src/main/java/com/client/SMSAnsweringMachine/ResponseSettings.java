/*
 * Stores a per-number auto-reply record (number, on/off flag, reply text and last response time)
 * in one SQLite table through a nested adapter. A single static adapter is shared by all
 * instances; init creates it once and opens the writable database. An instance's public fields are
 * written out by update or save and are filled from a query row by setFromCursor. Both update and
 * save close the database after writing, so open must be called again before the next operation on
 * it.
 */
package com.client.SMSAnsweringMachine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//Auto response settings stored per phone number in a SQLite table
class ResponseSettings {

    private static final String TAG = "ResponseSettings";
	public ResponseSettings(){}
	
	/**
	 * Later calls keep the existing adapter and only reopen its database.
	 */
	public static void init(Context context) {
		if (mDBAdapter == null) {
			mDBAdapter = new DBAdapter(context);
		}
		mDBAdapter.open();
	}
	
	public void open() {
		mDBAdapter.open();
	}
	
	/**
	 * Overwrites every row whose phone matches mPhoneNumber; if no row matches, nothing is
	 * written.
	 */
	public void update() {
		mDBAdapter.updateSettingsRecord(mPhoneNumber, mAutoRespondOn, mCustomMessage, mLastTimeResponse);
		mDBAdapter.close();
	}
	
	/**
	 * Adds a new row even when a row for the same number already exists.
	 */
	public void save() {
		mDBAdapter.insertSettingsRecord(mPhoneNumber, mAutoRespondOn, mCustomMessage, mLastTimeResponse);
		mDBAdapter.close();
	}
	
	public void saveResponseSettings() {
	}
	
	public void loadResponseSettings() {
		
	}
	
	/**
	 * The cursor must already sit on a row, as getSettings leaves it after a match; a null cursor
	 * leaves the fields unchanged.
	 */
	public void setFromCursor(Cursor c) {
		if(c != null) {
    		mPhoneNumber = c.getString(c.getColumnIndex(DBAdapter.DATABASE_PHONE));
    		mCustomMessage = c.getString(c.getColumnIndex(DBAdapter.DATABASE_CUSTOM_MESSAGE));
    		//Booleans are stored by SQLite as 1/0
    		String onOff = c.getString(c.getColumnIndex(DBAdapter.DATABASE_AUTORESPONSEONOFF));
    		// Accepts both the 1 that SQLite hands back and a literal true; any other value reads
    		// as off.
    		mAutoRespondOn = "1".equals(onOff) || Boolean.parseBoolean(onOff);
    		mLastTimeResponse = c.getString(c.getColumnIndex(DBAdapter.DATABASE_LAST_RESPONSE_TIME));
		}
	}
	
	public static DBAdapter mDBAdapter = null;
	public String mCustomMessage;
	public String mPhoneNumber;
	public boolean mAutoRespondOn; 
	public String mLastTimeResponse;
	
	
	/**
	 * Owns the open helper and the current database handle. Every method works on mDB, so open
	 * must have run before any of them except deleteAllSettingsRecords, which opens the database
	 * itself.
	 */
	static class DBAdapter {

	    public static final String KEY_ROWID = "_id";
	    
	    public static final String DATABASE_NAME = "smsansweringmachine";
	    public static final String DATABASE_TABLE = "messages";
	    /**
	     * Raising this number makes onUpgrade drop and recreate the table, which loses every
	     * stored record.
	     */
	    public static final int DATABASE_VERSION = 2;
		public static final String DATABASE_AUTORESPONSEONOFF = "autoresponseonoff";
		public static final String DATABASE_LAST_RESPONSE_TIME = "lastreponsetime";

		public static final String DATABASE_PHONE = "phone";
		public static final String DATABASE_CUSTOM_MESSAGE = "custommessage";
	        
	    private static final String DATABASE_CREATE =
	     "create table " + DATABASE_TABLE + " (" + 
	     KEY_ROWID + " integer primary key autoincrement, " +
	     DATABASE_AUTORESPONSEONOFF + " text not null, " +
   	     DATABASE_CUSTOM_MESSAGE + " text not null, " +
	     DATABASE_PHONE + " text not null, " +
	     DATABASE_LAST_RESPONSE_TIME + " text not null" +          
	      ");";
	    
	
	    private SQLiteOpenDatabaseHelper mDBOpenHelper;
	    private SQLiteDatabase mDB;
	
	    DBAdapter(Context context) {
			// The helper field is always null at this point, so each adapter builds its own
			// helper.
			if (mDBOpenHelper == null) {
	    		mDBOpenHelper = new SQLiteOpenDatabaseHelper(context);
	    	}
	    }
	      
	    private class SQLiteOpenDatabaseHelper extends SQLiteOpenHelper { 
	
	        SQLiteOpenDatabaseHelper(Context context) {
	            super(context, DATABASE_NAME, null, DATABASE_VERSION); 
	        } 
	
	        @Override 
	        public void onCreate(SQLiteDatabase db) { 
	               db.execSQL(DATABASE_CREATE);
	        } 
	
	        @Override 
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " 
	                    + newVersion + ", which will destroy all old data"); 
	            db.execSQL("DROP TABLE IF EXISTS messages");
	                      onCreate(db); 
	        } 
	    } 
	    
	    public DBAdapter open() throws SQLException 
	    { 
			Log.d(TAG, "open");

	         // On first use of the database file this runs onCreate, which creates the table.
	         mDB = mDBOpenHelper.getWritableDatabase();  
	         return this; 
	    }
	
	    public void close() { 
			Log.d(TAG, "close");
	         mDB.close(); 
	    } 
	    
		/**
		 * Erases all data
		 * 
		 */
		public int deleteAllSettingsRecords(Context context) {
			if (mDB == null) {
				if (mDBOpenHelper == null) {
					mDBOpenHelper = new SQLiteOpenDatabaseHelper(context);
				}	
				mDB = mDBOpenHelper.getWritableDatabase();
			} 
			
			// A handle that close has shut is replaced with a fresh writable one.
			if (!mDB.isOpen()) {
				mDB = mDBOpenHelper.getWritableDatabase();
			}
			
			// The where clause 1 matches every row and makes delete return how many rows it
			// removed.
			return mDB.delete(DATABASE_TABLE, "1", null);
		}

	    public void updateSettingsRecord(String phone, Boolean settingOnOff, String customMessage, String lastResponseTime)
	    {
	   	     ContentValues updateSettings = new ContentValues();
		     updateSettings.put(DATABASE_PHONE, phone);
		     updateSettings.put(DATABASE_AUTORESPONSEONOFF, settingOnOff);
		     updateSettings.put(DATABASE_CUSTOM_MESSAGE, customMessage);
		     updateSettings.put(DATABASE_LAST_RESPONSE_TIME, lastResponseTime);
		     mDB.update(DATABASE_TABLE, updateSettings, DATABASE_PHONE +"=?", new String[] {phone});
	    }
	    
	    public long insertSettingsRecord(String phone, Boolean settingOnOff, String customMessage, String lastResponseTime)
	    {
	    	Log.d(TAG, "insertAutoResponse - Start");

		     ContentValues initialValues = new ContentValues();
		     initialValues.put(DATABASE_PHONE, phone);
		     initialValues.put(DATABASE_AUTORESPONSEONOFF, settingOnOff);
		     initialValues.put(DATABASE_CUSTOM_MESSAGE, customMessage);
		     initialValues.put(DATABASE_LAST_RESPONSE_TIME, lastResponseTime);
	
	    	// Returns the new row id, or -1 if the insert fails.
	    	long retVal = mDB.insert(DATABASE_TABLE, null, initialValues);
			Log.d(TAG, "insertAutoResponse - End");

	    	return retVal;
	   }
	 
	   public boolean deleteSettingsRecord(String phone) { 
		   Log.d(TAG, "deleteMessage - Start");
		   // True when at least one row with that phone was removed.
		   boolean retVal = mDB.delete(DATABASE_TABLE, DATABASE_PHONE +"=?", new String[] {phone}) > 0;
		   Log.d(TAG, "deleteMessage - End");
	       return retVal;
	   } 
	
	   public Cursor getAllSettingsRecords() {
		   Log.d(TAG, "getAllRecords - Start");
		   if (!mDB.isOpen()) {
			   mDB = mDBOpenHelper.getWritableDatabase();
		   }
		   // There is no filter or ordering, so every row comes back in whatever order SQLite
		   // returns them.
		   Cursor retCursor = mDB.query(DATABASE_TABLE, new String[] {
					KEY_ROWID,
					DATABASE_PHONE,
					DATABASE_AUTORESPONSEONOFF,
					DATABASE_CUSTOM_MESSAGE,
					DATABASE_LAST_RESPONSE_TIME
		    }, null, null, null, null, null);
		  	Log.d(TAG, "getAllRecords - End");
		  	return retCursor;
	   }

	   public Cursor getSettings(String phoneNumber) throws SQLException 
	   { 
		  	Log.d(TAG, "getAutoResponse - Start");
		  	
	   		Cursor  mCursor =
	   			mDB.query(DATABASE_TABLE, new String[] {
	   					KEY_ROWID,
	   					DATABASE_PHONE,
	   					DATABASE_AUTORESPONSEONOFF,
						DATABASE_CUSTOM_MESSAGE,
						DATABASE_LAST_RESPONSE_TIME
	            }, DATABASE_PHONE +"=?", new String[] {phoneNumber}, null, null, null, null);
	        // With no matching phone the cursor is empty and moveToFirst leaves it off any row, so
	        // callers must check its count before reading.
	        if (mCursor != null) {
	        	mCursor.moveToFirst();
	        }
		  	Log.d(TAG, "getAutoResponse - End");

	        return mCursor;
	    }
	}	
}
