// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The host's open-file dialog: the chosen path is one line of standard input, and an empty line or
 * the end of input is Cancel.
 */
public class NFileDialog
{
	private static boolean sCancelled = false;

	public String showFileDlg( boolean anOpen, String aFilter )
	{
		System.out.println( "Choose a file (" + aFilter + "), or an empty line to cancel:" );
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try
		{
			// Byte by byte, so that no line past this one is taken from standard input.
			int c;
			while( (c = System.in.read()) != -1 && c != '\n' )
				line.write( c );
		}
		catch( IOException e )
		{
			line.reset();
		}
		String path = line.toString().replaceAll( "\r$", "" );
		sCancelled = path.length() == 0;
		return sCancelled ? null : path;
	}

	// Host side: whether the last dialog was cancelled.
	public static boolean wasCancelled()
	{
		return sCancelled;
	}
}
