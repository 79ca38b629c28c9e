/*
 * Exercises the chronogram panel through Gui's simulated mouse, key and menu input, then checks
 * the signals' fields and the painted image. Every test starts from fresh() and adds its rows
 * through the Add menu, so row indexes follow the order of adding. The consumers passed with a
 * step answer the dialogs it opens, in the order they appear.
 */
package main;

import static main.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

import signals.Signals;

/** The panel's jobs: waves, the signal menu, properties, reordering, Delete, time lapses and arrows. */
public class ChronoPanelTest {

	static Signals sig(int row) { return panel().signals_2.get(row); }

	/** Answer to the Properties dialog: ticks the boxes with these texts, then Valid. */
	static Consumer<JDialog> tick(String... boxes) {
		// The boxes are clicked in the order given, and Valid is pressed only after all of them,
		// so each box toggles once before the dialog closes.
		return d -> {
			for (String box : boxes) find(d.getContentPane(), AbstractButton.class, box).doClick();
			press("Valid").accept(d);
		};
	}

	/** Opens a row's Properties by a double click on its name. */
	@SafeVarargs
	static void properties(int row, Consumer<JDialog>... answers) throws Exception {
		// The move comes first, as a real pointer hovers the name before clicking; the two CLICKED
		// events carry counts 1 then 2, which together make the double click.
		move(5, y(row));
		run(() -> {
			mouse(MouseEvent.MOUSE_CLICKED, 5, y(row), 1, 1);
			mouse(MouseEvent.MOUSE_CLICKED, 5, y(row), 1, 2);
		}, answers);
	}

	@SafeVarargs
	static void delete(Consumer<JDialog>... answers) throws Exception {
		// A Delete key press sent to the main window; it acts on whatever row or arrow the last
		// move left under the pointer.
		run(() -> Main.window.dispatchEvent(new KeyEvent(Main.window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)), answers);
	}

	@Test
	public void clicksDrawWaves() throws Exception {
		fresh();
		menu(path("Add", "Asynchronous Signal"), type("s"));
		menu(path("Add", "Asynchronous Bus"), type("b"));
		Signals s = sig(0), b = sig(1);
		// The left button toggles one slot: slot 2 goes from 0 to 1, giving 00100.
		press(x(s, 2), y(0), MouseEvent.BUTTON1);
		assertEquals("00100", wave(s, 5));
		// The right button on a low slot sets it and every later slot high, as far as slot 99; the
		// same click on a high slot clears from there on, giving 00100000.
		press(x(s, 4), y(0), MouseEvent.BUTTON3);
		assertEquals("00101111", wave(s, 8));
		assertEquals(1, s.wave[99]);
		press(x(s, 4), y(0), MouseEvent.BUTTON3);
		assertEquals("00100000", wave(s, 8));
		// a click on a bus makes a transition: every later slot is inverted
		press(x(b, 2), y(1), MouseEvent.BUTTON1);
		press(x(b, 5), y(1), MouseEvent.BUTTON1);
		assertEquals("00111000", wave(b, 8));
		assertTrue(panel().modifToSave);
	}

	/**
	 * Joins the first n slot values into one string, readable here because these waves hold only 0
	 * and 1.
	 */
	static String wave(Signals s, int n) {
		String w = "";
		for (int i = 0; i < n; i++) w += s.wave[i];
		return w;
	}

	@Test
	public void signalMenuStylesEditsTracesAndDeletes() throws Exception {
		fresh();
		menu(path("Add", "Asynchronous Signal"), type("s"));
		menu(path("Add", "Asynchronous Signal"), type("t"));
		Signals s = sig(0);
		move(5, y(0));
		press(5, y(0), MouseEvent.BUTTON3);
		pick("Bold");
		assertTrue(s.bold);
		press(5, y(0), MouseEvent.BUTTON3);
		pick("Red");
		assertEquals(new Color(180, 0, 0), s.color);
		press(5, y(0), MouseEvent.BUTTON3);
		pick("Set wave values", type("0110"));
		// The typed 0110 fills slots 0 to 3, and the last typed value, 1, carries on through slot
		// 499.
		assertEquals("01101111", wave(s, 8));
		assertEquals(1, s.wave[499]);
		// a wave that stays low keeps its values when Valid is pressed unchanged
		move(5, y(1));
		press(5, y(1), MouseEvent.BUTTON3);
		pick("Set wave values", press("Valid"));
		assertEquals("00000000", wave(sig(1), 8));
		assertEquals(0, sig(1).wave[499]);
		move(5, y(0));
		press(5, y(0), MouseEvent.BUTTON3);
		pick("Properties", type("renamed"));
		assertEquals("renamed", s.name);
		properties(0, type("again"));
		assertEquals("again", s.name);
		press(5, y(0), MouseEvent.BUTTON3);
		pick("Trace DFT");
		boolean traced = false;
		for (Window w : Window.getWindows())
			traced |= w instanceof JFrame && w.isShowing() && "again".equals(((JFrame) w).getTitle());
		assertTrue(traced);
		press(5, y(0), MouseEvent.BUTTON3);
		// The confirmation names the signal by its current name, again; once it is gone, t moves
		// up to row 0.
		pick("Delete", says("Erase again signal?", "Yes"));
		assertEquals(1, panel().signals_2.size());
		assertEquals("t", sig(0).name);
	}

