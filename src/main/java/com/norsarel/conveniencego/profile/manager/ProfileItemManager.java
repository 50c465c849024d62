/*
 * Keeps the reward card entries in memory as a process-wide singleton. It loads CardAccountRecord
 * rows from a RewardCardDao, decrypts their account numbers when the store reports openDatabase()
 * as true, and shows them through one RewardCardAdapter that wraps the same list. Add, update and
 * remove write to the store first, with the number encrypted, then put the plain number back in
 * memory and notify the adapter. Each change also keeps ProfileManager's payment list in step,
 * adding enabled entries and taking out ones that become disabled or are removed. init() must
 * release, create and then load, in that order, because loading reads through the store that
 * initStore() sets.
 */
package com.norsarel.conveniencego.profile.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.config.LoyaltyAccount;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.payment.account.PaymentPromptMode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payatpos.adapters.PayAtPosAdapter;
import com.norsarel.conveniencego.profile.cardadapters.RewardCardAdapter;
import com.norsarel.conveniencego.profile.cardadapters.RewardCardViewType;
import com.norsarel.conveniencego.profile.dao.DaoFactory;
import com.norsarel.conveniencego.profile.dao.RewardCardDao;
import com.norsarel.conveniencego.profile.dao.SqlRewardCardDao;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.Encryptor;

import java.util.ArrayList;
import java.util.List;

public class ProfileItemManager
{
    //region Fields
    private static ProfileItemManager instance;

    /**
     * Always an application context, so the singleton never holds on to an Activity.
     */
    private Context appContext;
    /**
     * Built over the entries list itself, so changes to entries show up after
     * notifyDataSetChanged(). getDetailedAdapter() and getSimpleAdapter() both hand out this same
     * object.
     */
    private RewardCardAdapter adapter;
    private ArrayAdapter<String> nameAdapter;
    private List<String> names;
    private List<CardAccountRecord> entries;
    /**
     * Rebuilt by each filterEntries() call, so a list handed out earlier is replaced by the next
     * call.
     */
    private List<Account> matches;
    /**
     * Null between releaseStore() and initStore(), and every DAO method here dereferences it.
     */
    private RewardCardDao store;

    private final String tag;
    private Logger logger;
    //endregion Fields

    //region Construct
    private ProfileItemManager(final Context applicationContext)
    {
        this.tag = ProfileItemManager.class.getName();
        logger = Logger.getInstance();
        appContext = applicationContext.getApplicationContext();
        // init() needs appContext and logger set first, since it creates the store from appContext
        // and logs while loading.
        init();
    }
    //endregion Construct

