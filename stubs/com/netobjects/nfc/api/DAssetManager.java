// Plain stand-in for the Fusion host's component API, written from its callers in src/main/java/CyleNix.
package com.netobjects.nfc.api;

import java.io.File;
import java.util.Vector;

/**
 * The site's assets: files that publishing places under a folder of the site. A copy registers the
 * same asset once more under its id, and each removal takes one registration away.
 */
public class DAssetManager
{
	public static class Asset
	{
		public final int id;
		public final String file, type, relPath;

		Asset( int anID, String aFile, String aType, String aRelPath )
		{
			id = anID;
			file = aFile;
			type = aType;
			relPath = aRelPath;
		}
	}

	private final Vector<Asset> fAssets = new Vector<Asset>();
	private int fLastID = 0;

	public int AddAsset( String aFile, String aType, String aRelPath )
	{
		fAssets.add( new Asset( ++fLastID, aFile, aType, aRelPath ) );
		return fLastID;
	}

	public int RemoveAsset( int anID )
	{
		Asset asset = find( anID );
		return asset != null && fAssets.remove( asset ) ? 1 : 0;
	}

	public void CopyAsset( int anID )
	{
		Asset asset = find( anID );
		if( asset != null )
			fAssets.add( asset );
	}

	/**
	 * Where the asset stands in the published site: its folder and file name, or "" for an unknown id.
	 */
	public String GetAssetLocation( int anID, int aFrom, int aKind )
	{
		Asset asset = find( anID );
		if( asset == null )
			return "";
		String folder = asset.relPath.replaceAll( "^/+|/+$", "" );
		String name = new File( asset.file ).getName();
		return folder.length() == 0 ? name : folder + "/" + name;
	}

	// Host side: every registration, in the order made.
	public Vector<Asset> getAssets()
	{
		return fAssets;
	}

	private Asset find( int anID )
	{
		for( int i = fAssets.size()-1 ; i >= 0 ; i-- )
			if( fAssets.get( i ).id == anID )
				return fAssets.get( i );
		return null;
	}
}
