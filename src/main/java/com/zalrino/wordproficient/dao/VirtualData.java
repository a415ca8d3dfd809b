/*
 * Reads a JSON array of words from a file, maps it with Gson into UnitWord objects kept in
 * wordList, and passes that list with the context to InsertDataIntoDB. A static helper turns a
 * string holding epoch milliseconds inside parentheses into a yyyy-MM-dd date.
 */
package com.zalrino.wordproficient.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.wordproficient.data.UnitWord;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class VirtualData {

	public ArrayList<UnitWord> wordList;
	
	public void initData(Context mcontext,String strFilePath) throws Throwable{

		// Reset before the file is opened, so if opening or parsing throws, wordList is left as an
		// empty list rather than holding the previous load.
		wordList = new ArrayList<UnitWord>();
		File file = new File(strFilePath);
		FileInputStream inputStream =new FileInputStream(file);
		try {
			byte[] bufferBytes=new byte[inputStream.available()];
			inputStream.read(bufferBytes);
			String tmpbufferstr = new String (bufferBytes);
		 
			JSONArray jsonArray;
			// Parsing through JSONArray first means the file must hold a top-level JSON array; any
			// other shape throws before Gson runs.
			jsonArray = new JSONArray(tmpbufferstr);
			Gson lGson = new Gson();

			wordList = lGson.fromJson(jsonArray.toString(), new TypeToken<List<UnitWord>>(){}.getType());

			new InsertDataIntoDB(mcontext,wordList);
		} finally {
			// Runs even when parsing or the database insert throws, so the stream is closed on
			// every path.
			inputStream.close();
		}
	}
	
	public static String numToDate(String strdate) {
		// Takes the text between the last "(" and the last ")", e.g. "x(1000)" gives "1000", which
		// parses as 1000 ms after the epoch and is formatted in the device's default time zone.
		String tmpdate  = strdate.substring(strdate.lastIndexOf("(") + 1,strdate.lastIndexOf(")"));
		Long mdate = Long.parseLong(tmpdate);
		Date date = new Date(mdate);
		GregorianCalendar gc =new GregorianCalendar();
		gc.setTime(date);
		SimpleDateFormat newsdf=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		return newsdf.format(gc.getTime());
		
	}
}
