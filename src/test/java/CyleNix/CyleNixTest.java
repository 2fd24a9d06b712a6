/*
 * Tests the menu component and the publish component by calling them in the order a host does:
 * install, place, drop, inspect, publish, copy and finalize. Each test builds menu scripts in a
 * temporary folder, with a library folder and an image folder beside them, and answers the file
 * dialog through standard input. The tests then check three things: registrations in the shared
 * asset manager, pictures on the shared layout, and warnings captured from standard output.
 * ComponentInfo, DNode and DDrawPicture keep static state, so setup and teardown reset it around
 * every test.
 */
package CyleNix;

import static org.junit.jupiter.api.Assertions.*;

import com.netobjects.nfc.api.CStringArray;
import com.netobjects.nfc.api.ComponentInfo;
import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DDrawPicture;
import com.netobjects.nfc.api.DLayout;
import com.netobjects.nfc.api.DNode;
import com.netobjects.nfc.api.DPublishView;
import com.netobjects.nfc.api.DRect;
import com.netobjects.nfc.api.PublishGen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the components as the host does, through the stand-in API, on menus and pages made in a
 * temporary folder.
 */
class CyleNixTest
{
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so script paths never clash
	 * between tests.
	 */
	@TempDir
	Path dir;

	final DAssetManager assets = new DAssetManager();
	final DLayout layout = new DLayout();
	/**
	 * Every component a test placed, so tearDown can take each off ComponentInfo's static list and
	 * publishPage can publish each.
	 */
	final Vector<CyleNixCmp> placed = new Vector<CyleNixCmp>();
	/**
	 * Receives everything printed, including DMessageBox warnings, whose text the tests search
	 * for.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Taken when the test instance is built, before setUp swaps System.out, so tearDown can put
	 * the real stream back.
	 */
	final PrintStream systemOut = System.out;
	String codeBase;

	@BeforeEach
	void setUp() throws Exception
	{
		// The folder holding the placeholder picture on the test classpath, ending in a separator;
		// the drop test expects the layout picture to be this folder plus Fusion_placeholder.gif.
		codeBase = new File( getClass().getResource( "/Fusion_placeholder.gif" ).toURI() ).getParent() + File.separator;
		DDrawPicture.setCodeBase( codeBase );
		// Autoflush, so each println reaches console before an assertion reads it.
		System.setOut( new PrintStream( console, true ) );
	}

	@AfterEach
	void tearDown()
	{
		System.setOut( systemOut );
		// Without this, components left on the static list would make later tests see the same
		// menu already on the page.
		placed.forEach( ComponentInfo::remove );
		// The refusal test switches the edited page to "other", and every DNode made afterwards
		// would carry it.
		DNode.setEditedPage( "index" );
	}

	// A menu script under the temporary folder, with one file in its library and one in its image folder.
	String menu( String script, String lib, String img ) throws Exception
	{
		// The library and image folders resolve against the script's folder, not the temporary
		// folder: "menus/menu.js" with lib "awmdata" gives <dir>/menus/awmdata.
		Path file = dir.resolve( script ), root = file.getParent();
		Files.createDirectories( root.resolve( img ) );
		Files.createDirectories( root.resolve( lib ) );
		Files.writeString( root.resolve( lib ).resolve( "awmmenu.css" ), "css" );
		Files.writeString( root.resolve( img ).resolve( "a.gif" ), "gif" );
		// The second line names both folders with a leading slash; the tests expect them
		// registered without it, as "awmdata:awmmenu.css".
		Files.writeString( file, "var x;\nawmLibraryPath='/" + lib + "';awmImagesPath='/" + img + "';\n" );
		return file.toString();
	}

	static void answer( String aPath )
	{
		// Must come before any call that opens the file dialog, which reads exactly one line; an
		// empty path makes an empty line, which the dialog takes as Cancel.
		System.setIn( new ByteArrayInputStream( (aPath + "\n").getBytes() ) );
	}

	// Installs a component, places it on the page being edited and drops it, choosing aPath.
	CyleNixCmp drop( String aPath )
	{
		CyleNixCmp cmp = new CyleNixCmp();
		cmp.onInstall( assets, codeBase );
		ComponentInfo.place( cmp );
		placed.add( cmp );
		answer( aPath );
		// A 100 by 20 rectangle, so each picture's img tag gets width 100 and height 20.
		cmp.onDrop( layout, new DRect( 0, 0, 100, 20 ), 1 );
		return cmp;
	}

