package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.task.QuestionField;

import java.util.HashMap;

/**
 * Masked numeric question asking for the secure id.
 */
class SecureIdQuestion extends HashMap<String, String> {
    /**
     * The serial version id
     */
    private static final long serialVersionUID = 1L;

    final TransactionHandler owner;

    /**
     * Constructor.
     * 
     * @param currentHost the owning handler
     */
    SecureIdQuestion(TransactionHandler currentHost) {
        super();
        this.owner = currentHost;
        put(QuestionField.QUESTION_TEXT.getValue(),
                "PLEASE ENTER SECURE ID NUMBER");
        // The answer takes 1 to 8 digits and is masked. All values are strings, and type and id
        // "1" set it apart from YesNoQuestion.
        put(QuestionField.MIN_DIGITS.getValue(), "1");
        put(QuestionField.MAX_DIGITS.getValue(), "8");
        put(QuestionField.QUESTION_TYPE.getValue(), "1");
        put(QuestionField.QUESTION_ID.getValue(), "1");
        put(QuestionField.MASKED.getValue(), "true" );
    }
}