    //region Dao Methods
    private void loadNames()
    {
        // If the site config has no loyalty names, nameAdapter stays null and getNameAdapter()
        // tries again on its next call.
        names = SessionManager.getInstance().getSiteConfig().getLoyaltyNames();

        if (names != null)
            nameAdapter = new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, names);
    }

    private void loadEntries()
    {
        logger.info(tag);

        // findAll() returns the numbers as stored; they are decrypted in place only when the store
        // reports an open database, otherwise they are kept as read.
        entries = store.findAll();

        if (store.openDatabase())
        {
            for(CardAccountRecord record: entries)
            {
                record.setAccountNumber(new Encryptor(appContext).decrypt(record.getAccountNumber()));
            }
        }

        // The adapter wraps this list, so addEntry() and removeEntry() change what it shows by
        // changing entries.
        adapter = new RewardCardAdapter(appContext, entries);
        logger.verbose(tag);
    }
    //endregion Dao Methods

    //region Instance Methods
    public static synchronized ProfileItemManager getInstance(Context context)
    {
        // The context argument matters only on the first call; later calls return the existing
        // manager whatever they pass.
        if (instance == null)
        {
            if (context instanceof Application)
            {
                instance = new ProfileItemManager(context);
            }
            else if (context instanceof Activity)
            {
                instance = new ProfileItemManager(context.getApplicationContext());
            }
            else
            {
                // Any other Context, such as a Service, is rejected.
                throw new RuntimeException("Context must be Application or Activity");
            }
        }

        return instance;
    }

    public static void clearInstance()
    {
        // Drops only the reference; the store is not closed here, and the next getInstance()
        // builds a new manager that loads again from the store.
        instance = null;
    }

    /**
     * Copies the fields of entry onto the record at that adapter position, writes it, and syncs
     * ProfileManager's payment list with the change in enabled state. position follows the order
     * of entries, which the adapter wraps. Returns the updated record, or null after logging if
     * any step throws.
     */
    public CardAccountRecord updateEntry(int position, CardAccountRecord entry)
    {
        logger.info(tag);

        CardAccountRecord record;

        try
        {
            record = (CardAccountRecord)adapter.getItem(position);

            record.setCode(entry.getCode());
            record.setSortOrder(entry.getSortOrder());
            record.setDisplayName(entry.getLabel());
            record.setReference(entry.getReference());

            if (store.openDatabase())
            {
                // Only the stored copy holds the encrypted number; after update() the record is
                // set back to the plain number so the list shows readable values.
                record.setAccountNumber(new Encryptor(appContext).encrypt(entry.getAccountNumber()));
            }
            else
            {
                record.setAccountNumber(entry.getAccountNumber());
            }

            // Captures the enabled state before it is overwritten. Comparing it with the new state
            // picks the list change: enabled to disabled removes the record from the payment list,
            // disabled to enabled adds it, and no change leaves the list alone.
            boolean updatePayments = record.getEnabled();

            record.setEnabled(entry.getEnabled());

            store.update(record);
            record.setAccountNumber(entry.getAccountNumber());//Decrypted for view
            adapter.notifyDataSetChanged();

            ProfileManager profileManager = ProfileManager.getInstance(appContext);
            List<Account> paymentList = profileManager.getItems();

            if ((updatePayments) && (!entry.getEnabled()))
            {
                for(Account account: paymentList)
                {
                    // Matches on type and id, so a payment card with the same id stays. Only the
                    // first match is removed, and the break ends the loop right after the list is
                    // changed.
                    if ((account instanceof CardAccountRecord) && (account.getId() == record.getId()))
                    {
                        profileManager.getItems().remove(account);
                        break;
                    }
                }
            }
            else if ((!updatePayments) && (entry.getEnabled()))
            {
                profileManager.getItems().add(record);
            }

            // getDetailedAdapter() also switches that shared adapter to the DETAILED view type.
            profileManager.getDetailedAdapter().notifyDataSetChanged();
        }
        catch(Exception exception)
        {
            logger.error(tag, "Update error", exception);
            return null;
        }
        finally
        {
            logger.verbose(tag);
        }

        return record;
    }

    /**
     * Reads a copy by id from the store rather than from entries, and returns null when no row has
     * that id.
     */
    public CardAccountRecord getEntry(long id)
    {
        CardAccountRecord record = store.findById(id);

        if (record != null)
        {
            if (store.openDatabase()) //Decryption.
                record.setAccountNumber(new Encryptor(appContext).decrypt(record.getAccountNumber()));
        }

        return record;
    }

    public CardAccountRecord addEntry(CardAccountRecord record)
    {
        logger.info(tag);

        try
        {
            ProfileManager profileManager = ProfileManager.getInstance(appContext);
            // The plain number is kept so it can be put back after the save writes the encrypted
            // form.
            String accountNumber = record.getAccountNumber();

            if (store.openDatabase()) //Encrypt
                record.setAccountNumber(new Encryptor(appContext).encrypt(accountNumber));

            store.save(record);
            entries.add(record);
            record.setAccountNumber(accountNumber);
            adapter.notifyDataSetChanged();

            // Only enabled entries join ProfileManager's payment list.
            if (record.getEnabled())
            {
                profileManager.getItems().add(record);
                profileManager.getDetailedAdapter().notifyDataSetChanged();
            }
        }
        catch(Exception exception)
        {
            // Steps that ran before an exception are not undone; the method logs and returns null.
            logger.error(tag, "Add error", exception);
            return null;
        }
        finally
        {
            logger.verbose(tag);
        }

        return record;
    }

    /**
     * Keeps each entry for which the site config has an identifier matching its sort order and
     * source type, and that identifier can display a barcode for it. An entry with no identifier
     * is left out. hasAvailable() and createPayAtPosView() both run this.
     */
    public List<Account> filterEntries(SessionManager manager)
    {
        matches = new ArrayList<Account>();

        for(CardAccountRecord record: getEntries())
        {
            Identifier identifier = manager.getSiteConfig()
                                           .findIdentifier(record.getSortOrder(), record.getSourceType());

            if ((identifier != null) && (identifier.canDisplayBarcodeFor(record)))
                matches.add(record);
        }

        return matches;
    }

    /**
     * The old store is closed before a new one is created, and loadEntries() needs the new store.
     * A call also builds a new entries list and adapter, so adapters fetched earlier stop tracking
     * changes.
     */
    public void init()
    {
        releaseStore();
        initStore();
        loadEntries();
    }

    public void refreshEntries(SessionManager manager)
    {
        // This is the field itself, so removeEntry() shrinks the same list the loop walks.
        List<CardAccountRecord> entries = getEntries();

        // Entries with no loyalty account, no identifier or no account match are deleted. Matching
        // entries that are enabled with cobranded behavior None, or that are not cobranded for
        // their account, are disabled. The loop index is used as the adapter position in
        // updateEntry(); it runs from the end, so a removal does not skip the next entry.
        for(int index = entries.size() - 1; index >= 0; index--)
        {
            // Example: with three entries where only the last has no loyalty account, index 2 is
            // removed first and indexes 1 and 0 still name the same entries.
            CardAccountRecord entry = entries.get(index);
            LoyaltyAccount loyaltyAccount = manager.getSiteConfig().findLoyaltyAccount(entry.getSortOrder());

            if (loyaltyAccount == null)
            {
                removeEntry(entry);
                continue;
            }

            Identifier identifier = loyaltyAccount.findIdentifier(entry.getSourceType());

            if (identifier == null)
            {
                removeEntry(entry);
                continue;
            }

            if (identifier.matchesAccount(entry))
            {
                if (((entry.getEnabled()) &&
                    (identifier.getCobrandedBehavior() == PaymentPromptMode.None.getCode())) ||
                    (!identifier.isCobrandedForAccount(entry)))
                {
                    entry.setEnabled(false);

                    // updateEntry() returns null on failure; that entry is then left as it is and
                    // the loop moves on.
                    entry = updateEntry(index, entry);

                    if (entry == null)
                        continue;

                    if (store.openDatabase())
                        entry.setAccountNumber(new Encryptor(appContext).decrypt(entry.getAccountNumber()));
                    adapter.notifyDataSetChanged();

                    ProfileManager profileManager = ProfileManager.getInstance(appContext);


                    // containsItem() matches by account number. ProfileManager.removeEntry() then
                    // drops the entry from the payment list and resets the session's selected
                    // payment.
                    if (profileManager.containsItem(entry))
                    {
                        profileManager.removeEntry(entry);
                    }
                }
            }
            else
            {
                removeEntry(entry);
            }
        }
    }

    /**
     * The store and entries are changed first. An exception in the later ProfileManager step is
     * logged, and the entry stays deleted.
     */
    public void removeEntry(CardAccountRecord record)
    {
        logger.info(tag);
        store.delete(record);
        entries.remove(record);
        adapter.notifyDataSetChanged();

        try
        {
            ProfileManager profileManager = ProfileManager.getInstance(appContext);

            // The payment list is searched only for an enabled entry, matching addEntry() and
            // updateEntry(), which add only enabled entries.
            if (record.getEnabled())
            {
                List<Account> paymentList = profileManager.getItems();

                for(Account account: paymentList)
                {
                    if ((account instanceof CardAccountRecord) && (account.getId() == record.getId()))
                    {
                        profileManager.getItems().remove(account);
                        profileManager.getDetailedAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            logger.error(tag, "Delete error", exception);
            return;
        }
        finally
        {
            logger.verbose(tag);
        }
    }

    /**
     * Replaces the store without closing the old one; init() calls releaseStore() first.
     */
    public void initStore()
    {
        store = DaoFactory.createRewardCardDao(appContext);
    }

    /**
     * Runs a full filterEntries() pass, which also replaces matches.
     */
    public boolean hasAvailable(SessionManager sessionManager)
    {
        return !filterEntries(sessionManager).isEmpty();
    }

    public PayAtPosAdapter createPayAtPosView(SessionManager sessionManager)
    {
        return new PayAtPosAdapter(appContext, filterEntries(sessionManager));
    }

    /**
     * Only a SqlRewardCardDao is closed; any other DAO type is just dropped. The store stays null
     * until initStore() runs.
     */
    public void releaseStore()
    {
        //Close database connection.
        if ((store != null) && (store instanceof SqlRewardCardDao))
            ((SqlRewardCardDao)store).close();

        store = null;
    }

    public boolean hasEnabledEntry()
    {
        // Returns false when entries is null or empty, otherwise true as soon as one entry is
        // enabled.
        if ((entries != null) && (!entries.isEmpty()))
        {
            final int count = entries.size();

            for(int index = 0; index < count; index++)
                if (entries.get(index).getEnabled())
                    return true;
        }

        return false;
    }

    public List<CardAccountRecord> getEntries()
    {
        return entries;
    }

    /**
     * Both view getters set the view type on the one shared adapter, so the last call decides how
     * every list bound to it draws.
     */
    public RewardCardAdapter getDetailedAdapter()
    {
        adapter.setViewType(RewardCardViewType.DETAILED);

        return adapter;
    }

    public RewardCardAdapter getSimpleAdapter()
    {
        adapter.setViewType(RewardCardViewType.SIMPLE);

        return adapter;
    }

    public ArrayAdapter<String> getNameAdapter()
    {
        if (nameAdapter == null)
            loadNames();

        return nameAdapter;
    }

    //endregion Instance Methods
}
