/*
 * Holds the combined list of payment choices as a singleton: saved cards from a PaymentCardDao
 * plus the enabled reward entries from a RewardCardDao, all with plain account numbers in memory,
 * behind one PaymentCardAdapter. reload() closes, recreates and then loads the two stores, in that
 * order. Card changes write the encrypted number to storage and keep the plain one in the list.
 * ProfileItemManager edits the same list through getItems() to add or drop reward entries. The
 * filter methods pick the items the current site config accepts, for PayAtPosAdapter views.
 */
package com.norsarel.conveniencego.profile.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.config.AcceptedPayment;
import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.payatpos.adapters.PayAtPosAdapter;
import com.norsarel.conveniencego.profile.cardadapters.PaymentCardAdapter;
import com.norsarel.conveniencego.profile.cardadapters.PaymentCardViewType;
import com.norsarel.conveniencego.profile.dao.DaoFactory;
import com.norsarel.conveniencego.profile.dao.PaymentCardDao;
import com.norsarel.conveniencego.profile.dao.RewardCardDao;
import com.norsarel.conveniencego.profile.dao.SqlPaymentCardDao;
import com.norsarel.conveniencego.profile.dao.SqlRewardCardDao;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.Encryptor;

import java.util.ArrayList;
import java.util.List;

public class ProfileManager
{
    //region Fields
    private static ProfileManager instance;

    private Context appContext;
    private PaymentCardAdapter adapter;
    private ArrayAdapter<String> nameAdapter;
    private List<String> names;
    /**
     * A shared, mutable list of CardAccount and CardAccountRecord objects. The adapter wraps it,
     * and ProfileItemManager adds and removes reward entries in it directly.
     */
    private List<Account> items;
    /**
     * Replaced by every filterItems() call.
     */
    private List<Account> filteredItems;
    /**
     * The payment card store. Its openDatabase() also decides whether reward entries are decrypted
     * in loadItems().
     */
    private PaymentCardDao storage;
    /**
     * Used here only to read reward entries while loading.
     */
    private RewardCardDao cardStore;
    //endregion Fields

    //region Construct
    private ProfileManager(final Context applicationContext)
    {
        appContext = applicationContext.getApplicationContext();
        reload();
    }
    //endregion Construct

    //region Dao Storage Methods
    private boolean isSameItem(CardAccountRecord record, Account card)
    {
        // The card's number is already decrypted in memory and is compared with the record's number as it is.
        return record.getAccountNumber().equals(card.getAccountNumber());
    }

    private void loadNames()
    {
        names = SessionManager.getInstance().getSiteConfig().getPaymentNames();

        if (names != null)
            nameAdapter = new ArrayAdapter<String>(appContext,
                                                   android.R.layout.simple_list_item_1,
                                                   names);
    }

    /**
     * At load time payment cards come first and reward entries follow, so the adapter lists every
     * card before any reward entry. Disabled reward entries are skipped. Decryption of both kinds
     * is gated by storage.openDatabase(), the payment store, not cardStore.
     */
    private void loadItems()
    {
        items = new ArrayList<>();
        List<CardAccount> list = storage.findAll();

        for(CardAccount card: list)
        {
            if (storage.openDatabase()) //decrypt
                card.setAccountNumber(new Encryptor(appContext).decrypt(card.getAccountNumber()));

            items.add(card);
        }

        List<CardAccountRecord> entries = cardStore.findAll();
        for(CardAccountRecord entry: entries)
        {
            if (entry.getEnabled())
            {
                if (storage.openDatabase()) //decrypt
                    entry.setAccountNumber(new Encryptor(appContext).decrypt(entry.getAccountNumber()));

                items.add(entry);
            }
        }

        // The adapter wraps items, so later changes to the list appear after
        // notifyDataSetChanged().
        adapter = new PaymentCardAdapter(appContext, items);
    }
    //endregion Dao Methods

