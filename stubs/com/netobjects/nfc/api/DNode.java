// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

/**
 * A page of the site; new DNode() stands for the page being edited.
 */
public class DNode
{
	private static String sEditedPage = "index";

	private final String fPage = sEditedPage;

	// Host side: the page that the author edits from now on.
	public static void setEditedPage( String aPage )
	{
		sEditedPage = aPage;
	}

	public boolean equals( Object anOther )
	{
		return anOther instanceof DNode && ((DNode) anOther).fPage.equals( fPage );
	}

	public int hashCode()
	{
		return fPage.hashCode();
	}
}
