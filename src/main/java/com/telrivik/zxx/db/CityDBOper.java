/*
 * Each public lookup runs one query through query, which opens the database read-only, collects
 * name and code pairs in code order, and closes it again. getDBFile copies the bundled file on
 * first use. The city and district lookups take the parent's code, so a picker reads provinces
 * first, then the cities of the chosen province, then their districts.
 */
package com.telrivik.zxx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrivik.classmate.R;
import com.telrivik.zxx.model.CityListItemEntity;
import com.telrivik.zxx.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district lists of the address picker. They come from the SQLite file shipped
 * as R.raw.city (tables province(code, name), city(code, name, pcode), district(code, name,
 * pcode)), copied once into the app's database folder.
 */
public class CityDBOper {
	private static final String DB_NAME = "city.db";
	private Context mContext;

	public CityDBOper(Context context) {
		mContext = context;
	}

	public List<CityListItemEntity> initspinner_province() {
		// There are no placeholders here, so the argument array is empty.
		return query("SELECT name, code FROM province ORDER BY code", new String[0]);
	}

	public List<CityListItemEntity> initspinner_city(String pcode) {
		return query("SELECT name, code FROM city WHERE pcode = ? ORDER BY code", new String[] { pcode });
	}

	public List<CityListItemEntity> initspinner_distict(String pcode) {
		return query("SELECT name, code FROM district WHERE pcode = ? ORDER BY code", new String[] { pcode });
	}

	private List<CityListItemEntity> query(String sql, String[] args) {
		List<CityListItemEntity> list = new ArrayList<CityListItemEntity>();
		// Opened and closed on each call; nothing is held between queries.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile().getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			// Column 0 is the name and column 1 the code, in the order the SELECT lists them.
			list.add(new CityListItemEntity(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		db.close();
		return list;
	}

	private File getDBFile() {
		File file = mContext.getDatabasePath(DB_NAME);
		// Copied only while the file is absent, so an existing copy stays as it is even if
		// R.raw.city differs.
		if (!file.exists()) {
			// getDatabasePath may point into a folder not yet created.
			file.getParentFile().mkdirs();
			InputStream in = null;
			FileOutputStream out = null;
			try {
				in = mContext.getResources().openRawResource(R.raw.city);
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				FileUtil.closeQuietly(out);
				// A partial copy is deleted so the next call copies again instead of opening a
				// truncated file.
				file.delete();
			} finally {
				FileUtil.closeQuietly(out);
				FileUtil.closeQuietly(in);
			}
		}
		return file;
	}
}