	// Each registration as "folder:file name".
	List<String> registered()
	{
		// Keeps registration order; the script is registered with relPath "/", giving "/:menu.js".
		return assets.getAssets().stream().map( a -> a.relPath + ":" + new File( a.file ).getName() ).collect( Collectors.toList() );
	}

	// Publishes the placed components and one page holding their pictures, then runs the publish component.
	PublishGen publishPage( Path page, String head, String tail ) throws Exception
	{
		// Must run before the page is written, since publishing sets the HTML around each picture
		// that pictures() puts into the page.
		for( CyleNixCmp cmp : placed )
			cmp.onPublish( assets, 0 );
		Files.createDirectories( page.getParent() );
		Files.writeString( page, head + pictures() + tail );
		AWMPublishing publishing = new AWMPublishing();
		PublishGen gen = new PublishGen();
		// The publish component is enabled with the same asset manager, then given the written
		// page after publishing; gen records whether it cancelled.
		publishing.onEnable( new DPublishView(), assets );
		publishing.onPrePublish( gen );
		publishing.onPostPublish( new Vector<String>( List.of( page.toString() ) ), gen );
		publishing.onFinalize();
		return gen;
	}

	String pictures()
	{
		// Joined with CRLF in placement order; the linking tests compare the rewritten page
		// against this same text.
		return layout.getObjects().stream().map( DDrawPicture::getHTML ).collect( Collectors.joining( "\r\n" ) );
	}

	@Test
	void installKeepsTheAssetManagerThatDropsRegisterInto() throws Exception
	{
		CyleNixCmp cmp = new CyleNixCmp();
		assertEquals( "CyleNix Component", cmp.onInstall( assets, codeBase ) );
		ComponentInfo.place( cmp );
		placed.add( cmp );
		answer( menu( "menus/menu.js", "awmdata", "awmdata/img" ) );
		cmp.onDrop( layout, new DRect( 0, 0, 100, 20 ), 1 );
		// Proves the drop used the asset manager handed to onInstall, since no other was given.
		assertTrue( registered().contains( "/:menu.js" ) );
	}

	@Test
	void dropRegistersTheMenuAndPutsThePlaceholderOnTheLayout() throws Exception
	{
		String script = menu( "menus/menu.js", "awmdata", "awmdata/img" );
		drop( script );
		// Reading the script back must give the file's exact contents.
		assertEquals( Files.readString( Path.of( script ) ), LKGeneric.getHTMLString( script ) );
		assertTrue( registered().containsAll( List.of( "/:menu.js", "awmdata:awmmenu.css", "awmdata/img:a.gif" ) ), registered().toString() );
		// Each registration points at a file that exists, i.e. the ones menu() wrote.
		assertTrue( assets.getAssets().stream().allMatch( a -> new File( a.file ).isFile() ) );
		assertEquals( 1, layout.getObjects().size() );
		String image = layout.getObjects().get( 0 ).getImageFile();
		assertEquals( codeBase + "Fusion_placeholder.gif", image );
		assertTrue( new File( image ).isFile() );
	}

	@Test
	void dropRefusesTheSameMenuOnThePageAndTheSameNameFromAnotherFolder() throws Exception
	{
		String first = menu( "menus/menu.js", "awmdata", "awmdata/img" );
		drop( first );
		int assetsBefore = assets.getAssets().size();

		// The same script on the same page is refused.
		CyleNixCmp same = drop( first );
		assertTrue( console.toString().contains( "You already use the same menu inside this page." ) );
		// A different folder but the same file name, menu.js, is refused across the whole site.
		CyleNixCmp other = drop( menu( "other/menu.js", "awmdata", "awmdata/img" ) );
		assertTrue( console.toString().contains( "Your site already uses another menu under the same name." ) );
		for( CyleNixCmp refused : List.of( same, other ) )
			assertEquals( "", refused.PropertyListener( CyleNixCmp.kNamePropertyName, "", 1, 2, null ) );
		assertEquals( 1, layout.getObjects().size() );
		assertEquals( assetsBefore, assets.getAssets().size() );

		// A cancelled dialog adds neither a picture nor an asset.
		drop( "" );
		assertEquals( 1, layout.getObjects().size() );
		assertEquals( assetsBefore, assets.getAssets().size() );

		// DNode compares page names, so the same script on page "other" is no longer a duplicate
		// and is placed.
		DNode.setEditedPage( "other" );
		drop( first );
		assertEquals( 2, layout.getObjects().size() );
	}

