/*
 * Lets a page designer pick a compiled CyleNix .js menu and registers that script, plus every file
 * under the library and image folders named inside it, with the asset manager. On publish it wraps
 * the placeholder picture in an HTML comment carrying the file name and script location, followed
 * by an awmAnchor span. Choosing a file, from a drop or from the inspector, runs presentManager.
 * presentManager rejects names that clash with other CyleNixCmp instances before setting fName and
 * calling addAllAssets. Asset ids live in iScriptID, iImageID and vOtherAssets: removeAllAssets
 * clears them, copyAllAssets duplicates them on copy, and onPublish rebuilds them before emitting
 * HTML. MyAssetManager is set in onInstall and is used by every asset call after it.
 */
package CyleNix;

import com.netobjects.nfc.api.CStringArray;
import com.netobjects.nfc.api.ComponentApp;
import com.netobjects.nfc.api.ComponentData;
import com.netobjects.nfc.api.ComponentInfo;
import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DDrawPicture;
import com.netobjects.nfc.api.DLayout;
import com.netobjects.nfc.api.DMessageBox;
import com.netobjects.nfc.api.DNode;
import com.netobjects.nfc.api.DRect;
import com.netobjects.nfc.api.FusionAttributes;
import com.netobjects.nfc.api.IDInspector;
import com.netobjects.nfc.api.NFileDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Page component that refers to a compiled CyleNix script (fName) and registers it and its
 * library and image folders as assets. On publish it emits the tag comment and anchor span that
 * AWMPublishing turns into linking code.
 */
public class CyleNixCmp extends ComponentApp
{
	final static String AWMASSETTYPE = "AWM";
	
	static final String kDesignModePictureName = "Fusion_placeholder.gif";
	
	static final int kBottomUpHierarchy = 1;
    static final int kTopDownHierarchy = 0;


    static final String kOpenPropertyName    	= "[Double-click here to browse]";
	static final String kNamePropertyName	    = "Compiled Menu File";
	static final String kPathPropertyName 		= "Compiled Menu Path";
	
	/**
	 * Placeholder added by onDrop; onPublish sets its HTML before and after, so the published
	 * markup relies on a drop having created it.
	 */
	DDrawPicture fDesignModePicture;
	
	/**
	 * Full path of the chosen script; an empty string means no menu is chosen, which makes onDrop
	 * add no placeholder and onPublish emit nothing.
	 */
	String fName = "";

    /**
     * Either separator counts as already present, else the platform separator is appended, so an
     * empty string becomes "\" on Windows.
     */
    private String addTrailingBackSlash( String s )
	{
		if( s.length() == 0 || (s.charAt(s.length()-1) != '\\' && s.charAt(s.length()-1) != '/') )
			return s + File.separatorChar;
		return s;
	}
	
	private void scanDirectoryFileFound( String filename, String relPath )
	{
		// Each folder file becomes its own asset under its folder path relative to the script, and
		// its id goes into vOtherAssets so removeAllAssets and copyAllAssets can reach it.
		int id = MyAssetManager.AddAsset( filename, AWMASSETTYPE, relPath );
        vOtherAssets.addElement( new Integer( id ) );
	}
	
	/**
	 * Walks path recursively and registers every plain file, with relPath growing by '/' and the
	 * subfolder name, e.g. lib then lib/icons. A null listing throws only for the top folder
	 * (depth 0); a deeper one is skipped without error.
	 */
	private void scanDirectory( File path, String relPath, int depth ) throws Exception
	{
		String list[] = path.list();
		
		if( list != null ) 
		{
			for( int i = 0 ; i < list.length ; ++i )
			{
				// addTrailingBackSlash guarantees a separator between the folder path and the
				// entry name.
				String fullpath = addTrailingBackSlash( path.getPath() ) + list[i];
				File f = new File( fullpath );
				if( f.isDirectory() )
				{
					scanDirectory( f, relPath + '/' + list[i], depth+1 );
					continue;
				}
				scanDirectoryFileFound( fullpath, relPath );
			}
		}
		else 
		{
			if( depth == 0 )
			{
				String strError1 = "The following CyleNix compiled menu folder could not be found:\r\n";
				String strError2 = "As a result, this particular menu will not be displayed at the assigned pages.\r\n"; 
				throw( new Exception( strError1 + path + "\r\n\r\n" + strError2 ) );
			}
		}
	}
	
