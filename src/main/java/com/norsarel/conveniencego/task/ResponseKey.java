/*
 * Names keys of a response; only the question id key exists here.
 */
package com.norsarel.conveniencego.task;

public enum ResponseKey
{
    QUESTION_ID("QuestionID");

    private final String value;

    ResponseKey(String value)
    {
	this.value = value;
    }

    public String getValue()
    {
	return value;
    }
}
