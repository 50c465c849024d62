package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.task.QuestionField;

import java.util.HashMap;

/**
 * Yes/no question about using the reward.
 */
class YesNoQuestion extends HashMap<String, String> {
    /**
     * The serial version id
     */
    private static final long serialVersionUID = 1L;

    final TransactionHandler owner;

    /**
     * Constructor.
     *
     * @param transactionHandler the owning handler
     */
    YesNoQuestion(TransactionHandler transactionHandler) {
        super();
        this.owner = transactionHandler;
        // Values are strings keyed by QuestionField. Type and id "2" set this question apart from
        // SecureIdQuestion's "1".
        put(QuestionField.QUESTION_TEXT.getValue(),
                "Would you like to use your $0.30/Gal reward?");
        put(QuestionField.QUESTION_TYPE.getValue(), "2");
        put(QuestionField.QUESTION_ID.getValue(), "2");
    }

}
