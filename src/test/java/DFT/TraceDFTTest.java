/*
 * Checks the Trace DFT window end to end. A square wave is written into a new signal, and the
 * window is opened from the signal's menu and found among the showing windows. The DFT bins are
 * then read back after each change made through the window's buttons, field and strip.
 */
package DFT;

import static main.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;

import org.junit.Test;

import signals.Signals;

/** The Trace DFT window, opened from a signal's menu. */
public class TraceDFTTest {

	/**
	 * Paints the tools panel into a throwaway image, then reads Graph's private dft array by
	 * reflection, so each read comes right after a paint.
	 */
	static float[] bins(Graph graph, Tools tools) throws Exception {
		edt(() -> tools.paint(new BufferedImage(tools.getWidth(), tools.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
		Field f = Graph.class.getDeclaredField("dft");
		f.setAccessible(true);
		return (float[]) f.get(graph);
	}

	@Test
	public void traceShowsTheSampledSignalAndItsDftMagnitudes() throws Exception {
		fresh();
		menu(path("Add", "Asynchronous Signal"), type("sq"));
		Signals s = panel().signals_2.get(0);
		for (int i = 0; i < s.wave.length; i++)
			s.wave[i] = i / 2 % 2; // a square wave of 4 slots
		move(5, y(0));
		press(5, y(0), MouseEvent.BUTTON3);
		pick("Trace DFT");
		TraceDFT window = null;
		for (Window w : Window.getWindows())
			if (w instanceof TraceDFT && w.isShowing()) window = (TraceDFT) w;
		assertEquals("sq", window.getTitle());
		Tools tools = find(window.getContentPane(), Tools.class, null);
		Graph graph = find(window.getContentPane(), Graph.class, null);
		assertTrue(tools.isShowing() && tools.getHeight() >= 90 && graph.isShowing() && graph.getHeight() > 100);
		assertTrue(tools.getY() < graph.getY());

		float[] dft = bins(graph, tools);
		assertEquals(75, dft.length);
		int peak = 1;
		for (int i = 1; i < dft.length; i++)
			if (dft[i] > dft[peak]) peak = i;
		// 150 samples over (width - leftSpace) px, a period of 4 slots of 20 px
		assertEquals((main.ChronoWindow.WIDTH - Signals.leftSpace) / 80, peak, 1);
		assertTrue(dft[0] > 0);

		edt(() -> find(tools, AbstractButton.class, "Remove continous part").doClick());
		// Bin 0 is the continuous part, so removing it leaves exactly zero there.
		assertEquals(0, bins(graph, tools)[0], 0);
		edt(() -> {
			find(tools, JFormattedTextField.class, null).setText("40");
			find(tools, AbstractButton.class, "Ok").doClick();
		});
		// 40 samples give half as many bins, as 150 gave 75.
		assertEquals(20, bins(graph, tools).length);

		// a click on the strip, two slots in, keeps the samples there: all low
		edt(() -> {
			int x = Signals.leftSpace + 2 * s.widthUnit;
			tools.dispatchEvent(new MouseEvent(tools, MouseEvent.MOUSE_MOVED, 0, 0, x, 60, 0, false));
			tools.dispatchEvent(new MouseEvent(tools, MouseEvent.MOUSE_CLICKED, 0, 0, x, 60, 1, false));
		});
		for (float bin : bins(graph, tools))
			assertEquals(0, bin, 1e-4);

		// closing it closes only that window
		TraceDFT traced = window;
		edt(() -> traced.dispatchEvent(new WindowEvent(traced, WindowEvent.WINDOW_CLOSING)));
		assertFalse(traced.isShowing());
		assertTrue(main.Main.window.isShowing());
	}
}
