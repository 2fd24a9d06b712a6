/*
 * Static file helpers shared by CyleNixCmp and AWMPublishing: trimming slashes, testing
 * readability, splitting a path into folder and file name, and reading a whole file into a string.
 */
package CyleNix;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LKGeneric
{    
	//Trim slashes and backslashes from beginning and end
	public static String trimSlashes( String input )
	{
		String res = input;
		
		while( res.length() > 0 && (res.charAt(0) == '/' || res.charAt(0) == '\\') )
			res = res.substring( 1 );
		while( res.length() > 0 && (res.charAt(res.length()-1) == '/' || res.charAt(res.length()-1) == '\\') )
			res = res.substring( 0, res.length()-1 );
		return res;	
	}
			
	/**
	 * True only when the file exists and can be read; a missing file gives false rather than an
	 * exception.
	 */
	public static boolean checkFileExist( String strfile )
	{  	
    	File file = new File( strfile );
    	return file.canRead();
	}
    
    /**
     * Splits at the last backslash or platform separator: "C:\menus\m.js" gives {"C:\menus\", "m.js"}.
     * A name without one gives {"", fullname}.
     */
    public static String[] extractPath( String fullname )
    {    	
    	int i;
    	// The loop body is empty: i stops at the last separator, or reaches -1 when there is none.
    	for( i = fullname.length()-1 ; i >= 0 && fullname.charAt(i) != '\\' && fullname.charAt(i) != File.separatorChar ; i-- );
    	if( i >= 0 )
    	{
    		String[] res = { "", "" };
    		res[0] = fullname.substring( 0, i+1 );
    		res[1] = fullname.substring( i+1, fullname.length() );
    		return res;
    	}
		String[] res = { "", "" };
		res[0] = "";
		res[1] = fullname;
   		return res;
    }
    
	/**
	 * Reads the file in one read call, using the platform default encoding, into a buffer sized
	 * from the byte length, which is at least the number of chars decoded. Any failure returns
	 * null. An empty file also returns null, since read gives -1 and the String constructor then
	 * throws.
	 */
	public static String getHTMLString( String theFilePath )
	{
		try
		{
			File myFile = new File( theFilePath );
			FileInputStream myInputStream = new FileInputStream( myFile );
			InputStreamReader myReader = new InputStreamReader( myInputStream );
			try
			{
				long fileLength = myFile.length();
				char buffer[] = new char[ (int) fileLength + 2 ];
				int read = myReader.read( buffer, 0, (int) fileLength );
				return new String( buffer, 0, read );
			}
			finally
			{
				myReader.close();
			}
		}
		catch(Throwable t)
		{
			return null;
		}
	}
}
