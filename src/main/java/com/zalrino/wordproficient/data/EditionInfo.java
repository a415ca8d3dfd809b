/*
 * Textbook edition record filled by JSON mapping. The field names, capitals included, must match
 * the keys exactly.
 */
package com.zalrino.wordproficient.data;

/**
 * 教材版本信息（Gson）。
 */
public class EditionInfo {

	private String EditionID;

	private String EditionName;

	public String getEditionID() {
		return EditionID;
	}

	public String getEditionName() {
		return EditionName;
	}
}
