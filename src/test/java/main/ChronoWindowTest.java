/*
 * Exercises the main window through its menus, tab buttons and file choosers: starting up, opening
 * and closing tabs, adding each signal kind, the Tools toggles, saving, reopening, exporting and
 * quitting. Files go to a temporary folder. A reopened chronogram is compared with the saved one
 * field by field and pixel by pixel.
 */
package main;

import static main.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import signals.AsyncBus;
import signals.AsyncSignal;
import signals.Clock;
import signals.Signals;
import signals.SyncBus;
import signals.SyncSignal;

/** The window's jobs: start, tabs, the Add and Tools menus, files, export and quit. */
public class ChronoWindowTest {

	/**
	 * JUnit makes a new folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String title(int tab) {
		// A tab's component is a panel whose first child is the title label; the label holds the
		// title plus a space, hence the trim.
		return ((JLabel) ((Container) ChronoWindow.tabs.getTabComponentAt(tab)).getComponent(0)).getText().trim();
	}

	@SafeVarargs
	static void closeTab(int tab, java.util.function.Consumer<javax.swing.JDialog>... answers) throws Exception {
		// The first button in the tab component is its close button.
		run(() -> find((Container) ChronoWindow.tabs.getTabComponentAt(tab), AbstractButton.class, null).doClick(), answers);
	}

	@Test
	public void startShowsTitleMenusAndOneNewTab() throws Exception {
		fresh();
		assertTrue(Main.window.isShowing());
		assertEquals("Chronogram Editor v" + Main.version, Main.window.getTitle());
		JMenuBar bar = Main.window.getJMenuBar();
		assertEquals("File Add Tools", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText());
		assertEquals(1, ChronoWindow.tabs.getTabCount());
		assertEquals("New", title(0));
	}

	@Test
	public void newAddsTabsAndEachCloseButtonClosesItsOwnTab() throws Exception {
		fresh();
		assertEquals(KeyStroke.getKeyStroke("ctrl N"), item("File", "New").getAccelerator());
		menu(path("File", "New"));
		menu(path("File", "New"));
		assertEquals(3, ChronoWindow.tabs.getTabCount());
		// The newest tab becomes the active one, so index 2.
		assertEquals(2, ChronoWindow.active);
		ChronoPanel second = ChronoWindow.chrono.get(1), third = ChronoWindow.chrono.get(2);
		closeTab(0);
		// the third tab's button was made at index 2 and now stands at 1
		closeTab(1);
		assertEquals(Arrays.asList(second), ChronoWindow.chrono);
		assertSame(second, ChronoWindow.tabs.getComponentAt(0));
		assertEquals(0, ChronoWindow.active);
		assertNotSame(second, third);
		// unsaved: asks first, and only Yes closes
		second.modifToSave = true;
		// The close button asks only when modifToSave is set, and any answer but Yes keeps the
		// tab.
		closeTab(0, press("No"));
		assertEquals(1, ChronoWindow.tabs.getTabCount());
		closeTab(0, press("Yes"));
		assertEquals(0, ChronoWindow.tabs.getTabCount());
		assertTrue(ChronoWindow.chrono.isEmpty());
	}

	@Test
	public void addMenuAddsEachKindAndCancelAddsNothing() throws Exception {
		ChronoPanel p = fresh();
		menu(path("Add", "Clock"), type("clk"));
		menu(path("Add", "Synchronous Signal"), type("s"));
		menu(path("Add", "Synchronous Bus"), type("b"));
		menu(path("Add", "Asynchronous Signal"), type("a"));
		menu(path("Add", "Asynchronous Bus"), type("ab"));
		// Cancel on the name dialog adds no row, so five kinds give five rows.
		menu(path("Add", "Clock"), press("Cancel"));
		menu(path("Add", "Synchronous Signal"), press("Cancel"));
		assertEquals(5, p.signals_2.size());
		Class<?>[] kinds = {Clock.class, SyncSignal.class, SyncBus.class, AsyncSignal.class, AsyncBus.class};
		String[] names = {"clk", "s", "b", "a", "ab"};
		for (int i = 0; i < 5; i++) {
			assertSame(kinds[i], p.signals_2.get(i).getClass());
			assertEquals(names[i], p.signals_2.get(i).name);
		}
		Signals clk = p.signals_2.get(0);
		// The synchronous signal takes the clock added before it as its domain; the clock starts
		// at width 20 with slot 1 high.
		assertEquals(clk.id, p.signals_2.get(1).clockDomainId);
		assertEquals(20, clk.widthUnit);
		assertEquals(1, clk.wave[1]);
		// the clock's rising edges are numbered above its row; no number stands above the others
		BufferedImage img = image();
		// Dark pixels in the band above row 0 are the clock's edge numbers; the band at y 48 to
		// 61, above row 1, stays empty, and row 1's own wave shows at y 64 to 91.
		assertTrue(ink(img, Signals.leftSpace, 2, 700, 16) > 20);
		assertEquals(0, ink(img, Signals.leftSpace, 48, 700, 62));
		assertTrue(ink(img, Signals.leftSpace, 64, 700, 92) > 0);
	}

	@Test
	public void synchronousSignalCanBeAddedBeforeAnyClock() throws Exception {
		ChronoPanel p = fresh();
		menu(path("Add", "Synchronous Signal"), type("s"));
		menu(path("Add", "Synchronous Bus"), type("b"));
		assertEquals(2, p.signals_2.size());
		// With no clock yet, the signal still gets a domain id of 0 or more and the default width;
		// image() checks that painting such rows does not fail.
		assertTrue(p.signals_2.get(0).clockDomainId >= 0);
		assertEquals(20, p.signals_2.get(1).widthUnit);
		image();
	}

	@Test
	public void toolsMenuTogglesBackgroundLinesAndAntialiasing() throws Exception {
		ChronoPanel p = fresh();
		menu(path("Add", "Asynchronous Signal"), type("a"));
		menu(path("Add", "Asynchronous Signal"), type("b"));
		// The flag is cleared first, so a true value later shows that the toggle itself marked the
		// chronogram unsaved.
		p.modifToSave = false;
		int shaded = new Color(230, 230, 230).getRGB();
		// Pixel (5, 70) is grey 230 only while background lines are shown.
		assertNotEquals(shaded, image().getRGB(5, 70));
		menu(path("Tools", "Background Lines", "Show/Hide"));
		assertTrue(p.displayBackLines);
		assertTrue(p.modifToSave);
		assertEquals(shaded, image().getRGB(5, 70));
		menu(path("Tools", "Antialiasing", "On/Off"));
		assertFalse(p.antialiasing);
		menu(path("Tools", "Antialiasing", "On/Off"));
		assertTrue(p.antialiasing);
	}

	@Test
	public void saveAsOpenAndSaveKeepTheWholeChronogram() throws Exception {
		ChronoPanel p = fresh();
		File dir = tmp.newFolder();
		menu(path("Add", "Clock"), type("clk"));
		menu(path("Add", "Synchronous Signal"), type("data"));
		menu(path("Add", "Asynchronous Bus"), type("bus"));
		Signals data = p.signals_2.get(1);
		data.bold = true;
		data.color = Color.red;
		press(x(data, 3), y(1), 1);
		press(x(p.signals_2.get(2), 2), y(2), 1);
		// The time lapse is written straight into the panel's array and count, without going
		// through the menu.
		p.timeLapse[0] = new int[] {300, 310, 330, 340};
		p.nbrTimeLapse = 1;
		p.displayBackLines = true;
		p.antialiasing = false;
		// an arrow from the clock to data
		placeArrow(Signals.leftSpace + 60, Signals.leftSpace + 120);
		// The pointer is moved off the rows so that no hover highlight differs between the saved
		// and the reopened paintings.
		move(5, 400);
		BufferedImage before = image();
		assertEquals("New*", title(0));

		// a bare name gets .chr, and the tab takes the file's name
		File file = new File(dir, "diagram.chr");
		menu(path("File", "Save As.."), choose(new File(dir, "diagram")));
		assertTrue(file.exists());
		// Saving clears modifToSave, and the tab title loses its asterisk.
		assertFalse(p.modifToSave);
		assertEquals("diagram.chr", title(0));

		menu(path("File", "Open"), choose(file));
		// Open adds a new tab instead of replacing the saved one, so both stay for the comparisons
		// below.
		assertEquals(2, ChronoWindow.tabs.getTabCount());
		assertEquals("diagram.chr", title(1));
		ChronoPanel q = panel();
		assertNotSame(p, q);
		assertEquals(3, q.signals_2.size());
		assertEquals("clock", q.signals_2.get(0).type);
		assertEquals(1, q.arrows.size());
		assertTrue(q.displayBackLines);
		assertFalse(q.antialiasing);
		assertArrayEquals(p.timeLapse[0], q.timeLapse[0]);
		// Both paintings are compared as full pixel arrays, so any field lost on the way, such as
		// bold, color, a lapse or the arrow, would show.
		assertTrue(Arrays.equals(pixels(before), pixels(image())));

		// the opened arrow follows its signals: the same edit on both tabs draws the same
		press(x(q.signals_2.get(1), 5), y(1), 1);
		BufferedImage opened = image();
		ChronoWindow.tabs.setSelectedIndex(0);
		press(x(data, 5), y(1), 1);
		// The same slot 5 click on the saved tab and the opened tab must paint alike, which holds
		// only if the opened arrow is bound to the opened signals.
		assertTrue(Arrays.equals(pixels(image()), pixels(opened)));

		// Begin on Rising Edge regenerates the opened clock
		ChronoWindow.tabs.setSelectedIndex(1);
		ChronoPanelTest.properties(0, ChronoPanelTest.tick("Begin on Rising Edge"));
		assertEquals("1010", ChronoPanelTest.wave(q.signals_2.get(0), 4));
		// Save on the opened tab writes the same file again, without asking
		assertTrue(file.delete());
		menu(path("File", "Save"));
		assertTrue(file.exists());
		// a file that can not be written is not shown as saved
		assertTrue(file.delete() && dir.delete());
		press(x(q.signals_2.get(1), 7), y(1), 1);
		menu(path("File", "Save"), says("could not be written", "OK"));
		assertTrue(q.modifToSave);
	}

	@Test
	public void openPadsTheShorterWavesOfAnOlderFile() throws Exception {
		ChronoPanel p = fresh();
		menu(path("Add", "Asynchronous Signal"), type("a"));
		press(x(p.signals_2.get(0), 2), y(0), 1);
		// The wave is cut to 100 slots before saving, so the file holds fewer than 500.
		p.signals_2.get(0).wave = Arrays.copyOf(p.signals_2.get(0).wave, 100);
		// a name with several dots that ends in .chr is kept as it is
		File file = new File(tmp.newFolder(), "v1.2.chr");
		menu(path("File", "Save As.."), choose(file));
		assertEquals("v1.2.chr", title(0));
		menu(path("File", "Open"), choose(file));
		int[] wave = panel().signals_2.get(0).wave;
		// On opening, the wave is padded back to 500 slots: the first 100 keep their values, and
		// slot 150, past them, reads 0.
		assertEquals(500, wave.length);
		assertEquals("00100", ChronoPanelTest.wave(panel().signals_2.get(0), 5));
		assertEquals(0, wave[150]);
	}

	static int[] pixels(BufferedImage img) {
		// Reads every pixel row by row, with the image width as the scan size, for an exact
		// comparison.
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	public void openedArrowHighlightsAndGoesWithDelete() throws Exception {
		ChronoPanel p = fresh();
		File file = new File(tmp.newFolder(), "a.chr");
		menu(path("Add", "Asynchronous Signal"), type("a"));
		menu(path("Add", "Asynchronous Signal"), type("b"));
		placeArrow(Signals.leftSpace + 80, Signals.leftSpace + 200);
		menu(path("File", "Save As.."), choose(file));
		menu(path("File", "Open"), choose(file));
		ChronoPanel q = panel();
		assertNotSame(p, q);
		image();
		// the arrow runs from the bottom of row 0 to the bottom of row 1
		move(Signals.leftSpace + 140, (45 + 90) / 2);
		assertEquals(0, q.assertionIndex);
		assertTrue(q.arrows.get(0).selected);
		// Delete acts on the hovered arrow, not on a signal, so both rows remain.
		ChronoPanelTest.delete(says("arrow", "Yes"));
		assertTrue(q.arrows.isEmpty());
		assertEquals(2, q.signals_2.size());
	}

	@Test
	public void openAndExportRefuseOtherExtensions() throws Exception {
		fresh();
		File dir = tmp.newFolder();
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "notes".getBytes());
		menu(path("File", "Open"), choose(notes), says("Exptected .chr", "OK"));
		assertEquals(1, ChronoWindow.tabs.getTabCount());

		menu(path("Add", "Asynchronous Signal"), type("a"));
		File bmp = new File(dir, "shot.bmp");
		// BMP is refused and no file appears, while png, jpg and gif are written.
		menu(path("File", "Export to.."), choose(bmp), says("File extension error", "OK"));
		assertFalse(bmp.exists());
		for (String ext : new String[] {"png", "jpg", "gif"}) {
			File img = new File(dir, "shot." + ext);
			menu(path("File", "Export to.."), choose(img));
			// Each image's width must be within 20 px of the window width less 16.
			assertEquals(ChronoWindow.WIDTH - 16, ImageIO.read(img).getWidth(), 20);
		}
	}

	@Test
	public void quitAsksWhenAChronogramIsUnsaved() throws Exception {
		fresh();
		menu(path("Add", "Asynchronous Signal"), type("a"));
		menu(path("File", "Quit"), says("not saved", "No"));
		// A window close request asks the same question, and No keeps the window showing.
		run(() -> Main.window.dispatchEvent(new WindowEvent(Main.window, WindowEvent.WINDOW_CLOSING)), press("No"));
		assertTrue(Main.window.isShowing());
	}
}
