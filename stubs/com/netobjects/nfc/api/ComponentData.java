// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

/**
 * A component placed on a page.
 */
public class ComponentData
{
	final ComponentApp fInstance;
	final int fType;
	final DNode fPage;

	ComponentData( ComponentApp anInstance, int aType, DNode aPage )
	{
		fInstance = anInstance;
		fType = aType;
		fPage = aPage;
	}

	public String getComponentName()
	{
		return fInstance.getClass().getName();
	}

	public ComponentApp getInstance()
	{
		return fInstance;
	}
}