    //region Instance Methods
    public static synchronized ProfileManager getInstance(Context context)
    {
        // Only the first call's context is used; any context that is neither an Application nor an
        // Activity throws.
        if (instance == null)
        {
            if (context instanceof Application)
            {
                instance = new ProfileManager(context);
            }
            else if (context instanceof Activity)
            {
                instance = new ProfileManager(context.getApplicationContext());
            }
            else
            {
                throw new RuntimeException("Context must be Application or Activity");
            }
        }

        return instance;
    }

    public static void clearInstance()
    {
        // Drops the reference without calling release(); the next getInstance() loads both stores
        // again.
        instance = null;
    }

    /**
     * position must point at a CardAccount in the adapter; a reward entry there makes the cast
     * throw. Only the stored copy holds the encrypted number, and the in-memory card is set back
     * to the plain number after update(). Exceptions are not caught here.
     */
    public CardAccount updateItem(int position, CardAccount account)
    {
        CardAccount card = (CardAccount)adapter.getItem(position);

        if (storage.openDatabase()) //encrypt
            card.setAccountNumber(new Encryptor(appContext).encrypt(account.getAccountNumber()));
        else
            card.setAccountNumber(account.getAccountNumber());

        card.setDisplayName(account.getDisplayName());
        card.setCode(account.getCode());
        card.setSourceType(account.getSourceType());
        card.setSortOrder(account.getSortOrder());

        storage.update(card);
        card.setAccountNumber(account.getAccountNumber());//decrypted for displaying
        adapter.notifyDataSetChanged();

        return card;
    }

    /**
     * Reads a copy from storage rather than from items, and returns null when the id is unknown.
     */
    public CardAccount getItem(long id)
    {
        CardAccount card = storage.findById(id);

        if (card != null)
        {
            if (storage.openDatabase()) //decrypt
                card.setAccountNumber(new Encryptor(appContext).decrypt(card.getAccountNumber()));
        }

        return card;
    }

    /**
     * Saves with the encrypted number, appends the card to items, and then puts the plain number
     * back, so the list always shows the readable value.
     */
    public CardAccount addItem(CardAccount card)
    {
        String accountNumber = card.getAccountNumber();

        if (storage.openDatabase())
            card.setAccountNumber(new Encryptor(appContext).encrypt(accountNumber));
        else
            card.setAccountNumber(accountNumber);

        storage.save(card);
        items.add(card);
        card.setAccountNumber(accountNumber);
        adapter.notifyDataSetChanged();

        return card;
    }

    /**
     * Payment cards pass when the site accepts their source type and validates the account. Reward
     * entries pass when an identifier matches their sort order and source type and can show a
     * barcode. Any other Account subtype is dropped.
     */
    public List<Account> filterItems(SessionManager manager)
    {
        filteredItems = new ArrayList<Account>();
        final List<Account> items = getItems();

        for (Account item : items)
        {
            if (item instanceof CardAccount)
            {
                final CardAccount card = (CardAccount) item;
                AcceptedPayment payment = manager.getSiteConfig().findAcceptedPayment(card.getSourceType());

                if ((payment != null) && payment.validateAccount(item))
                    filteredItems.add(item);
            }
            else if (item instanceof CardAccountRecord)
            {
                CardAccountRecord record = (CardAccountRecord) item;
                Identifier identifier = manager.getSiteConfig()
                                               .findIdentifier(record.getSortOrder(), record.getSourceType());

                if ((identifier != null) && identifier.canDisplayBarcodeFor(record))
                    filteredItems.add(item);
            }
        }

        return filteredItems;
    }

