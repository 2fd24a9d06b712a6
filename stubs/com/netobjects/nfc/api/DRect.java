// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

public class DRect
{
	private final int fLeft, fTop, fRight, fBottom;

	public DRect( int aLeft, int aTop, int aRight, int aBottom )
	{
		fLeft = aLeft;
		fTop = aTop;
		fRight = aRight;
		fBottom = aBottom;
	}

	public int getLeft()
	{
		return fLeft;
	}

	public int getTop()
	{
		return fTop;
	}

	public int getRight()
	{
		return fRight;
	}

	public int getBottom()
	{
		return fBottom;
	}
}