	@Test
	void dropWarnsOfAMissingScriptAndAMissingLibraryFolder() throws Exception
	{
		String missing = dir.resolve( "none/menu.js" ).toString();
		drop( missing );
		assertTrue( console.toString().contains( "compiled menu could not be found:\r\n" + missing ) );

		String script = menu( "menus/other.js", "lib", "img" );
		// The file goes first, because Files.delete fails on a folder that is not empty.
		Files.delete( dir.resolve( "menus/lib/awmmenu.css" ) );
		Files.delete( dir.resolve( "menus/lib" ) );
		drop( script );
		assertTrue( console.toString().contains( "compiled menu folder could not be found:\r\n" + dir.resolve( "menus/lib" ) ) );
	}

	@Test
	void anImageFolderThatIsTheLibraryFolderIsRegisteredOnce() throws Exception
	{
		// With the image folder equal to the library folder, each file is registered once: three
		// registrations, not four.
		drop( menu( "menus/menu.js", "awmdata", "awmdata" ) );
		// Sorted, because the order of files within one folder is not what is being checked.
		assertEquals( List.of( "/:menu.js", "awmdata:a.gif", "awmdata:awmmenu.css" ), registered().stream().sorted().collect( Collectors.toList() ) );
	}

	@Test
	void inspectAnswersTheMenuAndChoosingAgainReplacesItsAssets() throws Exception
	{
		CyleNixCmp cmp = drop( menu( "menus/menu.js", "awmdata", "awmdata/img" ) );
		CStringArray names = new CStringArray(), types = new CStringArray();
		cmp.onInspect( names, types );
		assertEquals( List.of( "[Double-click here to browse]", "Compiled Menu Path", "Compiled Menu File" ), names );
		// The browse entry has type "Set(|)"; the two paths are plain strings, in the same order
		// as the names.
		assertEquals( List.of( "Set(|)", "String", "String" ), types );
		// A get (1) of property 1 gives the script's folder with a trailing separator.
		assertEquals( dir.resolve( "menus" ) + File.separator, cmp.PropertyListener( names.get( 1 ), "", 1, 1, null ) );
		assertEquals( "menu.js", cmp.PropertyListener( names.get( 2 ), "", 1, 2, null ) );

		answer( menu( "next/next.js", "lib", "img" ) );
		// A set (0) of the browse entry opens the dialog again, which reads the path answered just
		// above.
		cmp.PropertyListener( names.get( 0 ), "[Double-click here to browse]", 0, 0, null );
		assertEquals( "next.js", cmp.PropertyListener( names.get( 2 ), "", 1, 2, null ) );
		// Exact equality: the old menu's three registrations are gone, and the new ones come in
		// the order script, library, image.
		assertEquals( List.of( "/:next.js", "lib:awmmenu.css", "img:a.gif" ), registered() );
	}

	@Test
	void publishWritesTheTagAndTheAnchorAroundThePicture() throws Exception
	{
		CyleNixCmp cmp = drop( menu( "menus/menu.js", "awmdata", "awmdata/img" ) );
		cmp.onPublish( assets, 0 );
		String html = pictures();
		assertTrue( html.startsWith( "<!--<img " ), html );
		// The img tag is wrapped in an HTML comment carrying the script name, then followed by an
		// anchor span named after the script without its extension.
		assertTrue( html.endsWith( "> CyleNixTag='menu.js' AWMJSPATH='menu.js' AWMIMGPATH=''--> <span id='awmAnchor-menu'>&nbsp;</span>" ), html );
	}

	@Test
	void publishWritesNothingForAnUnreadableScript() throws Exception
	{
		String script = menu( "menus/menu.js", "awmdata", "awmdata/img" );
		CyleNixCmp cmp = drop( script );
		// Deleting the script after the drop leaves the picture as a plain img tag when published.
		Files.delete( Path.of( script ) );
		cmp.onPublish( assets, 0 );
		assertTrue( pictures().startsWith( "<img " ) );
		assertFalse( pictures().contains( "CyleNixTag" ) );
	}

