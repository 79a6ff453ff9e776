/*
 * Turns typed calls into Intents for PoCService, keeps track of requests still running, and passes
 * each result to registered listeners. Every public helper packs its arguments into a Bundle under
 * fixed key names and hands it to request. request either returns the id of a pending request of
 * the same worker type, or starts the service with a new random id and stores the Intent in a
 * SparseArray under that id. The service answers through EvalReceiver, which posts to the Handler
 * built with the manager; handleResult then clears the id and calls each listener that is still
 * alive. Listeners are held weakly, so callers must keep their own strong reference.
 */
package com.obbero.datadroid.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.obbero.cm.restfull.requestmanager.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Random;

public class PoCRequestManager extends RequestManager
{

    /**
     * Holds the application context from the constructor rather than the context passed in, so the
     * shared singleton does not keep a caller's Activity alive.
     */
    private Context mContext;

    /**
     * Pending requests: the key is the request id and the value is the Intent sent to the service.
     * An entry is added in request after startService and removed in handleResult. Its workerType
     * extra is what request scans to find duplicates.
     */
    private SparseArray<Intent> mRequestSparseArray;

    /**
     * Weak references, so a listener that nothing else references can be collected and then
     * silently stops getting results. Access is guarded by synchronizing on this list itself.
     */
    private ArrayList<WeakReference<OnRequestFinishedListener>> mListenerList;

    /**
     * Created on the first call to from and shared by every later caller.
     */
    private static PoCRequestManager sInstance;

    /**
     * Exclusive upper bound for nextInt, so request ids fall in the range 0 to 999999.
     */
    private static final int MAX_RANDOM_REQUEST_ID = 1000000;

    private static Random sRandom = new Random();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, which
     * is the thread making the first from call. Results are delivered on that thread, and
     * construction fails on a thread that has no Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * The single receiver placed in every outgoing Intent. As a Parcelable ResultReceiver, it
     * travels to the service and routes the service's reply back to mHandler.
     */
    private EvalReceiver mEvalReceiver = new EvalReceiver(mHandler);

    /**
     * The context matters only on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static PoCRequestManager from(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new PoCRequestManager(context);
        }

        return sInstance;
    }

    private PoCRequestManager(Context context)
    {
        mContext = context.getApplicationContext();

        mRequestSparseArray = new SparseArray<Intent>();
        mListenerList = new ArrayList<WeakReference<OnRequestFinishedListener>>();
    }

    /**
     * Adds a listener unless an equal, still-live listener is already registered, so registering
     * twice still yields one callback per result. Entries whose referent has been collected do not
     * count as duplicates.
     */
    public void addOnRequestFinishedListener(OnRequestFinishedListener listener)
    {
        synchronized (mListenerList)
        {
            // Check for duplicates
            if (!mListenerList.isEmpty())
            {
                for (WeakReference<OnRequestFinishedListener> listenerRef : mListenerList)
                {
                    if (listenerRef.get() != null && listenerRef.get().equals(listener))
                    {
                        return;
                    }
                }
            }

            mListenerList.add(new WeakReference<OnRequestFinishedListener>(listener));
        }
    }

    /**
     * Removes the first live entry equal to the listener. Collected entries are left for
     * handleResult to prune.
     */
    public void removeOnRequestFinishedListener(OnRequestFinishedListener listener)
    {
        synchronized (mListenerList)
        {
            final int listenerListSize = mListenerList.size();
            for (int i = 0; i < listenerListSize; i++)
            {
                if (mListenerList.get(i).get() != null && mListenerList.get(i).get().equals(listener))
                {
                    mListenerList.remove(i);
                    // The break is required: the loop bound was cached before the loop, and
                    // continuing after a removal would shift elements and run get past the new end
                    // of the list.
                    break;
                }
            }
        }
    }

    /**
     * Check if a request is currently in progress based on the generated
     * request id. If you're currently managing the generated request id, it is
     * better to use your own implementation.
     * 
     * @param requestId the request id to check
     * @return true if the request is currently in progress, false otherwise
     */
    public boolean isRequestInProgress(int requestId)
    {
        // indexOfKey returns a negative value for an id that is not pending, including ids already
        // finished or never issued.
        return (mRequestSparseArray.indexOfKey(requestId) >= 0);
    }