	/**
	 * Strips every leading and trailing slash or backslash, so "/lib/" becomes "lib" and "//"
	 * becomes empty.
	 */
	private String trimSlashes( String input )
	{
		String res = input;
		
		while( res.length() > 0 && (res.charAt(0) == '/' || res.charAt(0) == '\\') )
		{
			res = res.substring( 1 );
		}
		
		while( res.length() > 0 && (res.charAt(res.length()-1) == '/' || res.charAt(res.length()-1) == '\\') )
		{
			res = res.substring( 0, res.length()-1 );
		}
		
		return res;
	}
	
	private void checkFileExistance( String strScript, String strImage  ) throws Exception
	{    	
	    	String strError1 = "The following CyleNix compiled menu could not be found:\r\n";
		String strError2 = "\r\n\r\nAs a result, this particular menu will not be displayed at the assigned pages."; 			
    	// A script that cannot be read throws a warning message naming its full path.
    	if( !LKGeneric.checkFileExist( strScript ) )
    		throw( new Exception( strError1 + strScript + strError2 ) );
	}
	
	/**
	 * Returns the quoted value after awmLibraryPath=: istart finds the tag, the first quote after
	 * it is the tag's own opening quote, and the value runs to the next quote. For
	 * awmLibraryPath='/awmdata/' the result is "awmdata".
	 */
	private String getScriptLibRelPath( String script )
	{
		final String strTag = "awmLibraryPath='";
		
		int istart = script.indexOf( strTag ), iend;

		iend = script.indexOf( "'", istart+1 );
		String res = script.substring( iend+1, script.indexOf( "'", iend+1 ) );
		return trimSlashes( res );
	}
	
	/**
	 * Same extraction as getScriptLibRelPath, for the awmImagesPath= value.
	 */
	private String getScriptImgRelPath( String script )
	{
		final String strTag = "awmImagesPath='";
		int istart = script.indexOf( strTag ), iend;
		
		iend = script.indexOf( "'", istart+1 );
		String res = script.substring( iend+1, script.indexOf( "'", iend+1 ) );
		return trimSlashes( res );
	}

	
    
    private void addAllAssets( )
    {	
    	// Clearing first keeps repeated calls, on each file choice and each publish, from piling
    	// up duplicate assets.
    	removeAllAssets( );
        
        vOtherAssets = new Vector();
		
		String spathname[] = LKGeneric.extractPath( fName );
		String strScriptPath = spathname[0];
		String strScriptName = spathname[1];

		
        try {
        	checkFileExistance(addTrailingBackSlash(strScriptPath) + strScriptName, addTrailingBackSlash(strScriptPath) + "awmmenupath.gif");

			// The script itself is registered at the site root "/".
			iScriptID = MyAssetManager.AddAsset(addTrailingBackSlash(strScriptPath) + strScriptName, AWMASSETTYPE, "/");

			String strScript = LKGeneric.getHTMLString(addTrailingBackSlash(strScriptPath) + strScriptName);
			String strRelativeLibraryPath = getScriptLibRelPath(strScript);
			String strRelativeImagePath = getScriptImgRelPath(strScript);
			// Drops the script text once both folder paths have been read from it.
			strScript = null;
			
			scanDirectory(new File(addTrailingBackSlash(strScriptPath) + strRelativeLibraryPath), strRelativeLibraryPath, 0);
			// The image folder is scanned only when it differs from the library folder, so shared
			// files are not registered twice.
			if (strRelativeImagePath.compareTo(strRelativeLibraryPath) != 0) {
				scanDirectory(new File(addTrailingBackSlash(strScriptPath) + strRelativeImagePath), strRelativeImagePath, 0);
			}
            
        }
        catch( Exception e )
        {
            // Any failure ends up as a warning; assets added before the failure stay registered.
            DMessageBox msgBox = new DMessageBox();
            msgBox.Warning( e.getMessage() );
        }
    }

