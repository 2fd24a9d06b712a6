// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

import java.util.Vector;

/**
 * The layout of a page: the pictures on it.
 */
public class DLayout
{
	private final Vector<DDrawPicture> fObjects = new Vector<DDrawPicture>();

	public void AddObject( DDrawPicture aPicture )
	{
		fObjects.add( aPicture );
	}

	// Host side: the pictures on the page.
	public Vector<DDrawPicture> getObjects()
	{
		return fObjects;
	}
}
