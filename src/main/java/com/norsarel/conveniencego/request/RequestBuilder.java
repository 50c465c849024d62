/*
 * Holds request field values in a mutable store whose setters return this for chaining. The alias
 * setters at the end write into the same fields as the named ones, so two setters sharing a field
 * overwrite each other and the last call wins. parsePumpNumber turns unparsable text into pump -1
 * instead of throwing.
 */
package com.norsarel.conveniencego.request;

import com.norsarel.conveniencego.util.Logger;

public abstract class RequestBuilder {
    private static final String TAG = RequestBuilder.class.getName();

    /*
     Terminal ID
     */
    private String terminalId;

    /*
    Device ID
    */
    private String deviceId;

    /*
        Generic Data
     */
    private int pumpNumber;
    /**
     * Also written by setAnswer.
     */
    private String amount;
    /**
     * Also written by setQuestionId.
     */
    private String fuelGrade;
    /**
     * Also written by setCompanyId and setCompanyCode.
     */
    private String productName;
    /**
     * Also written by setLineNumber.
     */
    private String label;
    /**
     * Also written by setBrand.
     */
    private String message;
    /**
     * Also written by setRegion.
     */
    private String reference;

    /**
     * Also written by setVersion.
     */
    private String token;

    /**
     * Starts false until setApproved is called.
     */
    private boolean approved;

    /**
     * Also written by setCustomerId.
     */
    private String sessionId;

    /**
     * Also written by setPlatform.
     */
    private String serviceCode;

    /**
     * Also written by setTransactionNumber and setTransactionId.
     */
    private String station;

    public RequestBuilder setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public RequestBuilder setToken(final String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public RequestBuilder setServiceCode(final String serviceCode) {
        this.serviceCode = serviceCode;
        return this;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public RequestBuilder setLabel(final String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public RequestBuilder setSessionId(final String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RequestBuilder setAmount(final String amount) {
        this.amount = amount;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public RequestBuilder setMessage(final String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public RequestBuilder setProductName(final String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public RequestBuilder setReference(final String reference) {
        this.reference = reference;
        return this;
    }

    public String getReference() {
        return reference;
    }

    public RequestBuilder setPumpNumber(final int pumpNumber) {
        this.pumpNumber = pumpNumber;
        return this;
    }

    public int getPumpNumber() {
        return pumpNumber;
    }

    /**
     * "07" gives 7. Null, empty text, surrounding spaces or letters make Integer.parseInt throw
     * NumberFormatException, which stores -1 and logs the input.
     */
    public RequestBuilder parsePumpNumber(final String pumpString) {
        try {
            setPumpNumber(Integer.parseInt(pumpString));
        } catch (NumberFormatException e) {
            setPumpNumber(-1);
            Logger.getInstance().error(TAG, String.format("Unable to parse '%s' to integer, setting pump to %d", pumpString, -1));
        }
        return this;
    }

    public RequestBuilder setFuelGrade(final String fuelGrade) {
        this.fuelGrade = fuelGrade;
        return this;
    }

    public String getFuelGrade() {
        return fuelGrade;
    }

    public RequestBuilder setTerminalId(final String terminalId) {
        this.terminalId = terminalId;
        return this;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public RequestBuilder setApproved(final boolean approved) {
        this.approved = approved;
        return this;
    }

    public boolean isApproved() {
        return approved;
    }

    public String getStation() {
        return this.station;
    }

    public RequestBuilder setStation(final String station) {
        this.station = station;
        return this;
    }

    // The names the callers set these fields by, after what each request sends them as.
    public RequestBuilder setRequestId(final String sequenceNumber) { return setDeviceId(sequenceNumber); }
    /**
     * setRequestId and this method both store into deviceId. Because aliases share fields,
     * setCompanyId("A") followed by setProductName("B") leaves getProductName returning "B".
     */
    public RequestBuilder setId(final String sequenceNumber) { return setDeviceId(sequenceNumber); }
    public RequestBuilder setStoreKey(final String storeKey) { return setTerminalId(storeKey); }
    public RequestBuilder setTransactionNumber(final String transactionNumber) { return setStation(transactionNumber); }
    public RequestBuilder setTransactionId(final String transactionNumber) { return setStation(transactionNumber); }
    public RequestBuilder setCustomerId(final String customerId) { return setSessionId(customerId); }
    public RequestBuilder setCompanyId(final String company) { return setProductName(company); }
    public RequestBuilder setCompanyCode(final String company) { return setProductName(company); }
    public RequestBuilder setLineNumber(final String mobileLineNumber) { return setLabel(mobileLineNumber); }
    public RequestBuilder setAnswer(final String answer) { return setAmount(answer); }
    public RequestBuilder setQuestionId(final String questionId) { return setFuelGrade(questionId); }
    public RequestBuilder setPlatform(final String platform) { return setServiceCode(platform); }
    public RequestBuilder setBrand(final String appId) { return setMessage(appId); }
    public RequestBuilder setRegion(final String appVersion) { return setReference(appVersion); }
    public RequestBuilder setVersion(final String sdkVersion) { return setToken(sdkVersion); }
}