    /**
     * Removes the same index from items that it read from the adapter, so it relies on the adapter
     * showing items in list order. The cast throws when that position holds a reward entry.
     */
    public void removeItem(int position)
    {
        CardAccount card = (CardAccount)adapter.getItem(position);

        storage.delete(card);
        items.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first item of either type whose account number equals the card's, and
     * leaves storage alone. The selection then moves to the first remaining item: with items A, B,
     * C, removing B while C is selected leaves A selected. With an empty list, the selection is
     * cleared only if it was the removed card.
     */
    public void removeEntry(Account card)
    {
        List<Account> items = getItems();

        for(int index = 0; index < items.size(); index++)
        {
            Account account = items.get(index);

            if (account.getAccountNumber().equals(card.getAccountNumber()))
            {
                items.remove(index);
                break;
            }
        }

        Account payment = SessionManager.getInstance().getSelectedPayment();

        if ((payment != null) && payment.getAccountNumber().equals(card.getAccountNumber()))
            SessionManager.getInstance().setSelectedPayment(null);

        items = getItems();

        if ((items != null) && (!items.isEmpty()))
            SessionManager.getInstance().setSelectedPayment(items.get(0));
    }

    /**
     * Both kinds of item are matched by plain account number, and the first equal number returns
     * true.
     */
    public boolean containsItem(CardAccountRecord entry)
    {
        final List<Account> itemsList = getItems();

        for(Account item: itemsList)
        {
            if (item instanceof CardAccount)
            {
                if (isSameItem(entry, item))
                    return true;
            }
            else if (item instanceof CardAccountRecord)
            {
                if (item.getAccountNumber().equals(entry.getAccountNumber()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Reads the payment cards again from storage rather than from items. Each card whose source
     * type the site no longer accepts, or whose account fails validation, is deleted, and the
     * first in-memory item with the same number is removed. Reward entries are not checked here.
     */
    public void refreshItems(SessionManager manager)
    {
        List<CardAccount> cards = storage.findAll();

        for(int index = 0; index < cards.size(); index++)
        {
            CardAccount account = cards.get(index);
            AcceptedPayment payment = manager.getSiteConfig().findAcceptedPayment(account.getSourceType());

            // Decrypts only when openDatabase() is true, like loadItems().
            if (storage.openDatabase()) //decrypt
                account.setAccountNumber(new Encryptor(appContext).decrypt(account.getAccountNumber()));

            if ((payment == null) || (!payment.validateAccount(account)))
            {
                storage.delete(account);

                for(Account item: getItems())
                {
                    // The number was decrypted above, so it compares with the plain numbers kept
                    // in items.
                    if (item.getAccountNumber().equals(account.getAccountNumber()))
                    {
                        getItems().remove(item);//remove from view
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the global SessionManager instance rather than taking one as a parameter.
     */
    public boolean hasAvailableItems()
    {
        return !filterItems(SessionManager.getInstance()).isEmpty();
    }

    public PayAtPosAdapter createPayAtPosView()
    {
        return new PayAtPosAdapter(appContext, filterItems(SessionManager.getInstance()));
    }

    /**
     * Both view getters set the type on the one shared adapter, so the last call decides how every
     * list bound to it draws.
     */
    public PaymentCardAdapter getDetailedAdapter()
    {
        adapter.setViewType(PaymentCardViewType.DETAILED);

        return adapter;
    }

    public PaymentCardAdapter getSimpleAdapter()
    {
        adapter.setViewType(PaymentCardViewType.SIMPLE);

        return adapter;
    }

    public ArrayAdapter<String> getNameAdapter()
    {
        if (nameAdapter == null)
            loadNames();

        return nameAdapter;
    }

    public List<Account> getItems()
    {
        return items;
    }

    /**
     * Only the SQL-backed stores are closed, and both fields are nulled, so methods that use the
     * stores throw until initSources() runs.
     */
    public void release()
    {
        if ((storage != null) && (storage instanceof SqlPaymentCardDao))
            ((SqlPaymentCardDao)storage).close();

        if ((cardStore != null) && (cardStore instanceof SqlRewardCardDao))
            ((SqlRewardCardDao)cardStore).close();

        storage = null;
        cardStore = null;
    }

    public void initSources()
    {
        storage = DaoFactory.createPaymentCardDao(appContext);
        cardStore = DaoFactory.createRewardCardDao(appContext);
    }

    /**
     * Order matters: close, recreate, then load. Loading also builds a new items list and adapter,
     * so adapters fetched earlier stop tracking changes.
     */
    public void reload()
    {
        release();
        initSources();
        loadItems();
    }
    //endregion Instance Methods
}
