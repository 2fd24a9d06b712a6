// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

import java.util.Vector;

public class CStringArray extends Vector<String>
{
	public void Set( String aString )
	{
		add( aString );
	}
}
