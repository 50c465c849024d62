/*
 * Holds the app's session state in one lazily created, process-wide instance: site settings maps,
 * basket line items with a running price total, wash codes, start and end times, and the chosen
 * payment, reward and fuel amount. Callers first call getInstance and then initialize(Context),
 * which resets the state, wires up the shared ErrorMessages, AppContext and ImageCache helpers,
 * and opens the SharedPreferences file. Each set writes the payment, reward and fuel selections
 * through to that file at once. When the in-memory field is empty and the connection does not
 * require a user profile, the getters read them back from it. destroy drops the instance so the
 * next getInstance starts from unset fields.
 */
package com.norsarel.conveniencego.session;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.norsarel.conveniencego.Basket;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.payment.transaction.TransactionSummary;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.request2.AppContext;
import com.norsarel.conveniencego.request2.ErrorMessages;
import com.norsarel.conveniencego.request2.ImageCache;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.AppState;
import com.norsarel.conveniencego.util2.FormPayload;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    /**
     * The shared instance: getInstance creates it and destroy sets it back to null.
     */
    private static SessionManager instance;
    private Basket profile;
    private CongoConfig connection;
    private HashMap<String, String> promotions;
    private List<FormPayload> offers;
    /**
     * Each item is expected to carry an int "mobileLineNumber" and an int "price", and may carry a
     * boolean "beingRemoved" set by setLineItemBeingRemoved.
     */
    private List<JSONObject> lineItems;
    /**
     * Sum of the "price" values of the items now in lineItems. addLineItem, removeLastLineItem and
     * removeLineItem keep it in step, and it returns to 0 whenever the list is replaced.
     */
    private int lineTotal;
    private AppState cartState;
    private HashMap<String, String> orderDetails;
    private HashMap<String, String> settings, extraSettings, headers;
    private final String version = "2.4.4.1";
    private final String platform = "AndroidPhone";
    /**
     * Null until initialize runs, which is why the setters that write to it check for null first.
     */
    private SharedPreferences prefs;
    private Context appContext;
    private boolean ready, active;
    /**
     * Epoch milliseconds, where 0 means unset. timeoutMillis is only stored and returned here.
     */
    private long startTime, endTime, timeoutMillis;

    private String companyId, brand, region, storeCode, sessionToken, userId, apiPath = "/api/Mobile/";
    private boolean skipPrompt = false;
    private boolean sessionOpen = true;


    private String delimiter = "'";
    private String lastOrderId;
    private String customerId;

    private boolean refreshing;
    private boolean pricesVisible = true;
    private boolean hasLoyalty;
    private boolean needsRefresh;
    private int fuelAmount;
    private TransactionSummary cart;
    private CompanyInfo siteConfig;
    private AppContext stateStore;
    public List<String> errorMessages;
    public List<String> warningMessages;

    private Account selectedPayment;
    private Account paymentOptions;
    private CardAccountRecord rewardOptions;
    private CardAccountRecord selectedReward;
    private ImageCache fileCache;

    private SparseBooleanArray lineSelections;
    private SparseBooleanArray lineRemovals;

    /**
     * resetState sets this to 1, and after that only incrementLineCounter changes it.
     */
    private int lineCounter;
    private boolean offline;
    private HashMap<String, String> promotionTotals;
    /**
     * Wash codes keyed by an integer id. It is null until clearWashCodes runs through resetState,
     * and the add, remove and display methods dereference it.
     */
    private HashMap<Integer, String> washCodes;
    private String washCodeSummary;
    /**
     * Used by canRetry against failedAttempts, which only resetState sets back to 0.
     */
    private final int maxFailedAttempts = 10;
    private final int requestTimeoutMs = 3000; // 3 seconds
    private int failedAttempts;
    private ErrorMessages networkSettings;

    private Logger logger = Logger.getInstance();
    private boolean modified;
    private final String tag = SessionManager.class.getSimpleName();
    private boolean dirty;

    /**
     * Swaps in a new empty map rather than clearing the old one.
     */
    public void clearWashCodes() {
        this.washCodes  = new HashMap<>();

    }

    /* The string will be converted to all uppercase automatically and all whitespace will be stripped */
    public String getPrefsFileName() {
        // Falls back to GENERIC_USER_PREF when settings is null or has no "FilePrefix". A prefix
        // of "My Site" gives "MYSITE".
        if(this.settings != null) {
            String prefix = this.settings.get("FilePrefix");
            if (prefix != null)
                return prefix.toUpperCase(Locale.US).replaceAll("\\s","");
        }
        return "GENERIC_USER_PREF";
    }

    public String getDownloadPrefsFileName() {
        // Same prefix rule as getPrefsFileName with a fixed lead: "My Site" gives
        // "DOWNLOAD_PREF_MYSITE", and the fallback is GENERIC_DOWNLOAD_PREF.
        if(this.settings != null) {
            String prefix = this.settings.get("FilePrefix");
            if (prefix != null)
                return "DOWNLOAD_PREF_" + prefix.toUpperCase(Locale.US).replaceAll("\\s","");
        }
        return "GENERIC_DOWNLOAD_PREF";
    }

    /**
     * Private so that getInstance is the only way to get an object, and clone throws for the same
     * end.
     */
    private SessionManager () {
    }

    /**
     * After this, the next getInstance returns a new object whose prefs, appContext and maps are
     * unset, so initialize has to run again before prefs-backed or map-backed methods are used.
     */
    public static synchronized void destroy() {
        ImageCache.clearInstance();
        instance = null;
    }

    public boolean isLoyaltyEnabled(){
        // Only the exact, case-sensitive value "YES" turns loyalty on. An empty or null map gives
        // false.
        if (this.settings !=null && !this.settings.isEmpty()){
            String loyaltyEnabled = this.settings.get("LoyaltyEnabled");
            return (loyaltyEnabled != null && loyaltyEnabled.equals("YES"));
        }
        else {
            return false;
        }
    }

    /**
     * Looks in three places in order: the cached field, then the profile's selected discount when
     * a profile is required, and otherwise the stored preferences. connection must be set first.
     * If anything throws, the exception is logged and null is returned.
     */
    public Account getSelectedPayment() {
        try {
            if (selectedPayment != null) {
                return selectedPayment;
            }

            if (this.connection.isUserProfileRequired()) {
                if (this.profile != null)
                    return this.profile.getSelectedDiscount();
            }
            else {
                // Both keys must be present. The stored long is narrowed to int and passed to the
                // manager picked by paymentType. If paymentType is neither "payment" nor "reward",
                // the field stays null and null is returned.
                if(prefs.contains("paymentSelection") && prefs.contains("paymentType")) {
                    int pos = (int) prefs.getLong("paymentSelection", 0);
                    if(prefs.getString("paymentType", "").equals("payment"))
                        selectedPayment = ProfileManager.getInstance(appContext).getItem(pos);
                    else if(prefs.getString("paymentType", "").equals("reward"))
                        selectedPayment = ProfileItemManager.getInstance(appContext).getEntry(pos);
                    // The value read here is cached in selectedPayment, so later calls return it
                    // without touching preferences.
                    return selectedPayment;
                }
            }
        } catch (Exception e) {
            Log.e(tag,"error", e);
        }

        return null;
    }

    public String getPaymentType() {
        // Returns null rather than throwing when initialize has not run yet.
        return (prefs != null && prefs.contains("paymentType")) ? prefs.getString("paymentType", null) : null;
    }

    public int getFuelAmount() {
        // Gives 0 when no amount is stored. When one is stored, it also refreshes the fuelAmount
        // field from it.
        int amount = 0;
        if(prefs.contains("fuelAmountSelection")) {
            fuelAmount = prefs.getInt("fuelAmountSelection", 0);
            amount = fuelAmount;
        }
        return amount;
    }

    public String getWashCodesDisplay() {
        // Builds the label from at most two codes. {1:"A", 2:"B"} gives "Wash codes:  A, B," and
        // the final comma is then cut, leaving "Wash codes:  A, B". With three codes the text ends
        // in " See receipt", so nothing is cut. Which two codes appear follows HashMap iteration
        // order.
        if(washCodes.size() > 0) {
            washCodeSummary = (washCodes.size() == 1) ? "Wash code: " : "Wash codes: ";
            int i = 0;
            for (String code : washCodes.values()) {
                if(i == 2) break;
                washCodeSummary += " " + code + ",";
                i++;
            }
            if(washCodes.size() > 2)
                washCodeSummary += " See receipt";

            if(washCodeSummary != null && washCodeSummary.charAt(washCodeSummary.length() - 1) == ',')
                washCodeSummary = washCodeSummary.substring(0, washCodeSummary.length() - 1);

            return washCodeSummary;
        }
        return "";
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getLineCounter() {
        return lineCounter;
    }

    public void incrementLineCounter() {
        this.lineCounter++;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public boolean isPricesVisible() {
        return this.pricesVisible;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getStoreCode() {
        return this.storeCode;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    // The names the screens and tasks read the company id and pump number by.
    public String getCompanyCode() {
        return getCompanyId();
    }

    public String getSiteId() {
        return getCompanyId();
    }

    public String getProfileLoadParameter() {
        return getCompanyId();
    }

    public String getPumpNumber() {
        return getCustomerId();
    }

    public String getBrand() {
        return this.brand;
    }

    public String getRegion() {
        return this.region;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isActive() {
        return this.active;
    }

    public ErrorMessages getNetworkSettings() {
        return networkSettings;
    }

    public String getVersion() {
        return this.version;
    }

    public String getApiUrl() {
        // Joins the connection's base URL with apiPath, "/api/Mobile/"; setConnection must have
        // run first.
        return (connection.getBaseUrl() + this.apiPath);
    }

    public HashMap<String, String> getPromotions() {
        return this.promotions;
    }

    public void setFuelAmount(int fuelAmount) {
        this.fuelAmount = fuelAmount;
        if(prefs != null) {
            // commit writes synchronously, so the value is on disk before this returns.
            prefs.edit().putInt("fuelAmountSelection", fuelAmount).commit();
        }
    }

    public void setLineItemBeingRemoved(int mobileLineNum, boolean isRemoving) {
        try {
            // Only the first item with a matching number is changed. An item without
            // "mobileLineNumber" makes getInt throw, which ends the search and logs the error.
            for(JSONObject lineItem : lineItems) {
                if(lineItem.getInt("mobileLineNumber") == mobileLineNum) {
                    lineItem.put("beingRemoved", isRemoving);
                    return;
                }
            }
        } catch (Exception e) {
            logger.error(tag, "Error", e);
        }
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public synchronized void initialize(Context context) {
        try{
            logger.verbose(tag, "context - init() - ");
            if (context instanceof Application) {
                // The application context is kept rather than the caller's context. The given
                // context is still what gets passed to the helper singletons below.
                this.appContext = context;
            } else {
                this.appContext = context.getApplicationContext();
            }

            // resetState replaces settings with an empty map, so the file name computed below is
            // always GENERIC_USER_PREF at this point.
            this.resetState();
            this.networkSettings = ErrorMessages.getInstance();
            this.networkSettings.setContext(context);
            this.stateStore = AppContext.getInstance(context);
            this.fileCache = ImageCache.getInstance(context);
            // Reads the name through the static instance, so getInstance must have been called
            // before initialize.
            this.prefs = context.getSharedPreferences(instance.getPrefsFileName(), Context.MODE_PRIVATE);
            this.errorMessages = new ArrayList<>();
            this.warningMessages = new ArrayList<>();
            this.lineSelections = new SparseBooleanArray();
            this.lineRemovals = new SparseBooleanArray();
        } catch (Exception e) {
            logger.error(tag,"error", e);
        }
    }

    public void setCart(TransactionSummary cart) {
        this.cart = cart;
    }

    public void setSiteConfig(CompanyInfo siteConfig) {
        this.siteConfig = siteConfig;
    }

    public void setPaymentOptions(Account paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setRewardOptions(CardAccountRecord rewardOptions) {
        this.rewardOptions = rewardOptions;
    }

    public void setCartState(AppState cartState) {
        this.cartState = cartState;
    }

    /**
     * Another name for setCartState; both write the same field.
     */
    public void setMenuData(AppState menuData) {
        setCartState(menuData);
    }

    public void setConnection(CongoConfig connection) {
        this.connection = connection;
    }

    public void removeWashCode(Integer id) {
        // washCodes must already exist, which means resetState or initialize has run.
        this.washCodes.remove(id);
    }

    public void addWashCode(Integer id, String code) {
        this.washCodes.put(id, code);
    }

    public void setSelectedPayment(Account selectedPayment) {
        this.selectedPayment = selectedPayment;

        // Each key is committed in its own edit. Passing null removes only "paymentSelection" and
        // leaves "paymentType" as it was. "paymentType" is written only for a CardAccount or a
        // CardAccountRecord, tested in that order, so other Account kinds keep the earlier type.
        if(this.prefs != null) {
            if(selectedPayment == null) {
                this.prefs.edit().remove("paymentSelection").commit();
            }
            else {
                this.prefs.edit().putLong("paymentSelection", selectedPayment.getId()).commit();
                if (selectedPayment instanceof CardAccount)
                    this.prefs.edit().putString("paymentType", "payment").commit();
                else if (selectedPayment instanceof CardAccountRecord)
                    this.prefs.edit().putString("paymentType", "reward").commit();
            }
        }
    }

    public void setSelectedReward(CardAccountRecord selectedReward) {
        // When prefs is set, selectedReward must not be null, because its record id is read for
        // the stored value.
        this.selectedReward = selectedReward;
        if(this.prefs != null)
            this.prefs.edit().putLong("rewardSelection", selectedReward.getRecordId()).commit();
    }

    public void setPaymentType(String paymentType) {
        if(this.prefs != null)
            this.prefs.edit().putString("paymentType", paymentType).commit();
    }

    public void setPromotions(HashMap<String, String> promotions) {
        this.promotions = promotions;
    }

    public void setOffers(List<FormPayload> offers) {
        this.offers = offers;
    }

    public void addLineItem(JSONObject item) {
        // The item is added before its price is read. If "price" is missing, the item stays in the
        // list, the total is left as it was, and the error is logged.
        lineItems.add(item);
        try {
            lineTotal += item.getInt("price");
        } catch (JSONException e) {
            logger.error(tag, "Error", e);
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public HashMap<String, String> getOrderDetails() {
        return orderDetails;
    }

    public Boolean getSessionOpen() {
        return sessionOpen;
    }

    public boolean isModified() {
        return modified;
    }

    public HashMap<String, String> getSettings() {
        return settings;
    }

    public HashMap<String, String> getExtraSettings() {
        return extraSettings;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public AppState getCartState() {
        return cartState;
    }

    public List<JSONObject> getLineItems() {
        return lineItems;
    }

    public int getLineItemCount() {
        return lineItems.size();
    }

    public JSONObject getLastLineItem() {
        // Null on an empty list instead of throwing.
        return lineItems.isEmpty() ? null : lineItems.get(lineItems.size() - 1);
    }

    public void removeLastLineItem(){
        // If the last item's price can't be read, the item is still removed but lineTotal keeps
        // its price.
        if (!lineItems.isEmpty()){
            int index = lineItems.size() - 1;
            try {
                lineTotal -= lineItems.get(index).getInt("price");
            } catch (JSONException e) {
                logger.error(tag, "Error", e);
            }
            lineItems.remove(index);
        }
    }

    public int getLastLineNumber() {
        // Gives -1 both for an empty list and when the last item has no readable
        // "mobileLineNumber".
        int lineNumber = -1;
        try {
            if (!lineItems.isEmpty()) {
                int index = lineItems.size() - 1;
                lineNumber = lineItems.get(index).getInt("mobileLineNumber");
            }
        } catch (Exception e) {
            return -1;
        }

        return lineNumber;
    }

    public void resetLineItems() {
        this.lineItems = new ArrayList<>();
        this.lineTotal = 0;
    }

    public int getLineTotal() {
        return lineTotal;
    }

    public String getLastOrderId() {
        return lastOrderId;
    }

    public boolean isStarted() {
        // True only between setStarted(true) and setEnded(true). For example, startTime 1000 and
        // endTime 0 gives true, and once endTime is set it gives false.
        return startTime != 0 && endTime == 0;
    }

    public boolean isEnded() {
        return endTime > 0;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setOrderDetails(HashMap<String, String> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setSessionToken(String authToken) {
        sessionToken = authToken;
    }

    public void setSkipPrompt(boolean skipPrompt) {
        this.skipPrompt = skipPrompt;
    }

    public boolean isLineItemBeingRemoved(int mobileLineNum) {
        try {
            for(JSONObject lineItem : lineItems) {
                // getBoolean throws when a matching item has no "beingRemoved" key. That exception
                // is logged, the search stops, and false is returned.
                if(lineItem.getInt("mobileLineNumber") == mobileLineNum && lineItem.getBoolean("beingRemoved")) {
                    return true;
                }
            }
        } catch (Exception e) {
            logger.error(tag, "Error", e);
        }
        return false;
    }

    /**
     * Clears the per-session data only. companyId, brand, region, storeCode, sessionToken, userId,
     * customerId, connection, profile, prefs, the selected payment and reward, and the
     * pricesVisible, refreshing, dirty and modified flags all keep their values.
     */
    public void resetState(){
        try {

            active = false;
            washCodeSummary = null;
            clearWashCodes();
            ready = false;
            orderDetails = new HashMap<String, String>();
            promotions = new HashMap<String, String>();
            settings = new HashMap<String, String>();
            extraSettings = new HashMap<String, String>();
            offers = new ArrayList<FormPayload>();
            headers = new HashMap<String, String>();
            cartState = new AppState();
            lineItems = new ArrayList<>();
            lineTotal = 0;
            lastOrderId = "";
            startTime = 0;
            endTime = 0;
            timeoutMillis = 0;
            // Line numbering starts again at 1.
            lineCounter = 1;
            needsRefresh = false;
            fuelAmount = 0;
            cart = null;
            offline = false;
            failedAttempts = 0;
            hasLoyalty = false;
            skipPrompt = false;
            sessionOpen = true;
        } catch (Exception e) {
            Log.e(tag,"error", e);
        }
    }

    public void removeLineItem(int mobileLineNumber) {
        try {
            boolean success = false;
            int index = 0;

            // Only the position is recorded inside the loop, and the removal happens after it.
            // Removing from the list while the for-each loop is running would throw
            // ConcurrentModificationException.
            for (JSONObject lineItem : lineItems) {
                if (lineItem.getInt("mobileLineNumber") == mobileLineNumber) {
                    lineTotal -= lineItem.getInt("price");
                    success = true;
                    break;
                }
                index++;
            }

            // Nothing changes when no item matches. Any exception here, such as an item without a
            // number or price, is dropped without logging.
            if (success)
                lineItems.remove(index);
        } catch (Exception e) {
        }
    }

    public static synchronized SessionManager getInstance() {
        // Created on first use. The method is synchronized so that concurrent first calls share
        // one object.
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Always throws, so a copy of the instance can't be made through clone.
        throw new CloneNotSupportedException();
    }

    public Basket getProfile() {
        // Gives null whenever the connection does not require a user profile, even if a profile
        // has been set.
        return (this.connection.isUserProfileRequired()) ? this.profile : null;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExtraSettings(HashMap<String, String> extraSettings) {
        this.extraSettings = extraSettings;
    }

    public void setHasLoyalty(boolean hasLoyalty) {
        this.hasLoyalty = hasLoyalty;
    }

    public void setProfile(Basket profile) {
        this.profile = profile;
    }

    public CongoConfig getConnection() {
        return connection;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void addExtraSettings(HashMap<String, String> extraSettings) {
        // Merges into the current map, and a key that already exists is overwritten. extraSettings
        // must not be null; resetState leaves it as an empty map.
        this.extraSettings.putAll(extraSettings);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public ImageCache getFileCache() {
        return fileCache;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public int getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPricesVisible(boolean pricesVisible) {
        this.pricesVisible = pricesVisible;
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isSkipPrompt() {
        return skipPrompt;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDisconnected() {
        // True exactly when the connection does not require a user profile. connection must be
        // set.
        return (!this.connection.isUserProfileRequired());

    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public void setSessionOpen(boolean sessionOpen) {
        this.sessionOpen = sessionOpen;
    }

    public boolean canRetry() {
        // With the limit at 10, this is true for failedAttempts from 0 to 10 and turns false after
        // the eleventh increment.
        return failedAttempts <= maxFailedAttempts;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    synchronized public void incrementFailedAttempts() {
        // Synchronized so that increments from more than one thread are not lost.
        failedAttempts++;
    }

    public void setStarted(boolean started) {
        // Uses the current wall-clock time in milliseconds, and false resets the value to 0.
        // setEnded below follows the same rule for endTime.
        if(started)
            startTime = new Date().getTime();
        else
            startTime = 0;
    }

    public void setEnded(boolean ended) {
        if(ended)
            endTime = new Date().getTime();
        else
            endTime = 0;
    }

    public boolean isOffline() {
        return offline;
    }

    public TransactionSummary getCart() {
        return cart;
    }

    public void saveCompanyPreference() {
        // Writes to a separate "CONGO_COMPANY" preferences file under "defaultCompany". appContext
        // must have been set by initialize.
        if(companyId != null) {
            this.appContext.getSharedPreferences("CONGO_COMPANY", Context.MODE_PRIVATE).edit().putString("defaultCompany", companyId).commit();
        }
    }

    public List<String> getErrorMessages() {
        return this.errorMessages;
    }

    public List<String> getWarningMessages() {
        return this.warningMessages;
    }

    public void setupBackgroundImages() {
        String companyId = null;
        // The folder name comes from "FilePrefix" first and from the site config's company id
        // second. If neither exists, nothing is set.
        if(this.settings != null && this.settings.get("FilePrefix") != null) {
            companyId = this.settings.get("FilePrefix");
        }
        else if(this.siteConfig != null && this.siteConfig.getCompanyId() != null) {
            companyId = this.siteConfig.getCompanyId();
        }

        // brand must not be null here. Only the "CONGO" brand gets cached image paths such as
        // <cacheDir>/ACME/background.jpg, together with start_screen.png and header.png in the
        // same folder.
        if(this.brand.equals("CONGO") && companyId != null) {
            String parentDir = this.appContext.getCacheDir().toString();
            String bg = parentDir + "/" + companyId + "/background.jpg";
            String startBg = parentDir + "/" + companyId + "/start_screen.png";
            String header = parentDir + "/" + companyId + "/header.png";
            this.fileCache.setBackgroundName(bg);
            this.fileCache.setHeaderName(header);
            this.fileCache.setStartScreenName(startBg);
        }
    }

    public boolean isSiteOrderingNotLive() {
        // An unset state counts as live, and any value other than the exact "PublicLive" counts as
        // not live.
        if(settings != null && settings.get("SiteOrderingState") != null)
            return !settings.get("SiteOrderingState").equals("PublicLive");
        else
            return false;
    }

    public CardAccountRecord getRewardOptions() {
        return rewardOptions;
    }

    public Account getPaymentOptions() {
        return paymentOptions;
    }

    public boolean hasLoyalty() {
        return this.hasLoyalty;
    }

    public boolean isDirty() {
        return this.dirty;
    }


    public boolean isNeedsRefresh() {
        return this.needsRefresh;
    }

    public CardAccountRecord getSelectedReward() {
        // Uses the same lookup order as getSelectedPayment. The profile's selected coupon is cast
        // to CardAccountRecord, and in the preferences path only "rewardSelection" is needed.
        try {
            if(selectedReward != null)
                return selectedReward;

            if (this.connection.isUserProfileRequired()) {
                if (this.profile != null)
                    return (CardAccountRecord) this.profile.getSelectedCoupon();
            }
            else {
                if(prefs.contains("rewardSelection")) {
                    int pos = (int) prefs.getLong("rewardSelection", 0);
                    // The stored id is narrowed to int and passed to ProfileItemManager.getEntry,
                    // and the result is cached in selectedReward.
                    selectedReward = ProfileItemManager.getInstance(appContext).getEntry(pos);
                    return selectedReward;
                }
            }
        } catch (Exception e) {
            Log.e(tag,"error", e);
        }
        return null;
    }

    public CompanyInfo getSiteConfig() {
        return this.siteConfig;
    }
}
