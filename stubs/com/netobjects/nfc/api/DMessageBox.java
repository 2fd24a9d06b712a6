// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

/**
 * The host's message box: here the message goes to the console.
 */
public class DMessageBox
{
	public void Warning( String aMessage )
	{
		System.out.println( "WARNING: " + aMessage );
	}
}
