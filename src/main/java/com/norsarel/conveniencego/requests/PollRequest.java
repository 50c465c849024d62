/*
 * Polls the server for the next transaction event and turns the XML reply into shared
 * SessionManager state and Intent broadcasts. onResponse first checks for an empty body, counting
 * it as a failed attempt and polling again while SessionManager allows retries; otherwise it
 * parses the body and hands the Document to handleResponse. handleResponse checks the PollResponse
 * result, then inspects the other elements in a fixed precedence: a line item summary replaces the
 * cart, while auth, fueling, summary, question and cancel elements update the session and
 * broadcast. Most branches end in schedulePoll, so each handled reply chains into the next poll
 * until a branch that does not.
 */
package com.norsarel.conveniencego.requests;

import android.content.Context;
import android.content.Intent;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpMethod;
import com.norsarel.conveniencego.request.RequestBuilder;
import com.norsarel.conveniencego.requestparams.SpareParamsI;
import com.norsarel.conveniencego.payment.transaction.LineItem;
import com.norsarel.conveniencego.payment.transaction.TransactionSummary;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandResponse;
import com.norsarel.conveniencego.task.QuestionField;
import com.norsarel.conveniencego.task.QuestionKey;
import com.norsarel.conveniencego.task.ResponseKey;
import com.norsarel.conveniencego.request2.ApiOperation;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.request2.RequestParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PollRequest extends BaseRequest<SpareParamsI> {

    private static final String LOG_TAG = PollRequest.class.getName();

    /**
     * Sends the builder's identifiers as four headers, each key built by formatParam from the
     * request type: terminal id as the store key, device id as the sequence number, session id as
     * the customer id and station as the transaction id. The other requests here use the same
     * mapping.
     */
    private PollRequest(final Context context, final RequestBuilder builder) {
        super(context, ApiOperation.POLL, builder);
        setHttpMethod(HttpMethod.POST);
        setPolling(false);

        addHeader(formatParam(getRequestType(), RequestParam.PARAM_STORE_KEY), builder.getTerminalId());
        addHeader(formatParam(getRequestType(), RequestParam.SEQUENCE_NUMBER), builder.getDeviceId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_CUSTOMER_ID), builder.getSessionId());
        addHeader(formatParam(getRequestType(), RequestParam.PARAM_TRANSACTION_ID), builder.getStation());
    }

    /**
     * Public entry point: the private constructor adds the headers first, then the target url and
     * base uri are set.
     */
    public PollRequest(final Context context, final String url, final String baseUri, final RequestBuilder builder) {
        this(context, builder);
        setUrl(url);
        setUri(baseUri);
    }
    
    

    /**
     * An absent PollResponse, or a successful one with none of the eight event elements, just
     * polls again. getElementsByTagName searches the whole document, so these elements are found
     * wherever they nest, and only the first match of each kind is used.
     */
    private void handleResponse(final Document serviceResponse) {
        final NodeList nodeList = serviceResponse.getElementsByTagName("PollResponse");
        if (nodeList.getLength() == 0) {

            Logger.getInstance().verbose(LOG_TAG, "pollHandler() nodeList empty - broadcasting a new poll");
            schedulePoll();
        } else {
            // A non-success result is mapped to an ErrorCode by name, tracked as a web server
            // error event and sent as a failure; no further poll is scheduled on that path.
            final String result = getResultAttribute((Element)nodeList.item(0));
            if (!isSuccess(result)) {
                final ErrorCode error = ErrorMessages.parseErrorName(result);
                getSettings().trackEvent(EventCategory.WEB_SERVER, EventAction.WS_ERROR_RESPONSE, getRequestType() + " - " + error.name(), 0);
                sendFailure(error);
            } else {
                Logger.getInstance().verbose(LOG_TAG, "pollHandler() - Poll complete");

                final NodeList authCompleteList = serviceResponse.getElementsByTagName("AuthComplete");
                final NodeList fuelingCompleteList = serviceResponse.getElementsByTagName("FuelingComplete");
                final NodeList askYesNoList = serviceResponse.getElementsByTagName("AskYesNoQuestion");
                final NodeList askNumericList = serviceResponse.getElementsByTagName("AskNumericQuestion");
                final NodeList transactionSummaryList = serviceResponse.getElementsByTagName("TransactionSummary");
                final NodeList abortTransactionList = serviceResponse.getElementsByTagName("AbortTransaction");
                final NodeList transactionLineItemSummaryList = serviceResponse.getElementsByTagName("TransactionLineItemSummary");
                final NodeList cancelQuestionList = serviceResponse.getElementsByTagName("CancelQuestion");

                if ((authCompleteList.getLength() == 0) && (fuelingCompleteList.getLength() == 0) && (transactionSummaryList.getLength() == 0) && (askYesNoList.getLength() == 0) && (askNumericList.getLength() == 0) && (abortTransactionList.getLength() == 0) && (cancelQuestionList.getLength() == 0) && (transactionLineItemSummaryList.getLength() == 0)) {
                    Logger.getInstance().verbose(LOG_TAG, "pollHandler() results 0 - broadcasting a new poll");
                    schedulePoll();
                } else if (transactionLineItemSummaryList.getLength() != 0) {
                    // The line item summary takes precedence over every other element: when
                    // present, the cart is rebuilt and the other elements in the same reply are
                    // not looked at.
                    final Element transactionLineItemSummary = (Element)transactionLineItemSummaryList.item(0);

                    final NodeList lineItemsList = transactionLineItemSummary.getElementsByTagName("LineItems");
                    final TransactionSummary transaction = new TransactionSummary();
                    final List<LineItem> lineItems = new ArrayList<LineItem>();

                    if (lineItemsList.getLength() != 0) {
                        final Element lineItemNodes = (Element)lineItemsList.item(0);

                        final NodeList lineItemNodeList =  lineItemNodes.getElementsByTagName("LineItem");

                        for (int i = 0; i < lineItemNodeList.getLength(); i++) {
                            final Element node = (Element)lineItemNodeList.item(i);
                            final LineItem lineItem = new LineItem();

                            // Every attribute read here is required: a missing one makes
                            // getNamedItem return null and getNodeValue throw
                            // NullPointerException, and a non-numeric value makes parseInt or
                            // parseDouble throw. Either aborts the whole reply, reaches the catch
                            // in onResponse as SERVICE_ERROR, and leaves the cart unchanged
                            // because setCart runs only after the loop.
                            lineItem.setLineItemNumber(Integer.parseInt(node.getAttributes().getNamedItem("LineItemNumber").getNodeValue()));
                            lineItem.setName(node.getAttributes().getNamedItem("Name").getNodeValue());
                            lineItem.setExtendedPrice(Double.valueOf(Double.parseDouble(node.getAttributes().getNamedItem("ExtendedPrice").getNodeValue())));
                            lineItem.setUnitPrice(Double.valueOf(Double.parseDouble(node.getAttributes().getNamedItem("UnitPrice").getNodeValue())));
                            lineItem.setQuantity(Double.valueOf(Double.parseDouble(node.getAttributes().getNamedItem("Quantity").getNodeValue())));
                            lineItem.setMobileLineNumber(Integer.parseInt(node.getAttributes().getNamedItem("MobileLineNumber").getNodeValue()));
                            lineItem.setItemType(node.getAttributes().getNamedItem("ItemType").getNodeValue());
                            lineItem.setOriginalUnitPrice(Double.valueOf(Double.parseDouble(node.getAttributes().getNamedItem("OriginalUnitPrice").getNodeValue())));
                            lineItem.setParentLineItemNumber(Integer.valueOf(Integer.parseInt(node.getAttributes().getNamedItem("ParentLineItemNumber").getNodeValue())));

                            // Boolean.parseBoolean yields true only for "true" in any letter case,
                            // so a value such as "1" or "yes" becomes false.
                            lineItem.setAffectsTotal(Boolean.parseBoolean(node.getAttributes().getNamedItem("AffectsTotal").getNodeValue()));
                            lineItems.add(lineItem);
                        }
                    }
                    // Without a LineItems element the loop is skipped and the cart is still
                    // replaced, by a summary with an empty list.
                    transaction.setLineItems(lineItems);

                    SessionManager.getInstance().setCart(transaction);

                    Logger.getInstance().verbose(LOG_TAG, "pollHandler() transactionLineItemSummary - broadcasting a new poll");
                    schedulePoll();
                } else {
                    // The abort check is a separate if, outside the else-if chain below, so one
                    // reply can both send an abort failure and go on to handle an auth, fueling,
                    // summary or question element. AbortReason "12" is looked up as code 12; an
                    // empty or non-numeric value makes parseInt throw and is sent as GenericError
                    // with the exception.
                    if (abortTransactionList.getLength() != 0) {
                        final String abortReason = ((Element)abortTransactionList.item(0)).getAttribute("AbortReason");
                        try {
                            final ErrorCode code = ErrorMessages.findErrorByCode(Integer.parseInt(abortReason));
                            sendFailure(code);
                        } catch (final Exception e) {
                            sendFailureWithException(ErrorCode.GenericError, e);
                        }
                    }
                    // Copies every attribute of the first AuthComplete element, keyed by attribute
                    // name, into the session's extra settings, then broadcasts and polls again.
                    if (authCompleteList.getLength() != 0) {
                        final NamedNodeMap attributes = ((Element)authCompleteList.item(0)).getAttributes();

                        final HashMap<String, String> authParams = new HashMap<>();

                        for (int i = 0; i < attributes.getLength(); i++) {
                            final Node node = attributes.item(i);

                            authParams.put(node.getNodeName(), node.getNodeValue());
                        }
                        SessionManager.getInstance().addExtraSettings(authParams);

                        getContext().sendBroadcast(new Intent("Auth complete"));

                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() authComplete - broadcasting a new poll");
                        schedulePoll();
                    } else if (fuelingCompleteList.getLength() != 0) {
                        // Same attribute copy as for AuthComplete, but the map goes to setHeaders
                        // and the session is marked ended before the broadcast, so receivers
                        // already see the ended flag.
                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() - Fueling complete");
                        final NamedNodeMap attributes = ((Element)fuelingCompleteList.item(0)).getAttributes();

                        final HashMap<String, String> headers = new HashMap<>();

                        for (int i = 0; i < attributes.getLength(); i++) {
                            final Node node = attributes.item(i);

                            headers.put(node.getNodeName(), node.getNodeValue());
                        }

                        SessionManager.getInstance().setHeaders(headers);

                        SessionManager.getInstance().setEnded(true);
                        Logger.getInstance().info(LOG_TAG, "From pollHandler() sending fueling complete");

                        getContext().sendBroadcast(new Intent("fueling complete"));

                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() fuelingComplete - broadcasting a new poll");
                        schedulePoll();
                    } else if (transactionSummaryList.getLength() != 0) {
                        // Stores TransactionTotalInCents through setDelimiter and the joined
                        // receipt text through setLastOrderId. getAttribute returns an empty
                        // string for an absent attribute, so nothing throws here. This branch
                        // schedules no further poll.
                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() - Transaction finalized");

                        final Element transaction = (Element)transactionSummaryList.item(0);
                        final String totalInCents = transaction.getAttribute("TransactionTotalInCents");
                        SessionManager.getInstance().setDelimiter(totalInCents);

                        final NodeList receiptLines = transaction.getElementsByTagName("ReceiptLine");
                        String receiptText = "";
                        for (int i = 0; i < receiptLines.getLength(); i++) {
                            // Only the first child node of each ReceiptLine is read. Each line is
                            // preceded by CRLF, a line with no child adds a bare CRLF, and two
                            // CRLFs end the text: lines "A" and an empty one give
                            // "\r\nA\r\n\r\n\r\n".
                            final Node node = ((Element)receiptLines.item(i)).getChildNodes().item(0);
                            if (node == null) {
                                receiptText += "\r\n";
                            } else {
                                receiptText += "\r\n" + node.getNodeValue();
                            }
                        }
                        receiptText += "\r\n\r\n";
                        SessionManager.getInstance().setLastOrderId(receiptText);

                        getContext().sendBroadcast(new Intent("show receipt"));
                    } else if (askYesNoList.getLength() != 0) {
                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() - yes no question...");

                        // Question text, type and id are required attributes; the map passed to
                        // setOrderDetails is keyed by QuestionKey values, with the text stored
                        // under QUESTION_TEXT instead of its wire name Question.
                        final String question = askYesNoList.item(0).getAttributes().getNamedItem("Question").getNodeValue();
                        final String questionType = askYesNoList.item(0).getAttributes().getNamedItem(QuestionKey.QUESTION_TYPE.getValue()).getNodeValue();
                        final String questionId = askYesNoList.item(0).getAttributes().getNamedItem(QuestionKey.QUESTION_ID.getValue()).getNodeValue();

                        final HashMap<String, String> yesNoQuestion = new HashMap<>();
                        yesNoQuestion.put(QuestionKey.QUESTION_TEXT.getValue(), question);
                        yesNoQuestion.put(QuestionKey.QUESTION_TYPE.getValue(), questionType);
                        yesNoQuestion.put(QuestionKey.QUESTION_ID.getValue(), questionId);
                        SessionManager.getInstance().setOrderDetails(yesNoQuestion);

                        getContext().sendBroadcast(new Intent("asked YesNo"));
                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() askYesNo - broadcasting a new poll");
                        schedulePoll();
                    } else if(askNumericList.getLength() != 0) {
                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() - askNumeric question...");

                        // Numeric questions read six required attributes, keyed by QuestionField
                        // values, and store them through setPromotions; every value stays a
                        // string, so digit limits and the masked flag are not checked here.
                        final String question = askNumericList.item(0).getAttributes().getNamedItem("Question").getNodeValue();
                        final String questionType = askNumericList.item(0).getAttributes().getNamedItem(QuestionField.QUESTION_TYPE.getValue()).getNodeValue();
                        final String questionId = askNumericList.item(0).getAttributes().getNamedItem(QuestionField.QUESTION_ID.getValue()).getNodeValue();
                        final String minDigits = askNumericList.item(0).getAttributes().getNamedItem(QuestionField.MIN_DIGITS.getValue()).getNodeValue();
                        final String maxDigits = askNumericList.item(0).getAttributes().getNamedItem(QuestionField.MAX_DIGITS.getValue()).getNodeValue();
                        final String masked = askNumericList.item(0).getAttributes().getNamedItem(QuestionField.MASKED.getValue()).getNodeValue();

                        final HashMap<String, String> askNumericMap = new HashMap<>();
                        askNumericMap.put(QuestionField.QUESTION_TEXT.getValue(), question);
                        askNumericMap.put(QuestionField.MIN_DIGITS.getValue(), minDigits);
                        askNumericMap.put(QuestionField.MAX_DIGITS.getValue(), maxDigits);
                        askNumericMap.put(QuestionField.QUESTION_TYPE.getValue(), questionType);
                        askNumericMap.put(QuestionField.QUESTION_ID.getValue(), questionId);
                        askNumericMap.put(QuestionField.MASKED.getValue(), masked);

                        Logger.getInstance().info(LOG_TAG, "askNumericMap = " + askNumericMap.toString());

                        SessionManager.getInstance().setPromotions(askNumericMap);

                        getContext().sendBroadcast(new Intent("asked numeric"));
                        Logger.getInstance().verbose(LOG_TAG, "pollHandler() askNumeric - broadcasting a new poll");
                        schedulePoll();
                    } else if (cancelQuestionList.getLength() != 0) {

                        // Only the question id, read under a ResponseKey name, travels as the
                        // questionID extra. No poll follows this broadcast, nor an abort that
                        // matches none of the branches.
                        final String id =  cancelQuestionList.item(0).getAttributes().getNamedItem(ResponseKey.QUESTION_ID.getValue()).getNodeValue();

                        final Intent intent = new Intent("Cancel question");
                        intent.putExtra("questionID", id);

                        getContext().sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Synchronized on this instance, so two responses delivered to the same request are handled
     * one after the other. The raw response is logged before any check; any exception from parsing
     * or handling, including missing attributes, is logged and sent as SERVICE_ERROR.
     */
    @Override
    public synchronized void onResponse(final CommandResponse response) {
        Logger.getInstance().info(LOG_TAG);

        setLogResponse(response.getResponse());

        try {
            // An empty response counts as a failed attempt; keep polling while retries remain
            if (org.apache.commons.lang3.StringUtils.isEmpty(response.getResponse().getValue())) {
                // Once canRetry reports false the caller gets NO_NETWORK_CONNECTION plus a tracked
                // error, and polling stops.
                SessionManager.getInstance().incrementFailedAttempts();

                if (SessionManager.getInstance().canRetry()) {
                    Logger.getInstance().verbose(LOG_TAG, "RETRY -  broadcasting a new poll");
                    schedulePoll();
                } else {
                    Logger.getInstance().verbose(LOG_TAG, "onPostExecute() - response null or empty");

                    sendFailure(ErrorCode.NO_NETWORK_CONNECTION);
                    getSettings().trackError("Response NULL [" + getRequestType() + "]", false);
                }
            } else {
                handleResponse(parseResponse(response.getResponse().getValue()));
            }
        } catch (final Exception e) {
            Logger.getInstance().error(LOG_TAG, "Error", e);
            sendFailureWithException(ErrorCode.SERVICE_ERROR, e);
        }
    }
}
