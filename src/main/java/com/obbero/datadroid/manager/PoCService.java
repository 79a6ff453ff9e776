/*
 * Receives request intents, reads an integer worker type from an extra, and runs the one static
 * worker method that the switch maps to that type. Each case passes the whole intent to its worker
 * and forwards whatever the worker returns to sendSuccess. A thrown exception is logged under the
 * class tag and reported as either a connection failure or a data failure, some of them with an
 * error Bundle. The only state is the constant table and the thread count handed to the
 * WorkerService parent. Callers must put a WORKER_TYPE_* value into the intent, because for a type
 * with no case this method sends nothing back.
 */
package com.obbero.datadroid.manager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.service.WorkerService;
import com.obbero.worker.CategoryDeleteWorker;
import com.obbero.worker.CategoryListWorker;
import com.obbero.worker.CategoryNameExistsWorker;
import com.obbero.worker.CategorySaveWorker;
import com.obbero.worker.FoodManagerCodeWorder;
import com.obbero.worker.LoginGetCodeWorker;
import com.obbero.worker.OrderCodeWorker;
import com.obbero.worker.ProductDeletePicWorker;
import com.obbero.worker.ProductDeleteWorker;
import com.obbero.worker.ProductGetWorker;
import com.obbero.worker.ProductMoveOrderWorker;
import com.obbero.worker.ProductSaveWorker;
import com.obbero.worker.RegisterGetCodeWorker;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * Service that performs network requests by dispatching each intent to the matching Worker. Requests can
 * be serial or parallele.
 */
public class PoCService extends WorkerService {
	/** The log tag. */
	private static final String LOG_TAG = PoCService.class.getSimpleName();

	/** The maximum threads allowed. */
	private static final int MAX_THREADS = 5;

	// This number must be unique. It is used to find the good Worker class to start an operation.
	public static final int WORKER_TYPE_LOGIN_GETCODE = 0x02;
	/**
	 * 0x03 is 3. The constants from 0x02 to 0x25 run without gaps, so the next free value after
	 * WORKER_TYPE_MODIFY_REMARK is 0x26 (38), while 0XB1 (177) is already taken by
	 * WORKER_TYPE_ORDER_LIST1.
	 */
	public static final int WORKER_TYPE_REGISTER_GETCODE = 0x03;
	/**
	 * Value 4 is dispatched to LoginGetCodeWorker.login, while the neighbouring value 5 goes to
	 * LoginGetCodeWorker.register.
	 */
	public static final int WORKER_TYPE_LOGIN = 0x04;
	public static final int WORKER_TYPE_REGISTER = 0x05;
	public static final int WORKER_TYPE_FIND_PASSWORD = 0x06;
	public static final int WORKER_TYPE_MODIFY_PASSWORD = 0x07;
	public static final int WORKER_TYPE_BIND_PHONE = 0x08;
	public static final int WORKER_TYPE_FEEDBACK = 0x09;
	/**
	 * Hex digits a to f continue the run: 0x0a is 10 and 0x0f is 15, so the value after
	 * WORKER_TYPE_SAVE_INFO is 0x10 (16).
	 */
	public static final int WORKER_TYPE_MESSAGE_LIST = 0x0a;
	public static final int WORKER_TYPE_UNMESSAGE_COUNT = 0x0b;
	public static final int WORKER_TYPE_READ_STATE = 0x0c;
	/**
	 * Value 13 reaches RegisterGetCodeWorker.getUrl2, one of the many account and restaurant types
	 * that this single worker class serves.
	 */
	public static final int WORKER_TYPE_GET_URL = 0x0d;
	public static final int WORKER_TYPE_RESTAURANT_INFO = 0x0e;
	public static final int WORKER_TYPE_SAVE_INFO = 0x0f;
	public static final int WORKER_TYPE_DIMENSIONAL_CODE = 0x10;
	/**
	 * WORKER_TYPE_ORDER_LIST, 0x11 (17), is served by RegisterGetCodeWorker.getOrderListCode, not
	 * by OrderCodeWorker like the other order types.
	 */
	public static final int WORKER_TYPE_ORDER_LIST = 0x11;
	public static final int WORKER_TYPE_ORDER_MESSAGE = 0x12;
	/**
	 * Value 19 is routed to OrderCodeWorker.modifyCount, so the constant name alone does not tell
	 * which worker method runs.
	 */
	public static final int WORKER_TYPE_ORDER_JSONDATA = 0x13;
	
	/**
	 * Values 0x14 to 0x16 (20 to 22) are all served by OrderCodeWorker, the same worker that
	 * handles 0x12, 0x13 and 0x21.
	 */
	public static final int WORKER_TYPE_ORDER_ISREAD = 0x14;
	public static final int WORKER_TYPE_ORDER_PRINT = 0x15;
	public static final int WORKER_TYPE_ORDER_DELETE_ITEM = 0x16;
	/**
	 * Value 0x17 (23) is the only type handled by FoodManagerCodeWorder.
	 */
	public static final int WORKER_TYPE_FOOD_PRODUCT_LIST = 0x17;
	