    /**
     * Called on the Handler's thread for every result. The service must echo the request id under
     * this extra key. If it is absent, getInt yields 0 and no pending entry is cleared unless id 0
     * happens to be in use. Every live listener receives every result, so listeners must filter by
     * id themselves.
     */
    protected void handleResult(int resultCode, Bundle resultData)
    {
        final int requestId = resultData.getInt("com.foxykeep.datadroid.extras.requestId");

        // The id is cleared before listeners run. This makes isRequestInProgress false inside the
        // callbacks and lets a listener start a new request of the same type without getting the
        // finished id back.
        mRequestSparseArray.remove(requestId);

        synchronized (mListenerList)
        {
            // The size is read again on every pass, because cleared references are removed during
            // the loop.
            for (int i = 0; i < mListenerList.size(); i++)
            {
                WeakReference<OnRequestFinishedListener> listenerRef = mListenerList.get(i);
                OnRequestFinishedListener listener = listenerRef.get();
                if (listener != null)
                {
                    listener.onRequestFinished(requestId, resultCode, resultData);
                }
                else
                {
                    mListenerList.remove(i);
                    // Stepping back keeps the index on the element that moved into the freed slot.
                    // With [A, cleared, B], removal at index 1 moves B to 1, i drops to 0, and the
                    // increment returns to 1, so B is still notified.
                    i--;
                }
            }
        }
    }

    /**
     * Returns an id the caller can compare with the requestId passed to onRequestFinished. Calls
     * come from the Handler's thread and the pending table is not synchronized.
     */
    public int request(int type, Bundle bundle)
    {
        // A pending request of the same type is reused instead of starting a new one
        final int requestSparseArrayLength = mRequestSparseArray.size();
        for (int i = 0; i < requestSparseArrayLength; i++)
        {
            // Matching is by worker type alone, and the new bundle is ignored. If login with one
            // password is pending as id 42, a second login with another password returns 42, and
            // the second set of arguments is never sent. The -1 default cannot match the worker
            // types passed in here.
            if (mRequestSparseArray.valueAt(i).getIntExtra("com.foxykeep.datadroid.extras.workerType", -1) == type)
            {
                return mRequestSparseArray.keyAt(i);
            }
        }

        // The id is drawn from 0 to 999999 and is not checked against ids that are already
        // pending.
        final int requestId = sRandom.nextInt(MAX_RANDOM_REQUEST_ID);

        Intent intent = new Intent(mContext, PoCService.class);
        intent.putExtra("com.foxykeep.datadroid.extras.workerType", type);
        // The service replies through this receiver; the extra carries the same object for every
        // request.
        intent.putExtra("com.foxykeep.datadroid.extras.receiver", mEvalReceiver);
        intent.putExtra("com.foxykeep.datadroid.extras.requestId", requestId);
        if (bundle != null)
        {
            // putExtras is applied after the reserved extras, so a caller bundle holding a key
            // with one of those names would replace the worker type, receiver or request id.
            intent.putExtras(bundle);
        }
        mContext.startService(intent);

        // The id is recorded only after startService returns, so if startService throws, no
        // pending entry is left behind.
        mRequestSparseArray.append(requestId, intent);

        return requestId;
    }

    /**
     * Sends the code under "valid", whereas registerGetCode and the other code-based helpers use
     * "validCode". Each key name must match what the worker for that type reads.
     */
    public int loginGetCode(String mobile, String valid)
    {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("valid", valid);
        return request(PoCService.WORKER_TYPE_LOGIN_GETCODE, bundle);
    }

    /**
     * Sends mobile, verification code and password together under a single worker type.
     */
    public int registerGetCode(String mobile, String valid, String password)
    {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("validCode", valid);
        bundle.putString("password", password);
        return request(PoCService.WORKER_TYPE_REGISTER_GETCODE, bundle);
    }

    /**
     * The mobile number goes under the key "username", not "mobile".
     */
    public int login(String mobile, String password)
    {
        Bundle bundle = new Bundle();
        bundle.putString("username", mobile);
        bundle.putString("password", password);
        return request(PoCService.WORKER_TYPE_LOGIN, bundle);
    }

