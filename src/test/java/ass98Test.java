/*
 * Drives the ass98 applet from JUnit, with the test object acting as both its applet stub and its
 * context. A setup run once per class writes one-colour and patterned pictures into a temporary
 * folder. Each test gets a fresh show whose init runs with System.out captured. Helpers then
 * either let the show's run thread compute frames (from, play, computed) or stop it and draw one
 * frame (draw) into a 600 by 300 screen. Tests check that screen, the show's buffers and fields,
 * and the recorded status and sound calls.
 */
import java.applet.*;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.*;
import static org.junit.Assert.*;

/**
 * Plays the show with the test as its host: pictures from a folder the test makes (PNG data under
 * the names the show asks for), showStatus and the soundtrack's calls recorded, and update drawing
 * into screen.
 */
public class ass98Test implements AppletStub, AppletContext
{
	/**
	 * Made once for the whole class and shared by every test; getCodeBase resolves the show's
	 * relative picture and sound names against it.
	 */
	static File folder;
	ass98 show = new ass98();
	/**
	 * Every showStatus string in call order, so tests can check which frames were announced and in
	 * what order.
	 */
	List<String> status = new ArrayList<>();
	/**
	 * Each AudioClip call as "play", "loop" or "stop" followed by the clip's URL.
	 */
	List<String> sound = new ArrayList<>();
	BufferedImage screen;
	/**
	 * Whatever init wrote to System.out, kept for the banner check.
	 */
	String printed;

	@BeforeClass
	public static void pictures() throws IOException
	{
		folder = Files.createTempDirectory("ass98").toFile();
		new File(folder, "images").mkdir();
		picture("isodollari", 600, 300, 0x203040);
		picture("dolla-1", 100, 20, 0xff0000);
		picture("h-town", 100, 20, 0x00ff00);
		picture("floss", 100, 20, 0x0000ff);
		// All four patterned pictures hold identical pixels, so a test reading any of them can
		// expect pattern(x, y).
		for (String name : new String[] {"dollaz3", "dollaz2", "isod1", "isod2"}) picture(name, 256, 256, -1);
		// Files kassui0000, kassui0002 up to kassui0098, with picture i filled with colour i + 1,
		// so a pixel value tells which picture in the sequence was drawn.
		for (int i = 0; i < 50; i++) picture(String.format("images/kassui%04d", i * 2), 2, 2, i + 1);
	}

