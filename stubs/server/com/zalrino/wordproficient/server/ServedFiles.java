// Stand-in for the app's back-end servers (the file downloads): builds the course covers, the unit
// packages and the update package that StubServer serves, from stubs/server/catalogue.json.
package com.zalrino.wordproficient.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class ServedFiles {

	/** Served bytes by path under /Files/, e.g. "Cover/10.png", "Unit/101.zip", "App/WordProficient_V2.0.zip". */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	ServedFiles(JsonObject catalogue) throws IOException {
		for (JsonElement c : catalogue.getAsJsonArray("Courses")) {
			String id = c.getAsJsonObject().get("ID").getAsString();
			// Covers are flat colour blocks, not course artwork.
			files.put("Cover/" + id + ".png", png(90, 120, Integer.parseInt(id)));
		}
		Map<String, JsonObject> disturb = byId(catalogue.getAsJsonArray("DisturbWords"));
		Map<String, JsonObject> expand = byId(catalogue.getAsJsonArray("ExpandWords"));
		for (JsonElement u : catalogue.getAsJsonArray("Units")) {
			JsonObject unit = u.getAsJsonObject();
			if (unit.has("Words")) {
				files.put("Unit/" + unit.get("UnitID").getAsString() + ".zip", unitPackage(unit, disturb, expand));
			}
		}
	}

	/** Adds the update package, a zip holding one .apk file as UpdataVersionDialog unzips it; gives its path. */
	String appPackage(String version) throws IOException {
		String name = "WordProficient_" + version;
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		// The .apk entry holds only a line of text, not an Android package as a real update would,
		// so installing it fails.
		entries.put(name + ".apk", ("stand-in update package " + version).getBytes(StandardCharsets.UTF_8));
		files.put("App/" + name + ".zip", zip(entries));
		return "App/" + name + ".zip";
	}

	/**
	 * A unit package laid out as ZipExtractorTask reads it: flat entries "name.png", "name.mp3" (it
	 * puts them in Img/ and Mp3/ by their extension) and Data.json, the JSON array of UnitWord that
	 * VirtualData reads. ZipExtractorTask drops any folder in an entry's name, so flat is enough.
	 */
	private static byte[] unitPackage(JsonObject unit, Map<String, JsonObject> disturb, Map<String, JsonObject> expand)
			throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		JsonArray words = new JsonArray();
		for (JsonElement e : unit.getAsJsonArray("Words")) {
			JsonObject basic = word(e.getAsJsonObject(), "1", entries);
			basic.addProperty("UnitID", unit.get("UnitID").getAsString());
			basic.add("DisturbedWord", related(e.getAsJsonObject(), "Disturb", disturb, "3", entries));
			basic.add("ExpandWord", related(e.getAsJsonObject(), "Expand", expand, "2", entries));
			words.add(basic);
		}
		entries.put("Data.json", ascii(words.toString()).getBytes(StandardCharsets.US_ASCII));
		return zip(entries);
	}

	private static JsonArray related(JsonObject basic, String key, Map<String, JsonObject> pool, String type,
			Map<String, byte[]> entries) {
		JsonArray list = new JsonArray();
		if (basic.has(key)) {
			for (JsonElement id : basic.getAsJsonArray(key)) {
				list.add(word(pool.get(id.getAsString()), type, entries));
			}
		}
		return list;
	}

	/** One UnitWord; its picture and sound go into the package under the names it gives. */
	private static JsonObject word(JsonObject src, String wordType, Map<String, byte[]> entries) {
		JsonObject w = new JsonObject();
		int id = src.get("ID").getAsInt();
		w.addProperty("ID", id);
		w.addProperty("Word", src.get("Word").getAsString());
		w.addProperty("Translation", src.get("Translation").getAsString());
		if (src.has("QuestionTypes")) {
			w.add("QuestionTypes", src.get("QuestionTypes"));
		}
		w.addProperty("Img", id + ".png");
		w.addProperty("Mp3", id + ".mp3");
		w.addProperty("WordType", wordType);
		w.addProperty("IsDelete", 0);
		w.addProperty("IsProlongation", 0);
		// Each word picture is one flat colour and each sound is three silent frames, so lessons
		// show colour blocks and play nothing where real unit packages carry the word's own
		// picture and recording.
		try {
			entries.put(id + ".png", png(16, 16, id));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		entries.put(id + ".mp3", mp3());
		return w;
	}

	private static Map<String, JsonObject> byId(JsonArray words) {
		Map<String, JsonObject> map = new HashMap<String, JsonObject>();
		for (JsonElement e : words) {
			map.put(e.getAsJsonObject().get("ID").getAsString(), e.getAsJsonObject());
		}
		return map;
	}

	/** JSON with every non-ASCII character as a \\u escape, so any default charset reads it alike. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** A solid-colour PNG, its hue taken from the seed. */
	private static byte[] png(int w, int h, int seed) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((seed % 12) / 12f, 0.6f, 0.9f);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ImageIO.setUseCache(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Three silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono), 417 bytes each. */
	private static byte[] mp3() {
		byte[] b = new byte[417 * 3];
		for (int f = 0; f < 3; f++) {
			b[f * 417] = (byte) 0xFF;
			b[f * 417 + 1] = (byte) 0xFB;
			b[f * 417 + 2] = (byte) 0x90;
			b[f * 417 + 3] = (byte) 0xC4;
		}
		return b;
	}

	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			ZipEntry entry = new ZipEntry(e.getKey());
			entry.setTime(1451606400000L); // a fixed time, so a package and its MD5 are the same on every start
			zip.putNextEntry(entry);
			zip.write(e.getValue());
			zip.closeEntry();
		}
		zip.close();
		return out.toByteArray();
	}

	static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
