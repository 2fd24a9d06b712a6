// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

public class PublishGen
{
	private boolean fCancelled = false;

	public void cancelPublish()
	{
		fCancelled = true;
	}

	// Host side.
	public boolean isCancelled()
	{
		return fCancelled;
	}
}