	/** A picture of one colour, or of pattern where rgb is -1. */
	static void picture(String name, int width, int height, int rgb) throws IOException
	{
		BufferedImage p = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) p.setRGB(x, y, rgb < 0 ? pattern(x, y) : rgb);
		ImageIO.write(p, "png", new File(folder, name + ".jpg"));
	}

	static int pattern(int x, int y)
	{
		// Alpha is forced opaque, red is x, green is y and blue is (3x XOR 5y) masked to a byte;
		// for example pattern(7, 9) gives blue 21 ^ 45 = 56, so 0xff070938.
		return 0xff000000 | x << 16 | y << 8 | (x * 3 ^ y * 5) & 255;
	}

	@Before
	public void open()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream banner = new ByteArrayOutputStream();
		// The setStub must come before init so that its picture and sound requests reach this
		// host; the finally restores System.out even when init throws.
		System.setOut(new PrintStream(banner));
		show.setStub(this);
		try { show.init(); } finally { System.setOut(out); }
		printed = banner.toString();
	}

	@After
	public void close()
	{
		show.stop();
	}

	/** Starts the show at frame, as it stands once frame-1 is drawn, and waits for run's work. */
	void from(int frame) throws InterruptedException
	{
		show.stop();
		// The part is taken from the entry one before frame, since framec is indexed from zero.
		show.part = show.framec[frame - 1];
		show.twing.xxxc = show.framelaskuri = frame;
		show.start();
		computed();
	}

	/** Draws each frame up to frame, as the host's repaints do, each after run has computed it. */
	void play(int frame) throws InterruptedException
	{
		screen = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		while (show.twing.xxxc < frame) {
			show.update(screen.getGraphics());
			computed();
		}
	}

	void computed() throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		// Waits until framelaskuri is one past xxxc and the run thread sits in a timed wait,
		// taking that as run having finished the frame; the test fails after ten seconds.
		while (show.framelaskuri != show.twing.xxxc + 1 || show.emby.getState() != Thread.State.TIMED_WAITING) {
			assertTrue("run computed no frame", System.currentTimeMillis() < end);
			Thread.sleep(1);
		}
	}

	/** Draws frame alone on a black screen, as update does once run is past it. */
	void draw(int frame)
	{
		show.stop();
		// framelaskuri one past xxxc is the same condition computed waits for; the run thread is
		// already stopped, so nothing races this update.
		show.twing.xxxc = frame;
		show.framelaskuri = frame + 1;
		screen = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
		show.update(screen.getGraphics());
	}

	void click()
	{
		// A single press at (10, 10) sent through the applet's own event dispatch, as a host would
		// deliver it.
		show.dispatchEvent(new MouseEvent(show, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
	}

	int at(int x, int y)
	{
		return screen.getRGB(x, y) & 0xffffff;
	}

	/** A picture of colour rgb has its top right corner at (x, y). */
	void corner(int rgb, int x, int y)
	{
		assertEquals(rgb, at(x, y));
		// Checking that the pixel to the right and the pixel above differ pins the exact corner.
		// With the 100-wide pictures the right edge is the left x plus 99, so a picture placed at
		// x = -10 has its corner at 89.
		assertNotEquals(rgb, at(x + 1, y));
		assertNotEquals(rgb, at(x, y - 1));
	}

	/** Row y of kuva2 is row y of kuva averaged over the width pixels up to each, or copied where width is 0 or less. */
	static boolean blurred(radial r, int y, int width)
	{
		for (int x = 0; x < 256; x++) {
			int sum = 0;
			// Positions left of column 0 reuse column 0. With width 3 at x = 0, j runs -2, -1, 0,
			// all reading column 0, so the level equals that pixel.
			for (int j = x - width + 1; j <= x; j++) sum += r.kuva[y * 256 + Math.max(j, 0)];
			// With width 0 or less the loop adds nothing, so the pixel is compared unchanged. The
			// expected value is that level repeated in red, green and blue with full alpha.
			int level = width > 0 ? sum / width : r.kuva[y * 256 + x];
			if (r.kuva2[y * 256 + x] != (0xff000000 | level * 0x010101)) return false;
		}
		return true;
	}

	static void throughTheLens(radial r)
	{
		// Every screen pixel must equal kuva2 at the lens index for that position.
		for (int i = 0; i < radial.screensize; i++) assertEquals(r.kuva2[r.lens[i]], r.buffer[i]);
	}

	@Test
	public void initLoadsTheShowAndStartPlaysIt() throws Exception
	{
		assertTrue(printed.contains("h-town players - 1998 - recognize!"));
		assertEquals(0x65, show.framec[0]);
		assertEquals(0x14, show.framec[1081]);
		assertEquals(49280, show.twing.lens[128 * 256]);
		assertEquals(pattern(7, 9), show.twing.kuva[2 * twista.screensize + 9 * 256 + 7]);
		assertEquals(pattern(7, 9) & 255, show.floz2.kuva[radial.screensize + 9 * 256 + 7]);
		assertEquals(0xff203040, show.fbuffer2[0]);
		assertEquals(-1, show.fbuffer[0]);
		show.start();
		assertTrue(show.emby.isAlive());
		assertEquals(Arrays.asList("loop " + new URL(getCodeBase(), "htownass.au")), sound);
	}

	@Test
	public void eachFrameIsComputedOnceAndDrawnOnceInOrder() throws Exception
	{
		from(254);
		play(259);
		List<String> frames = new ArrayList<>();
		for (int k = 254; k < 259; k++) frames.add("ASSEMBY 98 " + k + "  " + k + "  0");
		assertEquals(frames, status);
		assertEquals(show.framec[258], show.part);
	}

	@Test
	public void theShowHoldsItsLastFrame() throws Exception
	{
		from(8998);
		play(8999);
		show.update(screen.getGraphics());
		Thread.sleep(100);
		show.update(screen.getGraphics());
		assertEquals(9000, show.framelaskuri);
		assertEquals("ASSEMBY 98 8999  8999  0", status.get(status.size() - 1));
	}

	@Test
	public void thePicturePartsStandWhereTheirFrameSays()
	{
		draw(3);
		assertEquals(0xffffff, at(0, 0));
		assertEquals(0xffffff, at(599, 299));
		draw(306);
		corner(0xff0000, -10 + 99, 10);
		draw(347);
		corner(0x00ff00, 360 + 99, 110);
		corner(0x0000ff, 320 + 99, 230);
		draw(377);
		corner(0x00ff00, 430 + 99, 110);
		corner(0xff0000, 240 + 99, 10);
		draw(777);
		corner(0x0000ff, 320 + 99, 260);
	}

	@Test
	public void theTwisterTurnsItsOffsetsThreeEntriesAFrame() throws Exception
	{
		int[] x0 = show.twing.xkohdat.clone();
		from(406);
		play(410);
		twista f = show.twing;
		// A shift of 9 is three frames of three entries. The computed buffer matches a shift of 6
		// and the drawn screen a shift of 3, so the screen stays one frame behind the buffer.
		for (int t = 0; t < 512; t++) assertEquals(x0[(t + 9) % 512], f.xkohdat[t]);
		for (int i = 0; i < twista.screensize; i++) {
			int lens = f.lens[i];
			assertEquals(f.kuva[lens + x0[((lens & 255) + 6) % 512]], f.buffer[i]);
			assertEquals(f.kuva[lens + x0[((lens & 255) + 3) % 512]] & 0xffffff, at(i % 256, i / 256));
		}
	}

	@Test
	public void theBlursNarrowAndStartAgain() throws Exception
	{
		from(5820);
		play(5822);
		assertEquals(116, show.radx.bk);
		for (int y = 0; y < 256; y++) assertTrue(blurred(show.radx, y, 116));
		throughTheLens(show.radx);
		// From 37 the width grows until frame 5830, where it reaches 124.
		show.radx.bk = 37; // a row width that the objekt frames before part 4 leave
		from(5820);
		play(5830);
		assertEquals(124, show.radx.bk);
		from(807);
		play(807 + 32);
		assertEquals(0, show.floz1.bk);
		play(807 + 33);
		assertEquals(124, show.floz1.bk);
		from(999);
		play(999 + 33);
		assertTrue(show.floz2.bk < 0);
		for (int y = 0; y < 256; y++) assertTrue(blurred(show.floz2, y, 0));
		throughTheLens(show.floz2);
		for (int i = 0; i < radial.screensize; i++) assertEquals(show.floz2.buffer[i] & 0xffffff, at(300 + i % 256, 10 + i / 256));
	}

	@Test
	public void theObjektBlursEachRowOverARandomWidth() throws Exception
	{
		from(10);
		for (int y = 0; y < 256; y++) {
			int width = 5;
			while (width < 115 && !blurred(show.radx, y, width)) width++;
			assertTrue("row " + y, width < 115);
		}
		throughTheLens(show.radx);
	}

	@Test
	public void theColumnFadeUncoversThirtyColumnsAFrame() throws Exception
	{
		from(1063);
		play(1066);
		show.update(screen.getGraphics());
		int columns = 0;
		for (int x = 0; x < 600; x++) {
			if (at(x, 100) == 0x203040) columns++;
			else assertEquals(0xffffff, at(x, 100));
		}
		// Ninety columns show fbuffer2's colour and all others are white; the count is checked
		// after three frames have been drawn past 1063.
		assertEquals(90, columns);
	}

	@Test
	public void thePictureSequenceDrawsItsImagesInTurn() throws Exception
	{
		from(1);
		for (int k = 0; k < 3; k++) {
			draw(1082 + k);
			assertEquals(k + 1, at(0, 0));
		}
	}

	@Test
	public void aMissingPictureLeavesTheSequenceUndrawn() throws Exception
	{
		File picture = new File(folder, "images/kassui0042.jpg");
		File aside = new File(folder, "aside");
		assertTrue(picture.renameTo(aside));
		try {
			from(1);
			draw(1082);
			// One absent file in the sequence leaves even the first picture undrawn, so the pixel
			// keeps the black of a new image.
			assertEquals(0, at(0, 0));
		} finally {
			aside.renameTo(picture);
		}
	}

	@Test
	public void aClickPausesTheShowAndTheNextResumesIt() throws Exception
	{
		from(300);
		Thread run = show.emby;
		sound.clear();
		click();
		run.join(1000);
		assertFalse(run.isAlive());
		// After the first click the run thread ends and this message is shown. The second click
		// restarts at 301 and loops the soundtrack again, exactly once, since sound was cleared.
		assertEquals("respect to h-town!", status.get(status.size() - 1));
		click();
		play(302);
		assertEquals("ASSEMBY 98 301  301  0", status.get(status.size() - 1));
		assertEquals(Arrays.asList("loop " + new URL(getCodeBase(), "htownass.au")), sound);
	}

	@Test
	public void stopEndsTheShowAndDestroyLetsGoOfItsImages() throws Exception
	{
		from(300);
		Thread run = show.emby;
		show.stop();
		run.join(1000);
		assertFalse(run.isAlive());
		show.destroy();
		assertNull(show.twing.imgx);
	}

	@Test
	public void fadeFillsTheBufferWithItsRamp()
	{
		// Each case is a pair of fade arguments and the single colour expected at both ends of the
		// first 300 * 560 entries.
		int[][] cases = {{10, 0, 0xff365c23}, {3, 1, 0xff254018}, {5, 2, 0xff9aad91}, {0, 3, 0xffffffff}};
		for (int[] c : cases) {
			show.fade(c[0], c[1]);
			assertEquals(c[2], show.fbuffer[0]);
			assertEquals(c[2], show.fbuffer[300 * 560 - 1]);
		}
		show.fade(0, 0);
		assertEquals(0xff000000, show.fbuffer[0]);
		// The entry just past 300 * 560 keeps the -1 set at init, so fade fills exactly that many
		// entries.
		assertEquals(-1, show.fbuffer[300 * 560]);
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase()
	{
		// The temporary folder cannot give a malformed URL in practice, so the checked exception
		// is rethrown unchecked.
		try { return folder.toURI().toURL(); } catch (MalformedURLException e) { throw new IllegalStateException(e); }
	}
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url)
	{
		return new AudioClip() {
			public void play() { sound.add("play " + url); }
			public void loop() { sound.add("loop " + url); }
			public void stop() { sound.add("stop " + url); }
		};
	}

	/** Loads the picture before handing it on, where a host would load it as it is drawn. */
	public Image getImage(URL url)
	{
		Image picture = Toolkit.getDefaultToolkit().createImage(url);
		MediaTracker tracker = new MediaTracker(show);
		tracker.addImage(picture, 0);
		// If the wait is interrupted, the picture is still returned, possibly not fully loaded.
		try { tracker.waitForAll(); } catch (InterruptedException e) { }
		return picture;
	}

	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	/**
	 * Status lines are only recorded, never displayed.
	 */
	public void showStatus(String s) { status.add(s); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
