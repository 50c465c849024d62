/*
 * Names the identifying keys of a question (id, type and text) as their string keys.
 */
package com.norsarel.conveniencego.task;

public enum QuestionKey {

	QUESTION_ID("QuestionID"),
	QUESTION_TYPE("QuestionType"),
	QUESTION_TEXT("QuestionText");

	private final String value;
	
	private QuestionKey(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