	/**
	 * Values 0x18 to 0x1b (24 to 27) each map to a separate category worker class, and each case
	 * calls that class's static getData with the intent.
	 */
	public static final int WORKER_TYPE_CATEGORY_LIST = 0x18;
	public static final int WORKER_TYPE_CATEGORY_SAVE = 0x19;
	public static final int WORKER_TYPE_CATEGORY_NAME_EXISTS = 0x1a;
	public static final int WORKER_TYPE_CATEGORY_DELETE = 0x1b;
	/**
	 * Values 0x1c to 0x1f (28 to 31) likewise map one to one onto product worker classes through
	 * getData.
	 */
	public static final int WORKER_TYPE_PRODUCT_DELETE_PIC = 0x1c;
	public static final int WORKER_TYPE_PRODUCT_SAVE = 0x1d;
	public static final int WORKER_TYPE_PRODUCT_GET = 0x1e;
	public static final int WORKER_TYPE_PRODUCT_DELETE = 0x1f;
	public static final int WORKER_TYPE_PRODUCT_MOVE_ORDER = 0x20;
	/**
	 * WORKER_TYPE_DELETE_ORDER, 0x21 (33), sits between the ProductMoveOrderWorker values 32 and
	 * 34 but is served by OrderCodeWorker.
	 */
	public static final int WORKER_TYPE_DELETE_ORDER = 0x21;
	public static final int WORKER_TYPE_PRODUCT_SEARCH = 0x22;
    public static final int WORKER_TYPE_PRODUCT_ADD_ID = 0x23;
    public static final int WORKER_TYPE_PRODUCT_MODIFY_COUNT = 0x24;
    public static final int WORKER_TYPE_MODIFY_REMARK = 0x25;
    /**
     * 0XB1 is 11 × 16 + 1 = 177, far outside the 2 to 37 run. The uppercase X is valid Java hex
     * syntax, and this value reaches the same getOrderListCode call as 0x11 (17), so a sender may
     * use either value.
     */
    public static final int WORKER_TYPE_ORDER_LIST1 = 0XB1;
	// ---------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------

	/**
	 * Constructor for the {@link PoCService} class. It calls the parent constructor with the maximum number of
	 * threads.
	 */
	public PoCService() {
		// This is the only place MAX_THREADS is read, so the value 5 handed to WorkerService here
		// is the whole effect of that field.
		super(MAX_THREADS);
	}

	// ---------------------------------------------------------------------------
	// Protected methods
	// ---------------------------------------------------------------------------

