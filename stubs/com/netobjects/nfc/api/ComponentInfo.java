// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

import java.util.Vector;

/**
 * The components placed in the site.
 */
public class ComponentInfo
{
	private static final Vector<ComponentData> sPlaced = new Vector<ComponentData>();

	public ComponentData[] getPlacedComponents( int aType )
	{
		return getPlacedComponents( aType, null );
	}

	/**
	 * Those of that type on that page, or anywhere in the site for a null page.
	 */
	public ComponentData[] getPlacedComponents( int aType, DNode aPage )
	{
		Vector<ComponentData> res = new Vector<ComponentData>();
		for( ComponentData data : sPlaced )
			if( data.fType == aType && (aPage == null || aPage.equals( data.fPage )) )
				res.add( data );
		return res.toArray( new ComponentData[0] );
	}

	// Host side: places a page component on the page being edited.
	public static void place( ComponentApp aComponent )
	{
		sPlaced.add( new ComponentData( aComponent, FusionAttributes.PAGE_VIEW_COMPONENT.intValue(), new DNode() ) );
	}

	// Host side: takes a component off its page.
	public static void remove( ComponentApp aComponent )
	{
		sPlaced.removeIf( data -> data.fInstance == aComponent );
	}
}
