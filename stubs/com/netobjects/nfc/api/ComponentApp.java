// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

/**
 * Base of a page component: the host calls these, the component overrides them. A component is
 * Cloneable so that the host can paste a copy of it, whose onCopy it then calls.
 */
public class ComponentApp implements Cloneable
{
	public String onInstall( DAssetManager anAssetManager, String aCodeBase )
	{
		return "";
	}

	public void onDrop( DLayout aLayout, DRect aRect, int aDrop )
	{
	}

	public void onInspect( CStringArray aNames, CStringArray aTypes )
	{
	}

	public String PropertyListener( String anEvent, String aValue, int aGet, int aPropIndex, IDInspector anInspector )
	{
		return "";
	}

	public void onPublish( DAssetManager anAssetManager, int aPublishContext )
	{
	}

	public void onCopy()
	{
	}

	protected void onFinalize()
	{
	}

	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
