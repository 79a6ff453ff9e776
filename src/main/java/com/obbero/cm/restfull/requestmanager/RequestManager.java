package com.obbero.cm.restfull.requestmanager;

/**
 * Base of the app's request managers (PoCRequestManager). The subclass keeps its own listeners,
 * request ids and receiver, so nothing is shared here.
 */
public abstract class RequestManager {
}
