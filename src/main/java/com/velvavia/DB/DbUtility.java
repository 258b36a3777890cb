package com.velvavia.DB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies velvavia.db out to external storage for mailing, and back in from a chosen file.
 * Every Db class opens its own DatabaseHelper per use, so the file can be swapped while no
 * helper is open; the next open sees the restored rows.
 */
public class DbUtility {

	public static final String BACKUP_NAME = "velvavia_backup.db";

	/**
	 * ORDER BY term that lists a "dd/MM/yyyy HH:mm" text column newest first: year, month and day,
	 * then the time.
	 */
	public static String NewestFirst(String column) {
		return "substr(" + column + ",7,4)||substr(" + column + ",4,2)||substr(" + column + ",1,2)||substr("
				+ column + ",12) DESC";
	}

	/**
	 * Writes the backup into the app's folder on external storage, where a mail app can read it,
	 * and returns its plain absolute path (no "file://"). A failed copy is only logged, so the
	 * returned file may then be missing.
	 */
	public static String Backup(Context ctx) {
		File dbFile = ctx.getDatabasePath(DatabaseHelper.DATABASE_NAME);

		// With write-ahead logging the latest rows may still sit in velvavia.db-wal; the
		// checkpoint moves them into the main file before it is copied. Opening the helper also
		// creates the database when it does not exist yet.
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(ctx);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cs = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			cs.moveToFirst();
			cs.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		File bkFile = new File(ctx.getExternalFilesDir(null), BACKUP_NAME);

		try {
			copy(new FileInputStream(dbFile), bkFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bkFile.getAbsolutePath();
	}

	/**
	 * Replaces velvavia.db with the file at the Intent's data address (file:// or content://).
	 */
	public static void Restore(Activity act, Intent data) {
		File dbFile = act.getDatabasePath(DatabaseHelper.DATABASE_NAME);

		try {
			InputStream in = act.getContentResolver().openInputStream(data.getData());

			// Journal and WAL files of the old database would be replayed onto the new one, so
			// they go with it.
			String[] suffixes = { "-journal", "-wal", "-shm" };
			for (String suffix : suffixes)
				new File(dbFile.getPath() + suffix).delete();

			copy(in, dbFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Copies the stream into the file and closes both.
	private static void copy(InputStream in, File dest) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
		} finally {
			in.close();
			if (out != null)
				out.close();
		}
	}
}