	@Test
	public void clockPropertiesRescaleAndRegenerate() throws Exception {
		fresh();
		menu(path("Add", "Clock"), type("clk"));
		menu(path("Add", "Synchronous Signal"), type("s"));
		Signals clk = sig(0), s = sig(1);
		properties(0, d -> {
			// Slider 40 sets the clock's slot width, and the synchronous signal in its domain
			// takes the same 40.
			find(d.getContentPane(), JSlider.class, null).setValue(40);
			tick("Begin on Rising Edge", "Display Rising Edges").accept(d);
		});
		assertEquals(40, clk.widthUnit);
		assertEquals(40, s.widthUnit);
		// Begin on Rising Edge makes the even slots high: 1010 from slot 0, and slot 498, being
		// even, is 1.
		assertEquals("1010", wave(clk, 4));
		assertEquals(1, clk.wave[498]);
		assertTrue(clk.displayRisingEdges);
		// dashed grey lines below the clock's row, at its rising edges
		BufferedImage img = image();
		int lines = 0;
		// Counts grey (150, 150, 150) pixels from the left margin to x 699, over y 46 to 94; more
		// than 100 shows that the dashed lines were drawn.
		for (int x = Signals.leftSpace; x < 700; x++)
			for (int y = 46; y < 95; y++)
				if (new Color(img.getRGB(x, y)).equals(new Color(150, 150, 150))) lines++;
		assertTrue(lines > 100);
	}

	@Test
	public void clockDependsOnAnotherByRatioUnlessOthersDependOnIt() throws Exception {
		fresh();
		menu(path("Add", "Clock"), type("a"));
		menu(path("Add", "Clock"), type("b"));
		menu(path("Add", "Clock"), type("c"));
		Signals a = sig(0), b = sig(1);
		// Ticks the dependency box, replaces the ratio field that shows 1.0 with 0.5, then
		// confirms.
		Consumer<JDialog> half = d -> {
			find(d.getContentPane(), AbstractButton.class, "Create clock dependency").doClick();
			find(d.getContentPane(), JTextField.class, "1.0").setText("0.5");
			press("Valid").accept(d);
		};
		// b follows a at half its period
		properties(1, half);
		assertTrue(b.dependsOnClk);
		assertEquals(a.id, b.clockDomainId);
		// A ratio of 0.5 on the default width of 20 gives 10.
		assertEquals(10, b.widthUnit);
		// a has b depending on it, so a may not depend on c
		properties(0, half, says("can not depend on", "OK"));
		assertFalse(a.dependsOnClk);
		assertEquals(20, a.widthUnit);
	}

	@Test
	public void signalPropertiesSetDomainSetupAndShift() throws Exception {
		fresh();
		menu(path("Add", "Clock"), type("a"));
		menu(path("Add", "Clock"), type("b"));
		menu(path("Add", "Synchronous Signal"), type("s"));
		Signals b = sig(1), s = sig(2);
		properties(1, d -> {
			find(d.getContentPane(), JSlider.class, null).setValue(30);
			press("Valid").accept(d);
		});
		properties(2, d -> {
			// Index 1 picks the second clock, b, whose slider was set to 30, so s joins b's domain
			// and takes width 30.
			find(d.getContentPane(), JComboBox.class, null).setSelectedIndex(1);
			tick("Add setup time", "Left shift").accept(d);
		});
		assertEquals(b.id, s.clockDomainId);
		assertEquals(30, s.widthUnit);
		assertEquals(8, s.setUpTime);
		assertTrue(s.clkToQdelay);
	}

	@Test
	public void draggingANameMovesItsRow() throws Exception {
		fresh();
		for (String n : new String[] {"a", "b", "c"})
			menu(path("Add", "Asynchronous Signal"), type(n));
		move(5, y(0));
		press(5, y(0), MouseEvent.BUTTON1);
		// Dragging row 0's name through row 1 down to row 2 and releasing there moves a to the
		// end: b c a.
		mouse(MouseEvent.MOUSE_DRAGGED, 5, y(1), 1, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 5, y(2), 1, 1);
		mouse(MouseEvent.MOUSE_RELEASED, 5, y(2), 1, 1);
		assertEquals("b c a", sig(0).name + " " + sig(1).name + " " + sig(2).name);
	}

