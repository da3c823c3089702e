/*
 * Holds static helpers around one app-private SQLite file and one SharedPreferences file. The
 * bundled database is copied from assets once, and a single lazily opened handle is shared.
 * Translations are stored in histTb (history) and bookTb (bookmarks) and read back newest first.
 * The translation type is kept in preferences. setTranType uses an editor that only getPrefs
 * creates, so getPrefs must succeed with a non-null context first.
 */
package com.zaldevan.net.translation.storage;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zaldevan.net.translation.dialog.SweetAlertDialog;
import com.zaldevan.net.translation.dialog.SweetAlertDialog.OnSweetClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class AppHelper {

	private static SQLiteDatabase database;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	
	
	/**
	 * Never overwrites: if destdb exists the method returns at once. If openDatabase runs before
	 * this with destdb naming the same path, openOrCreateDatabase creates that file and the copy
	 * is skipped. Every failure is printed and swallowed, so the caller cannot tell whether a copy
	 * happened.
	 */
	public static void copyAssetDatabase(Context ctx, String oriassetdb, String destdb) {
		
		File file = new File(destdb);
		if(file.exists()) {
			return;
		} else {
			 //Actually copy file in here
			
			try {
				
				//Read SQLite database from asset
				AssetManager assetManager = ctx.getResources().getAssets();
				InputStream in = assetManager.open(oriassetdb);
				
				
				File db = new File("/data/data/com.zaldevan.net.sqentranslation/databases");			
				if(!db.exists()) {
					if(db.mkdir()) {
						
					} else {
						// Thrown only to jump to the catch below when the single-level mkdir
						// fails.
						throw new Exception("Create DB fail");
					}
				}
				
				if(!file.exists()) {
					
					//Write database to DATABASES
					OutputStream out = new FileOutputStream(destdb);

					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read returns 0 or -1.
					while ((length = in.read(buffer)) > 0) {
					    out.write(buffer, 0, length);
					}
					out.close();
					in.close();
					
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The first call opens the handle in the static field and later calls share it while it is
	 * open. A failed open throws its SQLiteException.
	 */
	public static SQLiteDatabase openDatabase() {
		
		// Reopens when a previous handle was closed, not only on the first call.
		if (database == null || !database.isOpen()) {
			database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.zaldevan.net.sqentranslation/databases/dict", null);
		}
		
		return database;
	}
	
	
	/**
	 * Caches the preferences and their editor on the first call with a non-null context. With a
	 * null context and nothing cached, it returns null.
	 */
	public static SharedPreferences getPrefs(Context context) {
		if(prefs == null && context != null) {
			prefs = context.getSharedPreferences("conf_file", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
		}
		
		return prefs;
	}
	
	public static String getLocaleTitle(Context context) {
		String nameText = context.getResources().getString(2131624060);
		
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		
		// For Chinese, the full locale string decides: zh_CN, or zh_CN_#Hans which also contains
		// zh_CN, keeps the first string, while zh_TW or zh_HK takes the second. Every other
		// language uses the first.
		if(lang.equals("zh")) {
			
			String country = Locale.getDefault().toString();
			if(country.contains("zh_CN")) {
				nameText = context.getResources().getString(2131624060);	
			} else {
				nameText = context.getResources().getString(2131624059);
			}
		}
		
		
		return nameText;
	}
	
	public static void setTranType(int type) {
		prefsEditor.putInt("tran_type", type);
		prefsEditor.commit();
	}
	
	/**
	 * Returns 0 when no type has been stored.
	 */
	public static int getTranType(Context context) {
		return getPrefs(context).getInt("tran_type", 0);
	}
	
	
	
	/**
	 * Tries the market URI limited to the package set on the intent, then the https store page.
	 * When neither resolves to an activity, it shows a warning with no cancel button. An
	 * ActivityNotFoundException from startActivity is swallowed.
	 */
	public static void openInMarket(Context context, String packageName) {
	    try {
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	        
	        intent.setData(Uri.parse("market://details?id=" + packageName));
	        intent.setPackage("com.android.vending");

	        if(intent.resolveActivity(context.getPackageManager()) != null) {
	            context.startActivity(intent);
	        } else {
	        	
	        	intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
	        	
	        	if(intent.resolveActivity(context.getPackageManager()) != null) {
	        		context.startActivity(intent);
	        	} else {
	        	
	        		showAlertDialog(SweetAlertDialog.WARNING_TYPE, null, context.getString(2131624000), context.getString(2131624010), false, true,
						    new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
						}
					}, new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {		
						}
					}, context);
	        	}
	        }
	    } catch (ActivityNotFoundException anfe) {
			
		}
	}
	
	private static void showAlertDialog(int alertType, String cancelText, String confirmText, String title, boolean showCancelButton,
			boolean showContentText, OnSweetClickListener cancelSweetClickedListener,
			OnSweetClickListener confirmSweetClickedListener, Context context) {
		
		SweetAlertDialog dialog = new SweetAlertDialog(context);
		dialog.changeAlertType(alertType);
		dialog.setCancelText(cancelText);
		dialog.showCancelButton(showCancelButton);
		dialog.setConfirmText(confirmText);
		dialog.setTitleText(title);
		dialog.showContentText(showContentText);
		dialog.setCancelClickListener(cancelSweetClickedListener);
		dialog.setConfirmClickListener(confirmSweetClickedListener);
		dialog.show();
		
	}
	
	
	/**
	 * Writes only the four content columns. The insert result is ignored; SQLiteDatabase.insert
	 * reports failure as -1 rather than throwing.
	 */
	public static void addHistory(HistoryRecord record) {
		
		ContentValues values = new ContentValues();
		values.put("s_lan", record.getS_lan());
		values.put("t_lan", record.getT_lan());
		values.put("t_type", record.getT_type());
		values.put("time", record.getTime());
		openDatabase().insert("histTb", null, values);
	}
	
	public static void addBookmark(HistoryRecord record) {
		
		ContentValues values = new ContentValues();
		values.put("s_lan", record.getS_lan());
		values.put("t_lan", record.getT_lan());
		values.put("t_type", record.getT_type());
		values.put("time", record.getTime());
		openDatabase().insert("bookTb", null, values);
	}
	
	/**
	 * 0 selects histTb, and any other value selects bookTb. The loop always runs once. The
	 * getCount check skips reading when the cursor is empty, and the failing moveToNext then ends
	 * the loop. With three rows it reads rows 0, 1 and 2, then stops when moveToNext fails after
	 * the third.
	 */
	public static ArrayList<HistoryRecord> queryRecords(int table) {
		
		ArrayList<HistoryRecord> hisList = new ArrayList<HistoryRecord>();
		
		String tableName;
		if(table == 0) {
			tableName = "histTb";
		} else {
			tableName = "bookTb";
		}
		
		String query = "SELECT * FROM " + tableName +" order by time desc;";
		Cursor cursor = openDatabase().rawQuery(query, null);
		cursor.moveToFirst();

		while(true){
			
			 HistoryRecord hisRecord = new HistoryRecord();
			if(cursor.getCount() > 0) {
				
				hisRecord.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				hisRecord.setS_lan(cursor.getString(cursor.getColumnIndex("s_lan")));
				hisRecord.setT_lan(cursor.getString(cursor.getColumnIndex("t_lan")));
				hisRecord.setT_type(cursor.getString(cursor.getColumnIndex("t_type")));
				hisRecord.setTime(cursor.getString(cursor.getColumnIndex("time")));

				hisList.add(hisRecord);
			}
			if(!cursor.moveToNext()){
				break;
			}
		}
		cursor.close();

		return hisList;
	}
	
	/**
	 * The id is bound as a parameter, not concatenated. The refreshed history list is returned so
	 * callers can redisplay it directly.
	 */
	public static ArrayList<HistoryRecord> deleteHistory(String id) {
		
		openDatabase().delete("histTb", "_id = ?" , new String[] {id});
		
		return queryRecords(0);
	}
	
	public static ArrayList<HistoryRecord> deleteBookmark(String id) {
		
		openDatabase().delete("bookTb", "_id = ?" , new String[] {id});
		
		return queryRecords(1);
	}
	
	/**
	 * Returns the re-read list, which is empty right after the delete.
	 */
	public static ArrayList<HistoryRecord> clearHistory() {
		
		String sql = "DELETE FROM histTb";//delete query
		
		openDatabase().execSQL(sql);
		
		return queryRecords(0);
	}
	
	public static ArrayList<HistoryRecord> clearBookmarks() {
		
		String sql = "DELETE FROM bookTb";//delete query
		
		openDatabase().execSQL(sql);
		
		return queryRecords(1);
	}
}