    private void safeRemoveAsset( int id ) {
    	MyAssetManager.RemoveAsset( id );
    }
    
    /**
     * Resets every id to -1 and vOtherAssets to null, so a second call in a row removes nothing.
     */
    private void removeAllAssets( )
    {
    	if( iScriptID != -1 )
    		safeRemoveAsset( iScriptID );
        if( iImageID != -1 )
        	safeRemoveAsset( iImageID );
        iScriptID = iImageID = -1;
        if( vOtherAssets != null )
        {
        	int i;
        	for( i = 0 ; i < vOtherAssets.size() ; i++ )
        	{
        		int iAsset = ((Integer)vOtherAssets.elementAt( i )).intValue();
                if( iAsset != -1 )
                    safeRemoveAsset( iAsset );
        	}	
        	vOtherAssets = null;
        }
    }
    
    /**
     * Called from onCopy; copies each registered asset and leaves the stored ids unchanged.
     */
    private void copyAllAssets( )
    {
    	if( iScriptID != -1 )
			MyAssetManager.CopyAsset( iScriptID );
		if( iImageID != -1 )
    		MyAssetManager.CopyAsset( iImageID );
		if( vOtherAssets != null )
		{
    		int i;
        		for( i = 0 ; i < vOtherAssets.size() ; i++ )
        	{
        			int iAsset = ((Integer)vOtherAssets.elementAt( i )).intValue();
        			if( iAsset != -1 )
        				MyAssetManager.CopyAsset( iAsset );
        	}
        }
    }
	
	/**
	 * Compares full paths against every other CyleNixCmp instance, never this one.
	 */
	private boolean isAnotherComponentWithSameName( String name )
	{
		ComponentData[] placedComps = new ComponentInfo().getPlacedComponents( FusionAttributes.PAGE_VIEW_COMPONENT.intValue(), new DNode()  );
        
        for( int i = 0  ; i < placedComps.length ; i++ )
        {
        	ComponentData cmpData = placedComps[i];
        	// Only placed components named CyleNix.CyleNixCmp are cast; other component types are
        	// skipped.
        	if( cmpData.getComponentName().compareTo( "CyleNix.CyleNixCmp" ) == 0 )
        	{
				CyleNixCmp cmp = (CyleNixCmp) cmpData.getInstance();
				if( cmp != this )
				{
					if( name.compareTo( cmp.fName ) == 0 )
						return true;
				}
        	}
    	}	
    	
    	return false;
	}
	
	/**
	 * Sets fName to newName on each CyleNixCmp whose fName equals oldName, this instance included.
	 */
	private void replaceAWMNameInComponents( String oldName, String newName )
	{
		ComponentData[] placedComps = new ComponentInfo().getPlacedComponents( FusionAttributes.PAGE_VIEW_COMPONENT.intValue() );
        
        for( int i = 0  ; i < placedComps.length ; i++ )
        {
        	ComponentData cmpData = placedComps[i];
        	if( cmpData.getComponentName().compareTo( "CyleNix.CyleNixCmp" ) == 0 )
        	{
				CyleNixCmp cmp = (CyleNixCmp) cmpData.getInstance();
				
				if( oldName.compareTo( cmp.fName ) == 0 )
				{
					cmp.fName = newName;
				}
        	}
    	}
	}

	/**
	 * Rejects a file name that another instance uses from a different folder: C:\a\menu.js against
	 * D:\b\menu.js gives false. An exact duplicate path passes here and is caught by
	 * isAnotherComponentWithSameName instead.
	 */
	private boolean isNameValid( String newName )
	{
		ComponentData[] placedComps = new ComponentInfo().getPlacedComponents( FusionAttributes.PAGE_VIEW_COMPONENT.intValue() );
        
        for( int i = 0  ; i < placedComps.length ; i++ )
        {
        	ComponentData cmpData = placedComps[i];
        	if( cmpData.getComponentName().compareTo( "CyleNix.CyleNixCmp" ) == 0 )
        	{
				CyleNixCmp cmp = (CyleNixCmp) cmpData.getInstance();
				if( cmp != this ) {
					String[] paths1 = LKGeneric.extractPath( cmp.fName );
					String[] paths2 = LKGeneric.extractPath( newName );
					if( paths1[0].compareTo(paths2[0]) != 0 )
						if( paths1[1].compareTo( paths2[1] ) == 0 )
							return false;
				}
        	}
    	}
    	return true;
	}