    /**
     * Checks a mobile number using the WORKER_TYPE_REGISTER worker, with only the mobile in the
     * bundle.
     */
    public int hasMobile(String mobile)
    {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        return request(PoCService.WORKER_TYPE_REGISTER, bundle);
    }

    /**
     * Same three keys as registerGetCode, but sent to the find-password worker type.
     */
    public int findGetCode(String mobile, String valid, String password)
    {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("validCode", valid);
        bundle.putString("password", password);
        return request(PoCService.WORKER_TYPE_FIND_PASSWORD, bundle);
    }

    /**
     * Identifies the user by token instead of mobile and sends both the old and new password.
     */
    public int modifyGetCode(String token, String oldPassword, String password)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("oldPassword", oldPassword);
        bundle.putString("password", password);
        return request(PoCService.WORKER_TYPE_MODIFY_PASSWORD, bundle);
    }

    /**
     * Binds a phone using the token, the new mobile and its verification code.
     */
    public int bindGetCode(String token, String mobile, String validCode)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("mobile", mobile);
        bundle.putString("validCode", validCode);
        return request(PoCService.WORKER_TYPE_BIND_PHONE, bundle);
    }

    public int feedbackGetCode(String token, String content)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("content", content);
        return request(PoCService.WORKER_TYPE_FEEDBACK, bundle);
    }

    /**
     * Needs only the session token. As with every helper, a second call while one is pending
     * returns the first id.
     */
    public int messageList(String token)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return request(PoCService.WORKER_TYPE_MESSAGE_LIST, bundle);
    }

    public int unRead(String token)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return request(PoCService.WORKER_TYPE_UNMESSAGE_COUNT, bundle);
    }

    /**
     * Marks one message by id under the key "messageId".
     */
    public int read(String token, String messageId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("messageId", messageId);
        return request(PoCService.WORKER_TYPE_READ_STATE, bundle);
    }

    public int getUrl(String token)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return request(PoCService.WORKER_TYPE_GET_URL, bundle);
    }
    
    /**
     * 获取商家信息
     * @param token
     * @return
     */
    public int getRestaurantInfo(String token)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return request(PoCService.WORKER_TYPE_RESTAURANT_INFO, bundle);
    }
    
    /**
     * 保存商家信息 //token:string,name:string,address:string,tel:string,latitude:string,longitude:string,weixin:string|File,tagNames:string
     * @param save
     * @return
     */
    public int saveRestaurantInfo(String ... save)
    {
        // Arguments are read by position: token, name, address, tel, latitude, longitude, weixin,
        // tagNames. Fewer than eight values throws ArrayIndexOutOfBoundsException, and values past
        // the eighth are ignored.
        Bundle bundle = new Bundle();
        bundle.putString("token", save[0]);
        bundle.putString("name", save[1]);
        bundle.putString("address", save[2]);
        bundle.putString("tel", save[3]);
        bundle.putString("latitude", save[4]);
        bundle.putString("longitude", save[5]);
        bundle.putString("weixin", save[6]);
        bundle.putString("tagNames", save[7]);
        return request(PoCService.WORKER_TYPE_SAVE_INFO, bundle);
    }
    
    /**
     * Fetches with the token only, under its own worker type.
     */
    public int getDimensionalCode(String token){
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        return request(PoCService.WORKER_TYPE_DIMENSIONAL_CODE, bundle);
    }

    public int getOrderListCode(String token, String diningTable, String orderTimeStart, String orderTimeEnd,
            String isPay, String isPrint, String orderNo, String lastQueryTime, String isRead)
    {
        // The token is always sent. Every filter below is added only when it is non-null and
        // non-empty, so an unused filter is absent from the bundle rather than an empty string.
        // For example, passing "" for isPay and "1" for isPrint yields only the token and isPrint.
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        if (diningTable != null && !diningTable.equals(""))
        {
            bundle.putString("diningTable", diningTable);
        }
        if (isPay != null && !isPay.equals(""))
        {
            bundle.putString("isPay", isPay);
        }
        if (isPrint != null && !isPrint.equals(""))
        {
            bundle.putString("isPrint", isPrint);
        }
        if (isRead != null && !isRead.equals(""))
        {
            bundle.putString("isRead", isRead);
        }
        if (lastQueryTime != null && !lastQueryTime.equals(""))
        {
            bundle.putString("lastQueryTime", lastQueryTime);
        }
        if (orderTimeEnd != null && !orderTimeEnd.equals(""))
        {
            bundle.putString("orderTimeEnd", orderTimeEnd);
        }
        if (orderTimeStart != null && !orderTimeStart.equals(""))
        {
            bundle.putString("orderTimeStart", orderTimeStart);
        }
        if(orderNo!=null && !orderNo.equals(""))
        {
            bundle.putString("orderNo", orderNo);
        }
        return request(PoCService.WORKER_TYPE_ORDER_LIST, bundle);
    }
    /**
     * Builds the same bundle as getOrderListCode but uses WORKER_TYPE_ORDER_LIST1. Because pending
     * requests are matched by type, it can run while a WORKER_TYPE_ORDER_LIST request is still pending.
     */
    public int getOrderListCode1(String token, String diningTable, String orderTimeStart, String orderTimeEnd,
            String isPay, String isPrint, String orderNo, String lastQueryTime, String isRead)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        if (diningTable != null && !diningTable.equals(""))
        {
            bundle.putString("diningTable", diningTable);
        }
        if (isPay != null && !isPay.equals(""))
        {
            bundle.putString("isPay", isPay);
        }
        if (isPrint != null && !isPrint.equals(""))
        {
            bundle.putString("isPrint", isPrint);
        }
        if (isRead != null && !isRead.equals(""))
        {
            bundle.putString("isRead", isRead);
        }
        if (lastQueryTime != null && !lastQueryTime.equals(""))
        {
            bundle.putString("lastQueryTime", lastQueryTime);
        }
        if (orderTimeEnd != null && !orderTimeEnd.equals(""))
        {
            bundle.putString("orderTimeEnd", orderTimeEnd);
        }
        if (orderTimeStart != null && !orderTimeStart.equals(""))
        {
            bundle.putString("orderTimeStart", orderTimeStart);
        }
        if(orderNo!=null && !orderNo.equals(""))
        {
            bundle.putString("orderNo", orderNo);
        }
        return request(PoCService.WORKER_TYPE_ORDER_LIST1, bundle);
    }
    /**
     * The order id goes under the plain key "id"; the order detail, delete and update helpers
     * below follow the same pattern.
     */
    public int getOrderMessageCode(String token, String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        return request(PoCService.WORKER_TYPE_ORDER_MESSAGE, bundle);
    }

    public int getDeleteOrderCode(String token, String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        return request(PoCService.WORKER_TYPE_DELETE_ORDER, bundle);
    }
    
    /**
     * Sends the remark text unchanged alongside the order id.
     */
    public int getModifyRemark(String token, String id,String remark)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        bundle.putString("remark", remark);
        return request(PoCService.WORKER_TYPE_MODIFY_REMARK, bundle);
    }

    /**
     * jsonData is forwarded as an opaque string; this manager does not parse or validate it.
     */
    public int getModifyCountCode(String token, String id, String jsonData)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        bundle.putString("jsonData", jsonData);
        return request(PoCService.WORKER_TYPE_ORDER_JSONDATA, bundle);
    }

    public int getIsReadCode(String token, String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        return request(PoCService.WORKER_TYPE_ORDER_ISREAD, bundle);
    }

    public int modifyPrintCode(String token, String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        return request(PoCService.WORKER_TYPE_ORDER_PRINT, bundle);
    }

    /**
     * The orderItem argument is sent under the key "itemId".
     */
    public int deleteOrderItemCode(String token, String id, String orderItem)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        bundle.putString("itemId", orderItem);
        return request(PoCService.WORKER_TYPE_ORDER_DELETE_ITEM, bundle);
    }

    /**
     * Unlike the order list, these values are stored unconditionally, so a null argument becomes a
     * key mapped to null instead of an absent key.
     */
    public int productListCode(String token, String showUncategory, String orderId, String showCategoryContainsProduct)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("showUncategory", showUncategory);
        bundle.putString("orderId", orderId);
        bundle.putString("showCategoryContainsProduct", showCategoryContainsProduct);
        return request(PoCService.WORKER_TYPE_FOOD_PRODUCT_LIST, bundle);
    }

    public int categoryList(String token, String name)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("name", name);
        return request(PoCService.WORKER_TYPE_CATEGORY_LIST, bundle);
    }

    /**
     * The whole set of categories to save is passed as one JSON string under "jsonData".
     */
    public int categorySave(String token, String jsondata)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("jsonData", jsondata);
        return request(PoCService.WORKER_TYPE_CATEGORY_SAVE, bundle);
    }

    /**
     * Sends both id and name, so the worker gets the category's own id along with the name being
     * checked.
     */
    public int categoryNameExists(String token, String id, String name)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        bundle.putString("name", name);
        return request(PoCService.WORKER_TYPE_CATEGORY_NAME_EXISTS, bundle);
    }

    public int categoryDelete(String token, String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        return request(PoCService.WORKER_TYPE_CATEGORY_DELETE, bundle);
    }

    /**
     * Names the small and big picture separately under "smallPic" and "bigPic".
     */
    public int productDeletePic(String token, String smallPic, String bigPic)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("smallPic", smallPic);
        bundle.putString("bigPic", bigPic);
        return request(PoCService.WORKER_TYPE_PRODUCT_DELETE_PIC, bundle);
    }

    /**
     * All ten fields are sent as strings, including price, so any numeric formatting is up to the
     * caller.
     */
    public int productSave(String token, String id, String name, String categoryId, String categoryName, String intro,
            String unit, String price, String pic, String bigPic)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putString("categoryId", categoryId);
        bundle.putString("categoryName", categoryName);
        bundle.putString("intro", intro);
        bundle.putString("unit", unit);
        bundle.putString("price", price);
        bundle.putString("pic", pic);
        bundle.putString("bigPic", bigPic);
        return request(PoCService.WORKER_TYPE_PRODUCT_SAVE, bundle);
    }

    public int productGet(String token, String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        return request(PoCService.WORKER_TYPE_PRODUCT_GET, bundle);
    }

    public int productDelete(String token, String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("id", id);
        return request(PoCService.WORKER_TYPE_PRODUCT_DELETE, bundle);
    }

    /**
     * The new product order travels as a JSON string, scoped by categoryId.
     */
    public int productMoveOrderNo(String token, String categoryId, String jsonData)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("categoryId", categoryId);
        bundle.putString("jsonData", jsonData);
        return request(PoCService.WORKER_TYPE_PRODUCT_MOVE_ORDER, bundle);
    }

    /**
     * Note the key casing: the orderid argument is stored as "orderId".
     */
    public int searchFoodCode(String token, String orderid, String name)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("orderId", orderid);
        bundle.putString("name", name);
        return request(PoCService.WORKER_TYPE_PRODUCT_SEARCH, bundle);
    }

    /**
     * The count argument is stored under "amount", and the product id under "productId".
     */
    public int addFoodCode(String token, String orderid, String productid, String count)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("orderId", orderid);
        bundle.putString("productId", productid);
        bundle.putString("amount", count);
        return request(PoCService.WORKER_TYPE_PRODUCT_ADD_ID, bundle);
    }

    /**
     * The count is again sent as "amount"; the result argument is forwarded under "result" without
     * interpretation.
     */
    public int modityCode(String token, String result, String id, String count)
    {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("result", result);
        bundle.putString("id", id);
        bundle.putString("amount", count);
        return request(PoCService.WORKER_TYPE_PRODUCT_MODIFY_COUNT, bundle);
    }

    /**
     * A non-static inner class, so it holds a reference to the manager that created it. Its
     * callbacks run on mHandler's thread.
     */
    private class EvalReceiver extends ResultReceiver
    {

        EvalReceiver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData)
        {
            // Forwards straight to handleResult, which clears the pending id and notifies the
            // listeners.
            handleResult(resultCode, resultData);
        }

    }

    /**
     * Called for every finished request, not only those the listener started. Compare requestId
     * with the value returned by request or a helper to pick out your own results.
     */
    public interface OnRequestFinishedListener extends EventListener
    {

        /**
         * resultData is the bundle the service sent back, including the request id extra.
         */
        public void onRequestFinished(int requestId, int resultCode, Bundle resultData);

    }

}
