package main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import signals.Signals;

/**
 * Test helper: drives the program as a user does, through its menus, mouse events and dialogs.
 */
public class Gui {

	public interface Step { void run() throws Exception; }

	/** Starts the program once, as Main does, and leaves it with one empty "New" tab. */
	public static ChronoPanel fresh() throws Exception {
		edt(() -> {
			if (Main.window == null)
				Main.main(new String[0]);
			for (Window w : Window.getWindows())
				if (w != Main.window) w.dispose();
			while (ChronoWindow.tabs.getTabCount() > 0) {
				ChronoWindow.chrono.remove(0);
				ChronoWindow.tabs.remove(0);
			}
			Signals.resetIdBank();
			Main.window.newChrono();
		});
		image();
		return panel();
	}

	public static ChronoPanel panel() { return ChronoWindow.chrono.get(ChronoWindow.active); }

	public static void edt(Step step) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			step.run();
			return;
		}
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { step.run(); } catch (Exception e) { error[0] = e; }
		});
		if (error[0] != null) throw error[0];
	}

	/** Runs the step on the event thread and answers, in turn, each modal dialog it opens. */
	@SafeVarargs
	public static void run(Step step, Consumer<JDialog>... answers) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] error = new Throwable[1];
		SwingUtilities.invokeLater(() -> {
			try { step.run(); } catch (Throwable e) { error[0] = e; } finally { done.countDown(); }
		});
		for (Consumer<JDialog> answer : answers) {
			JDialog d = dialog(done);
			edt(() -> answer.accept(d));
		}
		assertTrue("a dialog is still open", done.await(10, TimeUnit.SECONDS));
		edt(() -> {});
		if (error[0] instanceof Exception) throw (Exception) error[0];
		if (error[0] != null) throw new AssertionError(error[0]);
	}

	private static JDialog dialog(CountDownLatch done) throws Exception {
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
			if (done.getCount() == 0) fail("no dialog opened");
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog opened");
	}

	/** The menu item at this path of texts, from the menu bar. */
	public static JMenuItem item(String... path) {
		Component[] items = Main.window.getJMenuBar().getComponents();
		JMenuItem found = null;
		for (String text : path) {
			found = null;
			for (Component c : items)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) found = (JMenuItem) c;
			if (found == null) throw new AssertionError("no menu " + text);
			if (found instanceof JMenu) items = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	/** Clicks the menu item at this path, answering the dialogs it opens. */
	@SafeVarargs
	public static void menu(String[] path, Consumer<JDialog>... answers) throws Exception {
		run(() -> item(path).doClick(), answers);
	}

	public static String[] path(String... texts) { return texts; }

	/** The item of the popup menu now shown, found by its text (in its sub-menus too). */
	public static AbstractButton popup(String text) {
		MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
		assertTrue("no popup menu", shown.length > 0);
		return find((Container) shown[0].getComponent(), AbstractButton.class, text);
	}

	/** Picks an item of the popup menu now shown, as a click on it does, answering its dialogs. */
	@SafeVarargs
	public static void pick(String text, Consumer<JDialog>... answers) throws Exception {
		run(() -> {
			AbstractButton b = popup(text);
			MenuSelectionManager.defaultManager().clearSelectedPath();
			b.doClick();
		}, answers);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
					|| child instanceof JTextField && text.equals(((JTextField) child).getText())))
				return (T) child;
			if (child instanceof Container) {
				T t = find(child instanceof JMenu ? ((JMenu) child).getPopupMenu() : (Container) child, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Answer: clicks the button with this text. */
	public static Consumer<JDialog> press(String text) {
		return d -> find(d.getContentPane(), AbstractButton.class, text).doClick();
	}

	/** Answer: types the text in the first field and clicks Valid. */
	public static Consumer<JDialog> type(String text) {
		return d -> { find(d.getContentPane(), JTextField.class, null).setText(text); press("Valid").accept(d); };
	}

	/** Answer: checks the message of an option pane, then clicks the button with this text. */
	public static Consumer<JDialog> says(String text, String button) {
		return d -> {
			JOptionPane pane = find(d.getContentPane(), JOptionPane.class, null);
			assertTrue(pane.getMessage() + "", (pane.getMessage() + "").contains(text));
			press(button).accept(d);
		};
	}

	/** Answer: picks this file in a file chooser. */
	public static Consumer<JDialog> choose(File f) {
		return d -> {
			JFileChooser chooser = find(d.getContentPane(), JFileChooser.class, null);
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		};
	}

	/** x of the middle of a time slot of a signal, y of the middle of a row. */
	public static int x(Signals s, int slot) { return Signals.leftSpace + slot * s.widthUnit + s.widthUnit / 2; }
	public static int y(int row) { return row * (Signals.heightUnit + Signals.Yspace) + Signals.Yspace + Signals.heightUnit / 2; }

	/** Sends a mouse event to the active panel, as a user's press, release, move, drag or click. */
	public static void mouse(int id, int x, int y, int button, int clicks) throws Exception {
		ChronoPanel p = panel();
		edt(() -> p.dispatchEvent(new MouseEvent(p, id, System.currentTimeMillis(), 0, x, y, clicks, false, button)));
	}

	public static void press(int x, int y, int button) throws Exception { mouse(MouseEvent.MOUSE_PRESSED, x, y, button, 1); }
	public static void move(int x, int y) throws Exception { mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0); }

	/** Tools > Assertion > Add, then two clicks: an arrow from row 0 at x0 to row 1 at x1. */
	public static void placeArrow(int x0, int x1) throws Exception {
		menu(path("Tools", "Assertion", "Add"));
		move(x0, y(0));
		press(x0, y(0), 1);
		move(x1, y(1));
		press(x1, y(1), 1);
	}

	/** The active chronogram painted by its own paint code. */
	public static BufferedImage image() throws Exception {
		BufferedImage img = new BufferedImage(ChronoWindow.WIDTH, ChronoWindow.HEIGHT, BufferedImage.TYPE_INT_RGB);
		edt(() -> panel().paint(img.getGraphics()));
		return img;
	}

	/** Count of dark pixels in a rectangle of the image. */
	public static int ink(BufferedImage img, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((img.getRGB(x, y) & 0xff) < 128) n++;
		return n;
	}
}
