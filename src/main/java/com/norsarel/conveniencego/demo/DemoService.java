/*
 * Runs a bound service whose Messenger hands incoming messages to a TransactionHandler, and
 * bridges app broadcasts to that messenger through the receivers built by ReceiverMap. onCreate
 * builds the handler and the messenger before the receivers, because each receiver takes the
 * messenger. The fueling timer state survives restarts through a serialized file in the cache
 * directory. onDestroy writes the handler's current timer config there. onStartCommand reads it
 * back, deletes the file, hands it to the handler, then broadcasts START_FUELING_TIMER and marks
 * the session ready.
 */
package com.norsarel.conveniencego.demo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import com.norsarel.conveniencego.util.FileStorage;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util.ReceiverUnregistrar;
import com.norsarel.conveniencego.session.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class DemoService extends Service
{
	// The class name of this class as a string
	private static final String TAG = DemoService.class.getName();

	private TransactionHandler transactionHandler;
	/**
	 * This field is package-visible because ReceiverMap reads it while constructing its receivers.
	 */
	Messenger messenger;
	/**
	 * Holds a timer state read from disk between syncTimer(false) and its hand-off in
	 * onStartCommand; it is null when nothing was saved.
	 */
	private FuelingState pendingTimer;
	private Map<String, Pair<BroadcastReceiver, IntentFilter>> receivers;
	private Logger logger = Logger.getInstance();

	private FuelingState loadTimer(String path, String filename) throws IOException
	{

		return (FuelingState) FileStorage
				.getInstance(getApplicationContext()).readObject(path, filename);
	}

	private void createReceivers()
	{
		logger.diagnostics(TAG, "Creating receivers");

		receivers = new ReceiverMap(this);
	}

	private void setPendingTimer(FuelingState pendingTimer)
	{
		this.pendingTimer = pendingTimer;
	}

	private void unregisterNamedReceiver(String key, BroadcastReceiver rec)
	{
		ReceiverUnregistrar unregistrar = new ReceiverUnregistrar(this);
		unregistrar.unregister(key, rec);
	}

	private void registerNamedReceiver(String key, BroadcastReceiver rec, IntentFilter intent)
	{
		logger.warn(TAG, "Registering receiver: " + key);
		try
		{
			registerReceiver(rec, intent);
		}
		catch (IllegalArgumentException e)
		{
			// The error is logged and not rethrown, so the loop in registerReceivers goes on with
			// the remaining receivers.
			logger.notice(TAG, "Error registering receiver: " + key, e);
		}
		finally
		{
			logger.verbose(TAG);
		}
	}

	private void saveTimer(String pathName, String fileName, FuelingState timer)
			throws IOException
	{
		FileStorage.getInstance(getApplicationContext()).writeObject(pathName, fileName, timer);
	}

	private void syncTimer(boolean shouldWrite)
	{
		File cache = getCacheDir();
		String operation = null;
		// The write path and the read path both use this one file in the cache directory.
		final String targetFilename = "fuelingTimer.ser";

		try
		{
			if (shouldWrite)
			{
				operation = "write";
				FuelingState timerState = transactionHandler.getTimerConfig();
				// A null config means no timer is running, so nothing is written and any existing
				// file is left as it is.
				if (timerState != null)
				{
					saveTimer(cache.getAbsolutePath(), targetFilename, timerState);
				}
				else
				{
					logger.trace(TAG, "No timer running, so nothing to save");
				}
			}
			else
			{
				operation = "read";
				FuelingState timerState = loadTimer(cache.getAbsolutePath(), targetFilename);
				setPendingTimer(timerState);

				// The file is deleted only after a successful read, so a saved state is restored
				// once; a failed read skips the delete.
				FileStorage.getInstance(getApplicationContext()).deleteFile(
						cache.getAbsolutePath() + "/" + targetFilename, true);
			}
		}
		catch (FileNotFoundException e)
		{
			logger.trace(TAG, "Fueling timer data not found, assuming none was running");
		}
		catch (IOException e)
		{
			// operation names which step failed, so the message reads as either a write or a read
			// failure.
			logger.error(TAG, "Unable to " + operation
					+ " the fueling timer data for later retrieval", e);
		}
	}

	private void registerReceivers()
	{
		logger.diagnostics(TAG, "Registering receivers");

		for (String key : receivers.keySet())
		{
			Pair<BroadcastReceiver, IntentFilter> p = receivers.get(key);

			logger.diagnostics(TAG, "Registering " + key);
			// HashMap order is unspecified, so receivers are registered in no fixed order.
			registerNamedReceiver(key, p.first, p.second);
		}
	}

	private void unregisterReceivers()
	{
		for (String key : receivers.keySet())
		{
			unregisterNamedReceiver(key, receivers.get(key).first);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		logger.info(TAG);

		try
		{
			return messenger.getBinder();
		}
		finally
		{
			logger.verbose(TAG);
		}
	}

	@Override
	public void onCreate()
	{
		logger.info(TAG);
		super.onCreate();
		transactionHandler = new TransactionHandler(SessionManager.getInstance(), this,
				getApplicationContext());
		// The messenger must exist before createReceivers, since ReceiverMap reads
		// service.messenger for every receiver.
		messenger = new Messenger(transactionHandler);

		createReceivers();
		registerReceivers();
		logger.verbose(TAG);
	}

	@Override
	public void onDestroy()
	{
		try
		{
			// The timer config is saved to the cache file before the handler is told to shut the
			// timer down.
			syncTimer(true);

			// Message.what carries the enum ordinal, so reordering MessageType changes the code
			// sent here.
			Message msg = Message.obtain(null, MessageType.SHUTDOWN_FUELING_TIMER.ordinal(), 0,
					0);
			messenger.send(msg);

			SessionManager.getInstance().setReady(false);
		}
		catch (RemoteException e)
		{
			logger.error(TAG, "Unable to send " + MessageType.SHUTDOWN_FUELING_TIMER, e);
		}

		// Receivers are unregistered even if the send fails, since only RemoteException is caught
		// above.
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		logger.info(TAG);

		int result = super.onStartCommand(intent, flags, startId);

		try
		{
			Thread.sleep(1);

			// Restores any timer saved by onDestroy; pendingTimer is cleared after the hand-off so
			// it is applied only once.
			syncTimer(false);

			if (pendingTimer != null)
			{
				transactionHandler.setConfig(pendingTimer);
				setPendingTimer(null);
			}

			// This action matches the filter of the startFuelTimerReceiver entry in ReceiverMap.
			sendBroadcast(new Intent(MessageType.START_FUELING_TIMER.getActionName()));
			SessionManager.getInstance().setReady(true);
		}
		catch (Exception e)
		{
			// Any failure is logged, and the result of super.onStartCommand is still returned.
			logger.error(TAG, "Error", e);
		}

		logger.verbose(TAG);

		return result;
	}

}
