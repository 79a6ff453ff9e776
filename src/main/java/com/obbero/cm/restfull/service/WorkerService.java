package com.obbero.cm.restfull.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Service that runs onHandleIntent off the main thread for each started intent, up to
 * maxThreads intents at once, and answers through the ResultReceiver found in the intent.
 */
public abstract class WorkerService extends Service {

	/**
	 * Result codes given to ResultReceiver.send. FoodUpdateActivity treats -1 as a failure and
	 * reads the error type from the bundle.
	 */
	private static final int SUCCESS_CODE = 0;
	private static final int ERROR_CODE = -1;
	private static final int ERROR_TYPE_CONNEXION = 1;
	private static final int ERROR_TYPE_DATA = 2;

	private ExecutorService mThreadPool;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * maxThreads bounds how many intents run at once. Further intents wait in the pool's queue.
	 */
	public WorkerService(int maxThreads) {
		mThreadPool = Executors.newFixedThreadPool(maxThreads);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		mThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					onHandleIntent(intent);
				} finally {
					// Stops only once the latest started intent is done.
					stopSelf(startId);
				}
			}
		});
		// If the process is killed, the service is not restarted to redeliver these intents.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Intents already submitted still run to the end.
		mThreadPool.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Called on a worker thread for each intent given to startService. */
	protected abstract void onHandleIntent(Intent intent);

	protected void sendSuccess(Intent intent, Bundle data) {
		sendResult(intent, data, SUCCESS_CODE);
	}

	protected void sendConnexionFailure(Intent intent, Bundle data) {
		sendFailure(intent, data, ERROR_TYPE_CONNEXION);
	}

	protected void sendDataFailure(Intent intent, Bundle data) {
		sendFailure(intent, data, ERROR_TYPE_DATA);
	}

	private void sendFailure(Intent intent, Bundle data, int errorType) {
		// Makes its own bundle because the error type has to be put in before sendResult's null
		// check is reached.
		if (data == null) {
			data = new Bundle();
		}
		data.putInt("com.foxykeep.datadroid.extras.error", errorType);
		sendResult(intent, data, ERROR_CODE);
	}

	private void sendResult(Intent intent, Bundle data, final int code) {
		if (data == null) {
			data = new Bundle();
		}
		// Echoes the request id back so the manager can match this answer to its request. It is -1
		// when the intent carried none.
		data.putInt("com.foxykeep.datadroid.extras.requestId",
				intent.getIntExtra("com.foxykeep.datadroid.extras.requestId", -1));
		final ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("com.foxykeep.datadroid.extras.receiver");
		final Bundle answer = data;
		// Sent from the main thread, where the screens' listeners run.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				receiver.send(code, answer);
			}
		});
	}
}
