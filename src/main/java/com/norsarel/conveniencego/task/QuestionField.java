/*
 * Names question fields, including masking and digit-count limits, each mapped to the string key
 * getValue returns.
 */
package com.norsarel.conveniencego.task;

public enum QuestionField {

	MASKED("Masked"),
	MIN_DIGITS("MinDigits"),
	MAX_DIGITS("MaxDigits"),
	QUESTION_ID("QuestionID"),
	QUESTION_TYPE("QuestionType"),
	QUESTION_TEXT("QuestionText");

	private final String value;
	
	private QuestionField(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
