/*
 * Holds one past-purchase receipt and also carries the code that keeps the recent-purchase list
 * for a directory path. A purchase is built from JSON or through setters; addPurchase loads the
 * current list, puts the new purchase first and writes at most the first eleven back. The demo
 * flag picks the format: demo mode uses a text file of toJson strings joined by ";" and parsed
 * back by PurchaseReader, otherwise the list is written with Java serialization. The load and save
 * methods synchronize on the instance they are called on, so two instances do not exclude each
 * other.
 */
package com.norsarel.conveniencego.util2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;

public class PastPurchase
        implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Package-visible so that PurchaseReader logs under the same tag.
     */
    static final String TAG = PastPurchase.class.getSimpleName();
    private boolean demo;
    private String date;
    private String carwashText;
    private String customerId;
    private String receiptText;
    private String storeKey;
    private String transactionId;
    private String amount;
    private String address1;
    private String address2;
    private String address3;
    private String brand;

    public PastPurchase() {}


    /**
     * Copies each key that is present; absent keys leave the field null or false. Keys are read in
     * sequence, so a value that getBoolean or getString cannot convert throws JSONException there:
     * the error is logged and every later field stays unset.
     */
    public PastPurchase(JSONObject params) {
        this();
        String element = null;
        try {
            if (params.has("demo")) {
                element = "demo";
                setDemo(params.getBoolean(element));
            }
            if (params.has("date")) {
                element = "date";
                setDate(params.getString(element));
            }
            if (params.has("brand")) {
                element = "brand";
                setBrand(params.getString(element));
            }
            String addressLine1 = null;
            String addressLine2 = null;
            String addressLine3 = null;
            if (params.has("address1")) {
                element = "address1";
                addressLine1 = params.getString(element);
            }
            if (params.has("address2")) {
                element = "address2";
                addressLine2 = params.getString(element);
            }
            if (params.has("address3")) {
                element = "address3";
                addressLine3 = params.getString(element);
            }
            // Brand has already been parsed, so index 0 writes it back unchanged; a missing
            // address key sets the matching address field to null.
            setAddresses(new String[] { getBrand(), addressLine1, addressLine2, addressLine3 });
            if (params.has("amount")) {
                element = "amount";
                setAmount(params.getString(element));
            }
            if (params.has("receiptText")) {
                element = "receiptText";
                setReceiptText(params.getString(element));
            }
            if (params.has("transactionId")) {
                element = "transactionId";
                setTransactionId(params.getString(element));
            }
            if (params.has("customerId")) {
                element = "customerId";
                setCustomerId(params.getString(element));
            }
            if (params.has("storeKey")) {
                element = "storeKey";
                setStoreKey(params.getString(element));
            }
            if (params.has("carwashText")) {
                element = "carwashText";
                setCarwashText(params.getString(element));
            }
        }
        catch (JSONException e) {
            Logger.getInstance().error(TAG, "Error getting key / value pair from JSON object", e);
        }
    }
    /**
     * Transient, so serialization skips it. Field initializers run for both constructors, but
     * instances read back by loadSerialized have it null, so loadPurchases and addPurchase need a
     * constructed instance. Each construction also looks up FileStorage through the session's
     * application context.
     */
    private transient FileStorage storage = FileStorage.getInstance(SessionManager.getInstance().getAppContext());

    private synchronized void saveSerialized(List<PastPurchase> purchases, String path) {
        Logger.getInstance().info(TAG);
        try {
            List<PastPurchase> retainers = new ArrayList<PastPurchase>();
            Iterator<PastPurchase> iterator = purchases.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                PastPurchase purchase = iterator.next();
                // count reaches 11 only after the eleventh purchase is added, so at most 11 are
                // kept. Example: 12 entries after addPurchase write entries 0 to 10 and drop the
                // oldest, entry 11.
                if (count > 10) {
                    break;
                }
                retainers.add(purchase);
                ++count;
            }
            // The serialized list goes to a file name distinct from the text format's, so the two
            // modes keep separate histories.
            storage.writeObject(path, "past_purchases.ser", retainers);
        } catch (IOException e) {
            Logger.getInstance().error(TAG, "Error saving the past item purchase data", e);
        } finally {
            Logger.getInstance().verbose(TAG);
        }
    }

    private synchronized void saveAsText(List<PastPurchase> purchases, String path) {
        Logger.getInstance().info(TAG);
        try {
            Iterator<PastPurchase> iterator = purchases.iterator();
            String output = null;
            int count = 0;
            while (iterator.hasNext()) {
                PastPurchase purchase = iterator.next();
                if (count > 10) {
                    break;
                }
                // Joining with ";" gives {...};{...}, the shape PurchaseReader splits on "};{".
                // With an empty list the output stays null.
                output = output == null ? purchase.toJson().toString() : output + ";" + purchase.toJson().toString();
                ++count;
            }
            storage.writeString(path, "past_purchases", output);
        } catch (IOException e) {
            Logger.getInstance().error(TAG, "Error attempting to save past purchases data", e);
        } finally {
            Logger.getInstance().verbose(TAG);
        }
    }

    private synchronized List<PastPurchase> loadSerialized(String path) {
        List<PastPurchase> result = null;
        Logger.getInstance().info(TAG);
        try {
            // Unchecked cast of whatever object is stored; a missing file is logged at debug level
            // and null is returned.
            result = (List<PastPurchase>)storage.readObject(path, "past_purchases.ser");
        } catch (FileNotFoundException e) {
            Logger.getInstance().debug(TAG, "Unable to find file: past_purchases.ser");
        } catch (IOException e) {
            Logger.getInstance().error(TAG, "Error reading the serialized data", e);
        } finally {
            Logger.getInstance().verbose(TAG);
        }
        return result;
    }

    private synchronized List<PastPurchase> loadFromTextFile(String path) {
        List<PastPurchase> result = null;
        Logger.getInstance().info(TAG);
        File receiptFile = null;
        try {
            // Built by hand to match the name saveAsText passes to writeString.
            String pathName = path + "/" + "past_purchases";
            receiptFile = new File(pathName);
            // An absent file returns null without an exception, the same result loadSerialized
            // gives.
            if (new File(pathName).exists()) {
                // PurchaseReader closes the stream it is given, including on failure.
                PurchaseReader reader = new PurchaseReader(this);
                result = reader.read(new BufferedInputStream(new FileInputStream(receiptFile)));
            }
        } catch (FileNotFoundException e) {
            Logger.getInstance().error(TAG, "Unable to find file: " + receiptFile.getAbsolutePath(), e);
        } catch (IOException e) {
            Logger.getInstance().warn(TAG, "Error reading data from stream: " + receiptFile.getAbsolutePath(), e);
        } finally {
            Logger.getInstance().verbose(TAG);
        }
        return result;
    }

    /**
     * Keys mirror the JSON constructor. org.json's put with a null
     * value removes the key, so null fields are left out; address2 is written as "" instead.
     */
    private JSONObject toJson() {
        JSONObject params = new JSONObject();
        String element = null;
        try {
            element = "demo";
            params.put(element, isDemo());
            element = "date";
            if (getDate() != null) {
                params.put(element, getDate());
            } else {
                // A record with no date is saved with the current date in "MMM dd yyyy" form,
                // while the object's own field stays null.
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
                params.put(element, formatter.format(date));
            }
            element = "brand";
            params.put(element, getBrand());
            if (getAddresses() != null) {
                element = "address1";
                // Index 0 of getAddresses is the brand, so the address lines sit at indices 1 to
                // 3.
                params.put(element, getAddresses()[1]);
                element = "address2";
                params.put(element, getAddresses()[2] == null ? "" : getAddresses()[2]);
                element = "address3";
                params.put(element, getAddresses()[3]);
            }
            element = "amount";
            params.put(element, getAmount());
            element = "receiptText";
            params.put(element, getReceiptText());
            element = "transactionId";
            params.put(element, getTransactionId());
            element = "customerId";
            params.put(element, getCustomerId());
            element = "storeKey";
            params.put(element, getStoreKey());
            element = "carwashText";
            params.put(element, getCarwashText());
        } catch (JSONException e) {
            Logger.getInstance().error(TAG, "Error trying to add key to JSON object: " + element, e);
        }
        return params;
    }

    /**
     * Returns null when no file exists or reading fails, otherwise the stored list, newest first;
     * the demo flag must match the one used when saving.
     */
    public synchronized List<PastPurchase> loadPurchases(String path, boolean demo) {
        List<PastPurchase> purchases = null;
        try {
            if (demo) {
                purchases = loadFromTextFile(path);
            } else {
                purchases = loadSerialized(path);
            }
        } finally {
            if (purchases == null) {
                Logger.getInstance().info(TAG, "No past purchases");
            } else {
                Logger.getInstance().info(TAG, "Loaded " + purchases.size() + " past purchases");
            }
        }
        return purchases;
    }

    /**
     * Load and save use the same demo flag, so a purchase is added to the history of that mode
     * only. Nested calls re-enter this instance's lock.
     */
    public synchronized void addPurchase(PastPurchase purchase, String path, boolean demo) {
        List<PastPurchase> purchases = loadPurchases(path, demo);
        if (purchases == null) {
            purchases = new ArrayList();
            purchases.add(purchase);
        } else {
            // The newest purchase goes first, so the eleven-entry limit applied on save drops the
            // oldest ones.
            purchases.add(0, purchase);
        }
        if (demo) {
            saveAsText(purchases, path);
        } else {
            saveSerialized(purchases, path);
        }
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    /**
     * Arrays shorter than four entries are ignored; the order brand, address1, address2, address3
     * matches what getAddresses returns.
     */
    public void setAddresses(String[] addresses) {
        if (addresses.length >= 4) {
            brand = addresses[0];
            address1 = addresses[1];
            address2 = addresses[2];
            address3 = addresses[3];
        }
    }

    public boolean isDemo() {
        return demo;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * A new array on each call, so writing into it does not change this purchase.
     */
    public String[] getAddresses() {
        return new String[] { brand, address1, address2, address3 };
    }

    public String getAmount() {
        return amount;
    }

    public void setCarwashText(String carwashText) {
        this.carwashText = carwashText;
    }

    public String getBrand() {
        return brand;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCarwashText() {
        return carwashText;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setReceiptText(String receiptText) {
        this.receiptText = receiptText;
    }

    public String getDate() {
        return date;
    }

    public void setStoreKey(String storeKey) {
        this.storeKey = storeKey;
    }

    public String getReceiptText() {
        return receiptText;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getStoreKey() {
        return storeKey;
    }

    public String getTransactionId() {
        return transactionId;
    }


}
