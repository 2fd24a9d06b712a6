// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

import java.io.File;

/**
 * A picture on a page. The host publishes it as its HTML-before, its img tag, then its HTML-after.
 */
public class DDrawPicture
{
	private static String sCodeBase = "";

	private int fLeft, fTop, fRight, fBottom;
	private String fImageFile = "";
	private String fHTMLBefore = "";
	private String fHTMLAfter = "";

	// Host side: the folder that the component is installed from, ending in a separator.
	public static void setCodeBase( String aCodeBase )
	{
		sCodeBase = aCodeBase;
	}

	public String getCodeBase()
	{
		return sCodeBase;
	}

	public void SetPositionRect( int aLeft, int aTop, int aRight, int aBottom )
	{
		fLeft = aLeft;
		fTop = aTop;
		fRight = aRight;
		fBottom = aBottom;
	}

	public void setStretch( int aStretch )
	{
	}

	public void setImageFile( String aFile )
	{
		fImageFile = aFile;
	}

	// Host side.
	public String getImageFile()
	{
		return fImageFile;
	}

	public void setHTMLBefore( String anHTML )
	{
		fHTMLBefore = anHTML;
	}

	public void setHTMLAfter( String anHTML )
	{
		fHTMLAfter = anHTML;
	}

	// Host side: what publishing writes into the page for this picture.
	public String getHTML()
	{
		return fHTMLBefore + "<img src='" + new File( fImageFile ).getName() + "' width='" + (fRight-fLeft) +
			"' height='" + (fBottom-fTop) + "'>" + fHTMLAfter;
	}
}
