// Example that plays the Fusion host's part for one page of a site, on the stand-in API in stubs/,
// and no more. It is host code, so it sits in the API's package and may call onFinalize.
package com.netobjects.nfc.api;

import CyleNix.AWMPublishing;
import CyleNix.CyleNixCmp;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

public class HostExample
{
	public static void main( String[] args ) throws Exception
	{
		File site = new File( args.length > 0 ? args[0] : "site" );
		site.mkdirs();
		DAssetManager assets = new DAssetManager();
		// The component is installed from the folder that holds its placeholder picture.
		String codeBase = new File( HostExample.class.getResource( "/Fusion_placeholder.gif" ).toURI() ).getParent() + File.separator;
		DDrawPicture.setCodeBase( codeBase );
		DLayout layout = new DLayout();
		Vector<CyleNixCmp> placed = new Vector<CyleNixCmp>();

		// Install, then place and drop one component for each menu chosen, until the dialog is cancelled.
		CyleNixCmp cmp = new CyleNixCmp();
		System.out.println( "Installed: " + cmp.onInstall( assets, codeBase ) );
		do
		{
			int pictures = layout.getObjects().size();
			ComponentInfo.place( cmp );
			cmp.onDrop( layout, new DRect( 10, 10, 210, 40 ), 1 );
			if( layout.getObjects().size() > pictures )
			{
				String image = layout.getObjects().lastElement().getImageFile();
				System.out.println( "Placed a picture of " + image + (new File( image ).exists() ? "" : " (missing)") );
				placed.add( cmp );
			}
			else
			{
				ComponentInfo.remove( cmp );
				((ComponentApp) cmp).onFinalize();
			}
			cmp = new CyleNixCmp();
			cmp.onInstall( assets, codeBase );
		}
		while( !NFileDialog.wasCancelled() );

		// Inspect each component.
		for( CyleNixCmp each : placed )
		{
			CStringArray names = new CStringArray(), types = new CStringArray();
			each.onInspect( names, types );
			for( int i = 0 ; i < names.size() ; i++ )
				System.out.println( "Property " + names.get( i ) + " (" + types.get( i ) + ") = " + each.PropertyListener( names.get( i ), "", 1, i, null ) );
		}

		// Publish the page, then let the publish component link the menus into it.
		String page = "<html>\r\n<head><title>CyleNix</title></head>\r\n<body>\r\n";
		for( CyleNixCmp each : placed )
			each.onPublish( assets, 0 );
		for( DDrawPicture picture : layout.getObjects() )
			page += picture.getHTML() + "\r\n";
		File index = new File( site, "index.html" );
		Files.writeString( index.toPath(), page + "</body>\r\n</html>\r\n" );
		AWMPublishing publishing = new AWMPublishing();
		PublishGen gen = new PublishGen();
		Vector<String> pages = new Vector<String>();
		pages.add( index.getPath() );
		publishing.onEnable( new DPublishView(), assets );
		publishing.onPrePublish( gen );
		publishing.onPostPublish( pages, gen );
		publishing.onFinalize();
		System.out.println( gen.isCancelled() ? "Publish cancelled" : "Published " + index + ":\n" + Files.readString( index.toPath() ) );

		for( DAssetManager.Asset asset : assets.getAssets() )
			System.out.println( "Asset " + asset.file + " in '" + asset.relPath + "' at " + assets.GetAssetLocation( asset.id, 0, 0 ) );

		// Copy each component, as pasting it does, then delete the originals and the copies.
		Vector<ComponentApp> all = new Vector<ComponentApp>( placed );
		for( CyleNixCmp each : placed )
		{
			ComponentApp copy = (ComponentApp) each.clone();
			copy.onCopy();
			all.add( copy );
		}
		System.out.println( "Assets after copy: " + assets.getAssets().size() );
		for( ComponentApp each : all )
		{
			ComponentInfo.remove( each );
			each.onFinalize();
		}
		System.out.println( "Assets after removal: " + assets.getAssets().size() );
	}
}
