/*
 * Lists past purchases read from the app cache directory and handles taps on them. onCreate sets
 * up the list and loads it only while the session is refreshing, and onStart reports the screen to
 * analytics under the same condition.
 */
package com.norsarel.conveniencego.pap.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.adapters.PastPurchaseAdapter;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.PastPurchase;
import com.norsarel.conveniencego.analytics.ScreenName;

import java.util.List;

public class PastPurchases extends BaseActivity
{
    private final String className = PastPurchases.class.getName();
    private ListView purchaseList;

    private void loadPurchases()
    {
        PastPurchase pp = new PastPurchase();
        // Purchases are read from the cache directory path; a null result leaves the list without
        // an adapter or click listener.
        List<PastPurchase> purchases = pp.loadPurchases( getCacheDir().getAbsolutePath(), true );

        if( purchases != null )
        {
            // The adapter takes the list itself while the click listener gets an array copy in the
            // same order, so a tapped position indexes the same purchase in both.
            PastPurchase[] purchaseArray = new PastPurchase[purchases.size()];
            purchases.toArray( purchaseArray );

            purchaseList.setAdapter( new PastPurchaseAdapter( this, purchases ) );
            purchaseList.setOnItemClickListener( new PastPurchaseItemClickListener( this, purchaseArray ) );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        if( SessionManager.getInstance().isRefreshing() )
        {
            setContentView( LayoutIds.past_purchases );

            Logger.getInstance().info( className );

            // Load the list view
            purchaseList = (ListView)findViewById( ViewIds.list_view );

            loadPurchases();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if( !SessionManager.getInstance().isRefreshing() )
        {
            return;
        }
        statsTracker.trackScreen( ScreenName.PAST_PURCHASES );
    }
}
