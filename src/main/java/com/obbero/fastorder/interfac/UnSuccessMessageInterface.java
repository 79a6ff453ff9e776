/*
 * Callback that hands an int count to its implementer through setUnSuccessCount.
 */
package com.obbero.fastorder.interfac;

public interface UnSuccessMessageInterface
{
	public void setUnSuccessCount(int count);

}
