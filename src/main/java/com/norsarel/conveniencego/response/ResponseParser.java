/*
 * Turns server responses into checked results and configuration objects. checkXmlResult parses an
 * XML string through parseXml, finds the first element with the requested tag and accepts it only
 * when its Result attribute is Success; otherwise it throws ServiceException with a mapped error
 * code. parseStoreConfig reads a JSON object and rejects it when its numeric Result maps to an
 * error. It then builds a CompanyInfo holding accepted payments, each with its validation rules,
 * and loyalty accounts, each with its identifiers and their validation rules. Both methods signal
 * bad input by throwing ServiceException, never by returning false or a partial result.
 */
package com.norsarel.conveniencego.response;

import com.norsarel.conveniencego.config.AcceptedPayment;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.config.LoyaltyAccount;
import com.norsarel.conveniencego.config.ValidationRule2;
import com.norsarel.conveniencego.config.ValidationRule;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ResultCodeMapper;
import com.norsarel.conveniencego.api.error.ServiceException;
import com.norsarel.conveniencego.util.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ResponseParser {
	private static final String	TAG	= ResponseParser.class.getName();


	/**
	 * Parses a whole XML string into a DOM Document and returns null instead of throwing when the
	 * builder can't be created or the text isn't well-formed, so every caller must check for null.
	 */
	private Document parseXml(String xmlString) {
		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		
		try {
			db = dbf.newDocumentBuilder();
			// Never resolve external entities
			db.setEntityResolver(new EntityResolver() {
				// Because every external entity resolves to an empty source, a DOCTYPE that points
				// at an outside file or URL adds no content to the parsed document.
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// The string is supplied as a character stream, so no byte decoding happens and an XML
			// encoding declaration does not change how the text is read.
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlString));
			doc = db.parse(is);
		} catch (Exception e) {
			// Any failure, including a SAXException for malformed text, leaves doc null.
			Logger.getInstance().warn(TAG, "Error", e);
		}

		return doc;
	}

	
	/**
	 * @param xmlString
	 * @return true if response xml has "Result" = "Success"
	 * @throws ServiceException containing message and error code
	 */
	public boolean checkXmlResult(String xmlString, String tag) throws ServiceException {
		// Null and empty input fail before parsing, and this exception carries no error code,
		// unlike the later checks that carry PARSING_ERROR.
		if (StringUtils.isEmpty(xmlString)) {
			throw new ServiceException("Invalid XML: null or empty");
		}

		Document doc = parseXml(xmlString);
		if (doc == null) {
			throw new ServiceException("Invalid XML: unable to parse", ErrorCode.PARSING_ERROR);
		}
		// Matches the element name anywhere in the document, in document order.
		NodeList tagNodes = doc.getElementsByTagName(tag);

		if (tagNodes == null) {
			throw new ServiceException("Wrong tag", ErrorCode.PARSING_ERROR);
		}

		if (tagNodes.getLength() == 0) {
			throw new ServiceException("Unable to find tag: " + tag, ErrorCode.PARSING_ERROR);
		}

		// Only the first element with this tag is inspected; any later ones are not read.
		Element node = (Element) tagNodes.item(0);
		// The attribute should name an ErrorCode constant. "Success" passes, and any other value
		// goes through valueOf; a name with no matching constant is reported as SERVICE_ERROR.
		String result = node.getAttribute("Result");
		// getAttribute returns an empty string when the attribute is absent, so a missing Result
		// and Result="" both land here.
		if (StringUtils.isEmpty(result)) {
			throw new ServiceException("Error from Server NULL response", ErrorCode.SERVICE_ERROR);
		} else if (!result.equals(ErrorCode.Success.name())) {
			ErrorCode code;
			try { code = ErrorCode.valueOf(result); }
			catch (IllegalArgumentException e) { code = ErrorCode.SERVICE_ERROR; }
			throw new ServiceException("Error from Server response: " + result, code);
		}

		// Reached only when Result equals Success, so the method never returns false; callers see
		// failure only as an exception.
		return true;
	}

	/**
	 * @param response JSON string
	 * @return company info parsed from the response
	 * @throws ServiceException containing message and error code
	 **/
	public CompanyInfo parseStoreConfig(String response) throws ServiceException {
		
		Logger.getInstance().info(TAG);
		CompanyInfo companyInfo = null;
		
		if (StringUtils.isEmpty(response)) {
			throw new ServiceException("Invalid XML: null or empty");
		}

		// Declared outside the try so the CompanyInfo built after the JSON block can read them.
		List<LoyaltyAccount> loyaltyAccounts = null;
		List<AcceptedPayment> acceptedPayments = null;
		String companyCode = null;
		String brand = null;
		String demoMode = null;
		try{
			
			//Parse JSON from response string//
			JSONObject json = null; 
			// Malformed JSON is logged and reported as a ServiceException.
			try { json = new JSONObject(response); }
			catch (JSONException e) { Logger.getInstance().error(TAG, "Error", e); throw new ServiceException("Invalid JSON", ErrorCode.PARSING_ERROR); }
			
			if (json != null) {
				try {
					
					//Parse fields of response JSON such as result code, loyalty accounts, accepted payments, etc//
					int resultCode = json.getInt("Result");
					// The numeric Result is passed to ResultCodeMapper together with a new
					// ResultCodeList. A non-null ErrorCode means the server reported a failure,
					// while null lets parsing continue.
					ErrorCode errorCode = ResultCodeMapper.lookup(resultCode, new ResultCodeList());
					if (errorCode != null) {
						//Throw exception if the result code maps to an error
						final ServiceException se = new ServiceException("Error in result code: " + resultCode + " (" + errorCode.name() + ")", errorCode);
						Logger.getInstance().error(TAG, "Exception", se);
						// This ServiceException is not a JSONException, so it passes the catch
						// below and leaves the method directly, with the finally block still
						// running.
						throw se;
					}
					
					// Every key read below is required. A missing key or wrong type throws
					// JSONException, which is logged and reported as a ServiceException.
					companyCode = json.getString("CompanyCode");
					brand = json.getString("Brand");
					demoMode = json.getString("DemoMode");
					JSONArray acceptedPaymentsJSONArray = json.getJSONArray("AcceptedPayments");
					JSONArray loyaltyAccountsJSONArray = json.getJSONArray("LoyaltyAccounts");
					
					// Each AcceptedPayment copies five scalar fields and then its own list of
					// ValidationRule2 objects filled through setters. An empty ValidationRules
					// array yields an empty list, not null.
					acceptedPayments = new ArrayList<AcceptedPayment>();
					for (int i=0; i<acceptedPaymentsJSONArray.length(); i++) {
						JSONObject acceptedPaymentObj = acceptedPaymentsJSONArray.getJSONObject(i);
						AcceptedPayment acceptedPayment = new AcceptedPayment();
						acceptedPayment.setPaymentId(acceptedPaymentObj.getInt("PaymentId"));
						acceptedPayment.setPaymentType(acceptedPaymentObj.getInt("PaymentType"));
						acceptedPayment.setName(acceptedPaymentObj.getString("Name"));
						acceptedPayment.setSecurityCodeRequired(acceptedPaymentObj.getBoolean("IsSecurityCodeRequired"));
						acceptedPayment.setSecurityCodeLength(acceptedPaymentObj.getInt("SecurityCodeLength"));
						JSONArray paymentValidationRulesJSONArray = acceptedPaymentObj.getJSONArray("ValidationRules");
						List<ValidationRule2> paymentValidationRules = new ArrayList<ValidationRule2>();
						for (int j=0; j<paymentValidationRulesJSONArray.length(); j++) {
							JSONObject paymentValidationRuleObj = paymentValidationRulesJSONArray.getJSONObject(j);
							ValidationRule2 paymentValidationRule = new ValidationRule2();
							paymentValidationRule.setAccountLength(paymentValidationRuleObj.getInt("AccountLength"));
							paymentValidationRule.setAccountRangeEnd(paymentValidationRuleObj.getString("AccountRangeEnd"));
							paymentValidationRule.setAccountRangeStart(paymentValidationRuleObj.getString("AccountRangeStart"));
							paymentValidationRule.setCanDisplayBarcode(paymentValidationRuleObj.getBoolean("CanDisplayBarcode"));
							paymentValidationRule.setMod10CheckRequired(paymentValidationRuleObj.getBoolean("IsMod10CheckRequired"));
							paymentValidationRules.add(paymentValidationRule);
						}
						acceptedPayment.setValidationRules(paymentValidationRules);
						acceptedPayments.add(acceptedPayment);
					}
					
					// Loyalty data nests three levels: account, its IdentifierTypes, and each
					// identifier's ValidationRules. Each list is built in full before the object
					// that owns it is created. For example, an account with two identifier types,
					// each with one rule, produces one LoyaltyAccount holding two Identifiers with
					// one ValidationRule each.
					loyaltyAccounts = new ArrayList<LoyaltyAccount>();
					for (int i=0; i<loyaltyAccountsJSONArray.length(); i++) {
						JSONObject loyaltyAccountObj = loyaltyAccountsJSONArray.getJSONObject(i);
						int accountId = loyaltyAccountObj.getInt("AccountId");
						String accountName = loyaltyAccountObj.getString("Name");
						JSONArray identifierTypesJSONArray = loyaltyAccountObj.getJSONArray("IdentifierTypes");
						List<Identifier> identifiers = new ArrayList<Identifier>();
						for (int j=0; j<identifierTypesJSONArray.length(); j++) {
							JSONObject identifierTypeObj	= identifierTypesJSONArray.getJSONObject(j);
							int identifierId = identifierTypeObj.getInt("LoyaltyIdentifierId");
							String identifierType = identifierTypeObj.getString("LoyaltyIDType");
							String identifierLabel = identifierTypeObj.getString("Label");
							int cobrandedBehavior = identifierTypeObj.getInt("CobrandedBehavior"); 
							boolean isMop = identifierTypeObj.getBoolean("IsMOP"); 
							boolean isAlwaysMop = identifierTypeObj.getBoolean("IsAlwaysMOP"); 
							List<ValidationRule> validationRules = new ArrayList<ValidationRule>();
							
							JSONArray validationRulesJSONArray = identifierTypeObj.getJSONArray("ValidationRules");
							for (int l=0; l<validationRulesJSONArray.length(); l++) {
									JSONObject validationRuleObj = validationRulesJSONArray.getJSONObject(l);
									int accountLength = validationRuleObj.getInt("AccountLength");
									String accountRangeStart = validationRuleObj.getString("AccountRangeStart");
									String accountRangeEnd = validationRuleObj.getString("AccountRangeEnd");
									boolean isMod10CheckRequired = validationRuleObj.getBoolean("IsMod10CheckRequired");
									boolean isCoBrandedSupported = validationRuleObj.getBoolean("IsCobrandedSupported");
									boolean canDisplayBarcode = validationRuleObj.getBoolean("CanDisplayBarcode");
									// Unlike the payment rules, these rules take five values
									// through the constructor and CanDisplayBarcode through a
									// setter.
									ValidationRule validationrule = new ValidationRule(accountLength, accountRangeStart, accountRangeEnd, isMod10CheckRequired, isCoBrandedSupported);
									validationrule.setCanDisplayBarcode(canDisplayBarcode);
									validationRules.add(validationrule); //adding to the LIST of ValidationRule
								}
							// The identifier id is not a constructor argument and is set right
							// after construction.
							Identifier identifier = new Identifier(identifierType, identifierLabel, cobrandedBehavior, isMop, isAlwaysMop);
							identifier.setIdentifierId(identifierId);
							identifier.setValidationRules(validationRules);
							identifiers.add(identifier); //adding to LIST of Identifier
						}
						LoyaltyAccount loyaltyAccount = new LoyaltyAccount(accountId, accountName);
						loyaltyAccount.setIdentifiers(identifiers);
						loyaltyAccounts.add(loyaltyAccount);
						
					}
					
					
				}
			
		
				
				catch (JSONException e) {
					// Any JSONException from the reads above discards everything parsed so far, so
					// no partial CompanyInfo is returned.
					Logger.getInstance().error(TAG, "Error", e);
					throw new ServiceException("Invalid store configuration", ErrorCode.PARSING_ERROR);
					}
				
		} 
			// Set loaded values to company info object //		
			companyInfo = new CompanyInfo(companyCode, companyCode, brand, demoMode);
			// Reached only after every required key parsed, so both lists are set.
			companyInfo.setAcceptedPayments(acceptedPayments);
			companyInfo.setLoyaltyAccounts(loyaltyAccounts);
			companyInfo.setLoyaltyAccountNames(companyInfo.getLoyaltyAccountNames());
			companyInfo.setAcceptedPaymentNames(companyInfo.getAcceptedPaymentNames());
		}finally{
		// Runs on success and on every exception path.
		Logger.getInstance().verbose(TAG);
	}
		
		// Every path that does not throw assigns companyInfo above, so the value returned here is
		// not null.
		return companyInfo;
	
}
}