	/**
	 * On either rejection fName becomes "", so onDrop adds no placeholder; a cancelled dialog,
	 * giving null or empty, leaves fName unchanged.
	 */
	private void presentManager()
    {
    	NFileDialog dialog = new NFileDialog();
        String strJavaScriptFile = dialog.showFileDlg( true, "Menus compiled with CyleNix (*.js)|*.js" );
        if (strJavaScriptFile != null && strJavaScriptFile.compareTo("") != 0) {
            String sName = strJavaScriptFile;
			if( isAnotherComponentWithSameName( sName ) )
			{
				DMessageBox msgBox = new DMessageBox();
				msgBox.Warning( "Menu cannot be inserted.\r\n\r\nYou already use the same menu inside this page.\r\nYou can insert multiple menus in the same page only if they are compiled under different names." );	
				fName = "";
				return;
			}	
			if( !isNameValid( sName ) ) {
				DMessageBox msgBox = new DMessageBox();
				msgBox.Warning( "Menu cannot be inserted.\r\n\r\nYour site already uses another menu under the same name.\r\nPlease compile this menu under a different name in order to use it." );	
				fName = "";
				return;
			}
            fName = sName;
			addAllAssets();
		}
    }
	
	//********************************************************************************
	//Overriden methods
	//********************************************************************************
	public String onInstall( DAssetManager anAssetManager, String aCodeBase )
    {
    	// Stores the asset manager that every later asset call uses.
    	MyAssetManager = anAssetManager;
    	return( "CyleNix Component" );
	}
	
	public void onDrop( DLayout aLayout, DRect aRect, int aDrop )
    {
		try{
			// Any aDrop value other than 1 returns before the dialog opens.
			if( aDrop != 1 ) return;
			presentManager();
			if( fName.compareTo( "" ) == 0 ) return;
			fDesignModePicture = new DDrawPicture();
			fDesignModePicture.SetPositionRect(aRect.getLeft(), aRect.getTop(), aRect.getRight(), aRect.getBottom());
			fDesignModePicture.setStretch( 2  );
			fDesignModePicture.setImageFile( fDesignModePicture.getCodeBase() + kDesignModePictureName ); 
			aLayout.AddObject( fDesignModePicture );
		}
		catch( Exception e )
        {
            DMessageBox msgBox = new DMessageBox();
            msgBox.Warning( e.getMessage() );
        }
    }

    /**
     * Declares three properties in the order open, path, name; the open one has type "Set(|)" and
     * the other two are strings.
     */
    public void onInspect( CStringArray aNames, CStringArray aTypes )
    {
        aNames.Set( kOpenPropertyName );
        aTypes.Set( "Set(|)" );
  	  	aNames.Set( kPathPropertyName );
    	aTypes.Set( "String" );
    	aNames.Set( kNamePropertyName );
    	aTypes.Set( "String" );
	}
	
