package CyleNix;

import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DMessageBox;
import com.netobjects.nfc.api.DPublishView;
import com.netobjects.nfc.api.PublishComponent;
import com.netobjects.nfc.api.PublishGen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * Publish hook that rewrites every published page, inserting the CyleNix linking code for each
 * menu anchor that CyleNixCmp left in the page.
 */
public class AWMPublishing extends PublishComponent
{
    DPublishView myPublishView;
	DAssetManager myAssetManager;
	
	final String AWMASSETTYPE = "AWM";
	
    private boolean needsRepublishing = false;
    
	public void onEnable( DPublishView aPublishView, DAssetManager anAssetManager )
    {
        myPublishView = aPublishView;
		myAssetManager = anAssetManager;
    }

    public void onPrePublish( PublishGen aPublishGen )
    {
	}

    public void onPostPublish( Vector published, PublishGen aPublishGen )
    {
		if( needsRepublishing ) return;
		
		int size = published.size();
		
		try 
		{
			// Each element is the path of a published page as a String; the page is read, changed
			// in memory and written back under the same path.
			for( int i = 0 ;  i < size ; ++i )
			{ 
				String filename =  (String) published.elementAt( i );
				String before = getHTMLString( filename );
				if( before == null ) throw( new Exception( "Cannot read " + filename ) );
				String after = addMenuStab( filename, before );			
				if( !writeHTMLFile( after, filename ) ) throw( new Exception( "Cannot write " + filename ) );
			}
		}
		catch( Exception err )
		{
			DMessageBox box = new DMessageBox();
			box.Warning( err.getMessage() );
			aPublishGen.cancelPublish();
		}	
    }

    public void onFinalize()
    {
        myPublishView = null;
    }
	
	/**
	 * The menu id runs from just after the marker up to the next single quote, so
	 * "awmAnchor-menu1'" gives "menu1".
	 */
	public String addMenuStab( String filename, String html ) throws Exception
	{
		String menuSign = "awmAnchor-";
		int pos = -1;
		while( (pos = html.indexOf( menuSign, pos+1 )) != -1 )
		{
			// With no quote after the marker, substring throws and the caller cancels the publish.
			String menuid = html.substring( pos+menuSign.length(), html.indexOf( "'", pos ) );
			int slen = html.length();
			html = addMenuStabfor( filename, html, menuid );
			// The block goes in right after BODY, ahead of this anchor, so the anchor moves right
			// by the inserted length. Advancing pos by that growth keeps the next search from
			// finding the same anchor again and looping forever.
			pos += html.length() - slen;
		}
	
		return html;
	}


	/**
	 * Appends ".js" unless the name already ends with it, ignoring case: "menu" gives "menu.js"
	 * and "MENU.JS" is kept as is.
	 */
	private String addTrailingJS( String name ) {
		String strExtension = "";
		
		if( name.length() > 3 )
			strExtension = name.substring( name.length()-3 );
		else
			strExtension = name;
		
		strExtension = strExtension.toLowerCase();		
		if( strExtension.compareTo( ".js" ) != 0 ) return name + ".js";
		return name;
	}
	

	/**
	 * Finds the CyleNixTag whose value equals the menu name plus ".js", ignoring case. It returns
	 * {file name, script path, image path}, or null when no tag matches.
	 */
	private String[] extractInfoTags( String strHTML, String menuname )
	{
		String[] TAGS =  { "CyleNixTag", "AWMJSPATH", "AWMIMGPATH" };
		
		int ipos = 0;
		int ipos2, inextpos;
		String tag;
		do
		{
			ipos = strHTML.indexOf( TAGS[0], ipos );
			
			if( ipos == -1 ) return null;
			
			// Skips the tag name and the two characters "='", the form written by
			// CyleNixCmp.onPublish.
			ipos += TAGS[0].length()+2;
			inextpos = strHTML.indexOf( "'", ipos );
			tag = strHTML.substring( ipos, inextpos );
		}while( tag.compareToIgnoreCase( addTrailingJS(menuname) ) != 0 );
		
		String res[] = new String[3];
		res[0] = tag;
		// both path tags are searched from the position right after the matching menu tag
		ipos2 = strHTML.indexOf( TAGS[1], ipos )+TAGS[1].length()+2;
		res[1] = strHTML.substring( ipos2, strHTML.indexOf( "'", ipos2 ) );
		
		ipos2 = strHTML.indexOf( TAGS[2], ipos )+TAGS[2].length()+2;
		res[2] = strHTML.substring( ipos2, strHTML.indexOf( "'", ipos2 ) );
		
		return res;		
	}


	/**
	 * Inserts one linking block right after the first BODY tag. With several menus, each later
	 * block lands ahead of the earlier ones.
	 */
	private String addMenuStabfor( String filename, String html, String id ) throws Exception
	{
		final String PRODUCTID = "FUS";
		final String BUILDID = "2";
		int pos;

		String[] strTags = extractInfoTags( html, id );
		if( strTags == null ) throw( new Exception( "Cannot find the CyleNixTag of " + id + " in " + filename ) );
					
		String strStab = "\r\n<!-- DO NOT MOVE! The following CyleNix linking code section must always be placed right AFTER the BODY tag-->\r\n" +
									   "<!-- ******** BEGIN CYLENIX CODE FOR "+id+" ******** -->\r\n" +
									   "<script type='text/javascript'>var MenuLinkedBy='CyleNix ["+ BUILDID + "]',awmMenuName='" + id + "',awmBN='"+PRODUCTID+"';awmAltUrl='';</script><script charset='UTF-8' src='"+strTags[1]+"' language='JavaScript1.2' type='text/javascript'></script><script type='text/javascript'>awmBuildMenu();</script>\r\n" +
									   "<!-- ******** END CYLENIX CODE FOR "+id+" ******** -->";
		// Positions are found in an uppercased copy so the match ignores case, then applied to the
		// original html.
		String text = html.toUpperCase();			
		pos = text.indexOf( "<BODY" );
		if( pos == -1 )
		{
			throw( new Exception( "Cannot find <BODY> tag in " + filename ) );
		}
		pos = text.indexOf( ">", pos );
		++pos;	
		html = html.substring( 0, pos ) + strStab + html.substring( pos );
		
		return html;
	}
	
    
	public String getHTMLString( String theFilePath )
	{
		return LKGeneric.getHTMLString( theFilePath );
	}
	
	/**
	 * Writes to a "mod_" sibling first, so the original is deleted only after the new content is
	 * fully written. The new content uses the platform default encoding. It returns false when the
	 * new content could not be written or put in place under the page's name.
	 */
	public boolean writeHTMLFile( String buffer, String theFilePath )
	{
		try
		{
			File myFile = new File( theFilePath );
			File myOutFile = new File( myFile.getParent() + File.separator + "mod_" + myFile.getName() );
			OutputStreamWriter myWriter = new OutputStreamWriter( new FileOutputStream( myOutFile ) );
			try
			{
				myWriter.write( buffer );
			}
			finally
			{
				myWriter.close();			
			}
			myFile.delete();
			return myOutFile.renameTo( myFile );
		}
		catch(Throwable t)
		{
			return false;
		}
	}
}