	@Test
	public void deleteKeyRemovesHoveredSignalButKeepsAClockOthersDependOn() throws Exception {
		fresh();
		menu(path("Add", "Clock"), type("clk"));
		menu(path("Add", "Synchronous Signal"), type("s"));
		menu(path("Add", "Asynchronous Signal"), type("t"));
		move(x(sig(0), 3), y(0));
		// Deleting a clock that s depends on: Yes to the question, then a message listing the
		// dependent s, and the row count stays 3.
		delete(says("Erase clk signal?", "Yes"), says("- s", "OK"));
		assertEquals(3, panel().signals_2.size());
		move(x(sig(2), 3), y(2));
		delete(press("No"));
		assertEquals(3, panel().signals_2.size());
		// There is no new move, so the pointer still hovers t; this Yes removes t, and s stays at
		// row 1.
		delete(press("Yes"));
		assertEquals(2, panel().signals_2.size());
		assertEquals("s", sig(1).name);
	}

	@Test
	public void timeLapseBreaksEveryRowAndASixthIsRefused() throws Exception {
		ChronoPanel p = fresh();
		menu(path("Add", "Clock"), type("clk"));
		menu(path("Add", "Asynchronous Signal"), type("s"));
		int x = 300;
		menu(path("Tools", "Time Lapse", "Add"));
		move(x, 200);
		press(x, 200, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, x + 80, 200, 1, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x + 80, 200, 1, 1);
		assertEquals(1, p.nbrTimeLapse);
		// A drag from 300 to 380 stores four x values relative to the left margin: 20 px lead-ins
		// at each end around a 40 px gap.
		assertArrayEquals(new int[] {x, x + 20, x + 60, x + 80}, new int[] {
				p.timeLapse[0][0] + Signals.leftSpace, p.timeLapse[0][1] + Signals.leftSpace,
				p.timeLapse[0][2] + Signals.leftSpace, p.timeLapse[0][3] + Signals.leftSpace});
		BufferedImage img = image();
		// the gap is blank on both rows, the lead-ins are dashed, the rest is drawn
		assertEquals(0, ink(img, x + 22, 0, x + 58, 95));
		int lowLine = 45 + 20 + 25;
		// On the low line of row 1, the dashed lead-in darkens some but not all of its 18 px,
		// while the 15 px beyond the lapse are all dark.
		int lead = ink(img, x + 1, lowLine, x + 19, lowLine + 1);
		assertTrue(lead > 0 && lead < 15);
		assertEquals(15, ink(img, x + 100, lowLine, x + 115, lowLine + 1));
		assertTrue(ink(img, x + 90, 2, 700, 16) > 10);
		// Four more lapses, each a press and a release 10 px apart with no drag, placed 30 px
		// apart from x + 130, bring the count to the limit of 5.
		for (int i = 1; i < 5; i++) {
			menu(path("Tools", "Time Lapse", "Add"));
			move(x + 100 + 30 * i, 200);
			press(x + 100 + 30 * i, 200, 1);
			mouse(MouseEvent.MOUSE_RELEASED, x + 110 + 30 * i, 200, 1, 1);
		}
		assertEquals(5, p.nbrTimeLapse);
		menu(path("Tools", "Time Lapse", "Add"), says("more than 5", "OK"));
		assertEquals(5, p.nbrTimeLapse);
		menu(path("Tools", "Time Lapse", "Remove all"));
		assertEquals(0, p.nbrTimeLapse);
	}

	@Test
	public void assertionArrowIsPlacedHighlightedAndDeleted() throws Exception {
		ChronoPanel p = fresh();
		menu(path("Add", "Asynchronous Signal"), type("a"));
		menu(path("Add", "Asynchronous Signal"), type("b"));
		placeArrow(Signals.leftSpace + 80, Signals.leftSpace + 200);
		assertFalse(p.placeAssertionFrom || p.placeAssertionTo);
		assertEquals(1, p.arrows.size());
		image();
		// x 140 in from the margin is midway between the arrow's ends at 80 and 200, and the y
		// lies between the two rows; hovering there selects the arrow, and y 200 does not.
		move(Signals.leftSpace + 140, (45 + 90) / 2);
		assertTrue(p.arrows.get(0).selected);
		move(Signals.leftSpace + 140, 200);
		assertFalse(p.arrows.get(0).selected);
		menu(path("Tools", "Assertion", "Delete All"));
		assertTrue(p.arrows.isEmpty());
		// an arrow straight down has its head above its tip, at the bottom of row 1
		int x = Signals.leftSpace + 80;
		placeArrow(x, x);
		BufferedImage img = image();
		// Checks a 5 px wide band beside the shaft: ink at y 81 to 86, none at y 93 to 98.
		assertTrue(ink(img, x + 2, 81, x + 7, 87) > 0);
		assertEquals(0, ink(img, x + 2, 93, x + 7, 99));
	}
}