    public String PropertyListener( String anEvent, String aValue, int aGet, int aPropIndex, IDInspector anInspector )
    {
    	// With aGet equal to 1, path and name are read back from fName via extractPath:
    	// C:\m\Top.js gives "C:\m\" and "Top.js". Otherwise, setting the open property reopens the
    	// file dialog; all other cases return "".
    	if( aGet == 1 )
    	{
    		if( anEvent.compareTo( kPathPropertyName ) == 0 )
			{
				String[] strPath = LKGeneric.extractPath( fName );
				return strPath[0];
			}
			else if( anEvent.compareTo( kNamePropertyName ) == 0 )
			{
				String[] strPath = LKGeneric.extractPath( fName );
				return strPath[1];
			}	
    	}
		else if( anEvent.compareTo( kOpenPropertyName ) == 0 )
            presentManager();
        return "";
    }


/**
 * Strips a final ".js" in any letter case: "Top.JS" gives "Top", and ".js" alone gives "".
 * AWMPublishing adds ".js" back when matching the tag.
 */
private String removeTrailingJS( String s )
{
	String temp = s.toLowerCase();
	if( temp.length() > 3 ) temp = temp.substring( temp.length()-3 );
	if( temp.compareTo( ".js" ) == 0 ) return s.substring( 0, s.length()-3 );
	return s;
}
	
	/**
	 * Skips the first line, returns the second with one double quote removed at each end as
	 * results[0], and the third as results[1]. Any IOException, including a missing file, becomes
	 * an Exception naming awmFile.
	 */
	public static String[] extractScriptFileFromAWM( String awmFile ) throws Exception
	{
		String[] results = null;
		BufferedReader in = null;

		try
		{
			results = new String[2];
			in = new BufferedReader(new FileReader(awmFile));
			in.readLine();
			results[0] = in.readLine();
			if( results[0].charAt(0) == '"' ) results[0] = results[0].substring(1);
			if( results[0].charAt(results[0].length()-1) == '"' ) results[0] = results[0].substring(0, results[0].length()-1);
			results[1] = in.readLine();
		}
		catch( IOException e )
		{
		    	String strError1 = "The following CyleNix project could not be found:\r\n";
			String strError2 = "As a result, the menu will not be displayed at the assigned pages.\r\n"; 
			String strError3 = "When you re-publish please make sure that the CyleNix project is located at the specified folder."; 				
			throw( new Exception( strError1 + awmFile + "\r\n" + strError2 + strError3 ) );
		}
		finally
		{
			if( in != null ) in.close();
		}
		
		return results;
	}

    /**
     * Rebuilds the assets so their locations are current before they are written into the page.
     */
    public void onPublish( DAssetManager anAssetManager, int aPublishContext )
    {
    try
		{
    	removeAllAssets();
        addAllAssets();

        String strSpan = "";
        String strPaths = "";
        if (fName.compareTo("") != 0) {
            if (LKGeneric.checkFileExist(fName)) {
                String[] strPath = LKGeneric.extractPath(fName);
                String cleanName = removeTrailingJS(strPath[1]);
                // For C:\m\Top.js this produces CyleNixTag='Top.js' here and id='awmAnchor-Top' in
                // the span, which are the two strings AWMPublishing searches for.
                strPaths = " CyleNixTag='" + strPath[1] + "'" +
                        " AWMJSPATH='" + MyAssetManager.GetAssetLocation(iScriptID, 0, 0) + "'" +
                        " AWMIMGPATH='" + MyAssetManager.GetAssetLocation(iImageID, 0, 0) + "'";
                strSpan = "<span id='awmAnchor-" + cleanName + "'>&nbsp;</span>";
                // The tags sit inside an HTML comment opened before the picture and closed after
                // it, with the anchor span placed after the comment.
                fDesignModePicture.setHTMLBefore("<!--");
                fDesignModePicture.setHTMLAfter(strPaths + "--> " + strSpan);
            }
        }
		}
		catch( Exception e )
		{
            DMessageBox msgBox = new DMessageBox();
            msgBox.Warning( e.getMessage() );			
		}
    }
    
    public void onCopy()
    {
        copyAllAssets();
    }
    
    protected void onFinalize()
    {
    	// Removes this instance's assets before dropping the manager reference those calls need.
    	removeAllAssets();
    	MyAssetManager = null;
    }

	//Your data fields.
	
    private DAssetManager MyAssetManager = null;
    
    /**
     * -1 means no asset; every remove and copy path checks for it first.
     */
    private int iScriptID = -1;
    private int iImageID = -1;
    /**
     * Null before the first addAllAssets and after each removeAllAssets.
     */
    private Vector vOtherAssets = null;
}