	@Test
	void linkingInsertsTheBlockRightAfterBodyAndWritesThePageBackInPlace() throws Exception
	{
		drop( menu( "menus/menu.js", "awmdata", "awmdata/img" ) );
		Path page = dir.resolve( "site/index.html" );
		// An upper-case BODY with an attribute, plus non-ASCII text, checks the tag search and the
		// page encoding.
		assertFalse( publishPage( page, "<html>\r\n<BODY class='x'>\r\n<p>\u00e9t\u00e9</p>", "</body></html>" ).isCancelled() );
		String html = Files.readString( page );
		String block = "\r\n<!-- DO NOT MOVE! The following CyleNix linking code section must always be placed right AFTER the BODY tag-->\r\n" +
			"<!-- ******** BEGIN CYLENIX CODE FOR menu ******** -->\r\n<script type='text/javascript'>var MenuLinkedBy='CyleNix [2]',awmMenuName='menu',awmBN='FUS';awmAltUrl='';</script>" +
			"<script charset='UTF-8' src='menu.js' language='JavaScript1.2' type='text/javascript'></script><script type='text/javascript'>awmBuildMenu();</script>\r\n" +
			"<!-- ******** END CYLENIX CODE FOR menu ******** -->";
		// The block goes right after the body tag's closing bracket; every other character, é
		// included, comes back unchanged.
		assertEquals( "<html>\r\n<BODY class='x'>" + block + "\r\n<p>\u00e9t\u00e9</p>" + pictures() + "</body></html>", html );
		assertFalse( html.contains( "\0" ) );
		// No leftover file beside the page, such as the mod_ copy the page is written through.
		assertEquals( List.of( "index.html" ), List.of( page.getParent().toFile().list() ) );
	}

	@Test
	void linkingGivesEachMenuOnAPageItsBlockAfterBodyWhateverTheCaseOfItsExtension() throws Exception
	{
		drop( menu( "a/first.js", "awmdata", "awmdata/img" ) );
		// An upper-case .JS extension must still be linked.
		drop( menu( "b/Second.JS", "awmdata", "awmdata/img" ) );
		Path page = dir.resolve( "site/index.html" );
		assertFalse( publishPage( page, "<html><body>", "</body></html>" ).isCancelled(), console.toString() );
		String html = Files.readString( page );
		assertTrue( html.startsWith( "<html><body>\r\n<!-- DO NOT MOVE!" ) );
		int second = html.indexOf( "src='Second.JS'" ), first = html.indexOf( "src='first.js'" ), anchor = html.indexOf( "<!--<img" );
		// The second menu's block lands nearer the body tag than the first's, and both come before
		// the picture.
		assertTrue( second > 0 && second < first && first < anchor, html );
	}

	@Test
	void linkingAPageWithoutBodyOrThatCannotBeWrittenWarnsAndCancelsThePublish() throws Exception
	{
		drop( menu( "menus/menu.js", "awmdata", "awmdata/img" ) );
		Path page = dir.resolve( "site/index.html" );
		assertTrue( publishPage( page, "<html>", "</html>" ).isCancelled() );
		assertTrue( console.toString().contains( "Cannot find <BODY> tag in " + page ) );
		// With no body tag the page is left exactly as written.
		assertEquals( "<html>" + pictures() + "</html>", Files.readString( page ) );

		// A folder in the way of the "mod_" file makes the write fail.
		Files.createDirectory( page.resolveSibling( "mod_index.html" ) );
		// Each publishPage call publishes the placed components again; the write fails and the
		// publish is cancelled.
		assertTrue( publishPage( page, "<html><body>", "</body></html>" ).isCancelled() );
		assertTrue( console.toString().contains( "Cannot write " + page ) );
	}

	@Test
	void copyCopiesEachRegisteredAsset() throws Exception
	{
		CyleNixCmp cmp = drop( menu( "menus/menu.js", "awmdata", "awmdata/img" ) );
		List<String> before = registered();
		cmp.onCopy();
		// onCopy registers each asset once more, so three registrations become six.
		assertEquals( 2 * before.size(), registered().size() );
		// The copies come after the originals.
		assertTrue( registered().subList( before.size(), 2 * before.size() ).containsAll( before ) );
	}

	@Test
	void finalizeRemovesEachRegisteredAsset() throws Exception
	{
		CyleNixCmp cmp = drop( menu( "menus/menu.js", "awmdata", "awmdata/img" ) );
		cmp.onFinalize();
		// Every registration the drop made is removed.
		assertEquals( List.of(), registered() );
	}

	@Test
	void projectFileGivesTheScriptWithoutQuotesAndTheThirdLine() throws Exception
	{
		Path project = dir.resolve( "menu.awm" );
		// The script path, in quotes, is on the second line and the library path on the third.
		Files.writeString( project, "CyleNix project\n\"C:\\menus\\menu.js\"\n/awmdata\n" );
		assertArrayEquals( new String[] { "C:\\menus\\menu.js", "/awmdata" }, CyleNixCmp.extractScriptFileFromAWM( project.toString() ) );

		String missing = dir.resolve( "none.awm" ).toString();
		Exception e = assertThrows( Exception.class, () -> CyleNixCmp.extractScriptFileFromAWM( missing ) );
		// A missing project raises an exception whose message has CRLF before the path.
		assertTrue( e.getMessage().contains( "project could not be found:\r\n" + missing ) );
	}
}