	@Override
	protected void onHandleIntent(final Intent intent) {
		// The default of -1 matches no constant. An intent without this extra, or with a value not
		// listed in the switch, passes every case, and with no default branch the method returns
		// without calling any send method. Senders must use exactly this key string.
		int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
		// A new WORKER_TYPE_* constant must not reuse a value already handled here, or that case
		// label is a duplicate.
		switch (workerType) {
		// Value 0x14 (20). The catch list below is repeated in every case, and its order is fixed
		// by the compiler: IllegalStateException extends RuntimeException, so it must be caught
		// before the final RuntimeException branch or it would be unreachable.
		case WORKER_TYPE_ORDER_ISREAD:
			try {
				// sendSuccess sits inside the try, so an exception raised while sending the
				// success result is mapped the same way as one thrown by OrderCodeWorker.isRead.
				sendSuccess(intent, OrderCodeWorker.isRead(intent));
			} catch (IllegalStateException e) {
				// IllegalStateException is reported as a connection failure with no Bundle, unlike
				// other unchecked exceptions, which the last branch reports as data failures.
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				// Only this branch attaches the exception itself, under the key "IOException".
				// This works because every Throwable is Serializable, and receivers must read it
				// back with that exact key.
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				// URISyntaxException is checked and signals a string that cannot be parsed as a
				// URI; this code counts it as a connection problem and attaches no detail.
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				// Only the int from getErrorStatus() is kept, under the key "errorStatus"; the
				// exception object itself is not put in the Bundle.
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				// ParserConfigurationException, from javax.xml.parsers, arises when a parser
				// cannot be built as configured; this code reports it as a data failure.
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				// JSON errors and parser setup errors both end in sendDataFailure with a null
				// Bundle, so a receiver cannot tell the two apart.
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				// Catch-all for any unchecked exception not matched earlier; for example, a
				// NullPointerException from the worker lands here and becomes a data failure.
				Log.e(LOG_TAG, "RuntimeException", e);

				sendDataFailure(intent, null);
			}
			// Without this break, control would fall into the 0x15 case and issue a second request
			// for the same intent.
			break;
		// Value 0x15 (21) runs OrderCodeWorker.isPrint, with the same exception-to-failure mapping
		// as the case above.
		case WORKER_TYPE_ORDER_PRINT:
			try {
				sendSuccess(intent, OrderCodeWorker.isPrint(intent));
			} catch (IllegalStateException e) {
				// Log.e with a throwable records its stack trace under LOG_TAG, which
				// getSimpleName makes "PoCService".
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				// A new Bundle is built for each failure, so no error data carries over from one
				// request to the next.
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x16 (22) calls OrderCodeWorker.deleteItem; as in every case, the intent is the
		// worker's only input.
		case WORKER_TYPE_ORDER_DELETE_ITEM:
			try {
				sendSuccess(intent, OrderCodeWorker.deleteItem(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				// The status value is taken as the exception reports it; this class does not check
				// or limit its range.
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x13 (19) maps to OrderCodeWorker.modifyCount, even though its constant name
		// mentions neither modify nor count.
		case WORKER_TYPE_ORDER_JSONDATA:
			try {
				sendSuccess(intent, OrderCodeWorker.modifyCount(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				// A null Bundle means the receiver learns only that the data step failed, with no
				// further detail.
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x12 (18) runs OrderCodeWorker.getOrderMessage.
		case WORKER_TYPE_ORDER_MESSAGE:
			try {
				sendSuccess(intent, OrderCodeWorker.getOrderMessage(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Case WORKER_TYPE_ORDER_LIST1 calls the same getOrderListCode method.
		case WORKER_TYPE_ORDER_LIST:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.getOrderListCode(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x10 (16) runs RegisterGetCodeWorker.getDimensionalCode.
		case WORKER_TYPE_DIMENSIONAL_CODE:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.getDimensionalCode(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				// Connection failures come in three forms across the branches: no Bundle, a Bundle
				// with the IOException, or a Bundle with the errorStatus int. Receivers should
				// check for both keys and for null.
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x0f (15) runs RegisterGetCodeWorker.saveResturantInfo, the method name as it
		// stands in the worker.
		case WORKER_TYPE_SAVE_INFO:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.saveResturantInfo(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;

		// Value 0x0e (14) runs RegisterGetCodeWorker.getResturantInfo. Case order in the switch
		// does not affect matching, because every label value differs.
		case WORKER_TYPE_RESTAURANT_INFO:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.getResturantInfo(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;

		// Value 0x0d (13) runs RegisterGetCodeWorker.getUrl2.
		case WORKER_TYPE_GET_URL:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.getUrl2(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;

		// Value 0x0c (12) runs RegisterGetCodeWorker.readState.
		case WORKER_TYPE_READ_STATE:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.readState(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x0b (11) runs RegisterGetCodeWorker.unMessageCount.
		case WORKER_TYPE_UNMESSAGE_COUNT:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.unMessageCount(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x0a (10) runs RegisterGetCodeWorker.messageList.
		case WORKER_TYPE_MESSAGE_LIST:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.messageList(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x09 (9) runs RegisterGetCodeWorker.feedback.
		case WORKER_TYPE_FEEDBACK:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.feedback(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x08 (8) runs RegisterGetCodeWorker.bind.
		case WORKER_TYPE_BIND_PHONE:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.bind(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x07 (7) runs RegisterGetCodeWorker.modify.
		case WORKER_TYPE_MODIFY_PASSWORD:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.modify(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x06 (6) runs RegisterGetCodeWorker.find.
		case WORKER_TYPE_FIND_PASSWORD:
			try {
				sendSuccess(intent, RegisterGetCodeWorker.find(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x05 (5) goes to LoginGetCodeWorker.register, while 0x03 goes to
		// RegisterGetCodeWorker, so the worker class cannot be inferred from the constant name.
		case WORKER_TYPE_REGISTER:
			try {
				sendSuccess(intent, LoginGetCodeWorker.register(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x04 (4) runs LoginGetCodeWorker.login.
		case WORKER_TYPE_LOGIN:
			try {
				sendSuccess(intent, LoginGetCodeWorker.login(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x03 (3) runs RegisterGetCodeWorker.start.
		case WORKER_TYPE_REGISTER_GETCODE:
			try {
				// Case WORKER_TYPE_LOGIN_GETCODE uses LoginGetCodeWorker.start.
				sendSuccess(intent, RegisterGetCodeWorker.start(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x02 (2) is the lowest constant; RegisterGetCodeWorker and LoginGetCodeWorker each
		// have a static start method, and the case label decides which one runs.
		case WORKER_TYPE_LOGIN_GETCODE:
			try {
				sendSuccess(intent, LoginGetCodeWorker.start(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// The same handling as case WORKER_TYPE_ORDER_LIST.
		case WORKER_TYPE_ORDER_LIST1:
			try {
				// For a given intent, this call behaves exactly as in the 0x11 case; only the
				// worker-type value that selected it differs.
				sendSuccess(intent, RegisterGetCodeWorker.getOrderListCode(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x17 (23) runs FoodManagerCodeWorder.getProductList.
		case WORKER_TYPE_FOOD_PRODUCT_LIST:
			try {
				sendSuccess(intent, FoodManagerCodeWorder.getProductList(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x25 (37) is the highest of the consecutive constants.
		case WORKER_TYPE_MODIFY_REMARK:
			try {
				// It shares ProductMoveOrderWorker with cases WORKER_TYPE_PRODUCT_MOVE_ORDER,
				// WORKER_TYPE_PRODUCT_SEARCH, WORKER_TYPE_PRODUCT_ADD_ID and WORKER_TYPE_PRODUCT_MODIFY_COUNT.
				sendSuccess(intent, ProductMoveOrderWorker.modifyremark(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x18 (24) runs CategoryListWorker.getData.
		case WORKER_TYPE_CATEGORY_LIST:
			try {
				sendSuccess(intent, CategoryListWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x19 (25) runs CategorySaveWorker.getData.
		case WORKER_TYPE_CATEGORY_SAVE:
			try {
				sendSuccess(intent, CategorySaveWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x1a (26) runs CategoryNameExistsWorker.getData.
		case WORKER_TYPE_CATEGORY_NAME_EXISTS:
			try {
				sendSuccess(intent, CategoryNameExistsWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x1b (27) runs CategoryDeleteWorker.getData.
		case WORKER_TYPE_CATEGORY_DELETE:
			try {
				sendSuccess(intent, CategoryDeleteWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
			
		// Value 0x1c (28) runs ProductDeletePicWorker.getData.
		case WORKER_TYPE_PRODUCT_DELETE_PIC:
			try {
				sendSuccess(intent, ProductDeletePicWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x1d (29) runs ProductSaveWorker.getData.
		case WORKER_TYPE_PRODUCT_SAVE:
			try {
				sendSuccess(intent, ProductSaveWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x1e (30) runs ProductGetWorker.getData.
		case WORKER_TYPE_PRODUCT_GET:
			try {
				sendSuccess(intent, ProductGetWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x1f (31) runs ProductDeleteWorker.getData.
		case WORKER_TYPE_PRODUCT_DELETE:
			try {
				sendSuccess(intent, ProductDeleteWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x20 (32) runs ProductMoveOrderWorker.getData.
		case WORKER_TYPE_PRODUCT_MOVE_ORDER:
			try {
				sendSuccess(intent, ProductMoveOrderWorker.getData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x21 (33).
		case WORKER_TYPE_DELETE_ORDER:
			try {
				// Handled by OrderCodeWorker together with WORKER_TYPE_ORDER_MESSAGE and
				// WORKER_TYPE_ORDER_ISREAD to WORKER_TYPE_ORDER_DELETE_ITEM.
				sendSuccess(intent, OrderCodeWorker.getDeleteOrder(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x22 (34) runs ProductMoveOrderWorker.getSearchData.
		case WORKER_TYPE_PRODUCT_SEARCH:
			try {
				sendSuccess(intent, ProductMoveOrderWorker.getSearchData(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x23 (35) runs ProductMoveOrderWorker.getAddId.
		case WORKER_TYPE_PRODUCT_ADD_ID:
			try {
				sendSuccess(intent, ProductMoveOrderWorker.getAddId(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			break;
		// Value 0x24 (36).
		case WORKER_TYPE_PRODUCT_MODIFY_COUNT:
			try {
				// Case WORKER_TYPE_ORDER_JSONDATA calls OrderCodeWorker.modifyCount instead.
				sendSuccess(intent, ProductMoveOrderWorker.modityCount(intent));
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "IllegalStateException", e);
				sendConnexionFailure(intent, null);
			} catch (IOException e) {
				Log.e(LOG_TAG, "IOException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putSerializable("IOException", e);
				sendConnexionFailure(intent, errorBundle);
			} catch (URISyntaxException e) {
				Log.e(LOG_TAG, "URISyntaxException", e);
				sendConnexionFailure(intent, null);
			} catch (RestClientException e) {
				Log.e(LOG_TAG, "RestClientException", e);
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorStatus", e.getErrorStatus());
				sendConnexionFailure(intent, errorBundle);
			} catch (ParserConfigurationException e) {
				Log.e(LOG_TAG, "ParserConfigurationException", e);
				sendDataFailure(intent, null);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "JSONException", e);
				sendDataFailure(intent, null);
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "RuntimeException", e);
				sendDataFailure(intent, null);
			}
			// This is the last case, so any unmatched worker type, such as the -1 default, ends
			// the method without a reply.
			break;
			
			
		}
	}
}
