/*
 * Marker subclass of BaseHttpCallback; the Http helpers require this type.
 */
package com.obbero.fastorder.net;

public abstract class SimpleHttpCallback  extends BaseHttpCallback{

}
