package signals;

import static main.Gui.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import org.junit.Test;

/** Naming, filling and cleaning a bus value through the bus's popup menu. */
public class BusValuesTest {

	@Test
	public void setNameFillAndCleanActOnTheClickedRun() throws Exception {
		fresh();
		menu(path("Add", "Synchronous Bus"), type("bus"));
		Signals b = panel().signals_2.get(0);
		press(x(b, 2), y(0), MouseEvent.BUTTON1);
		press(x(b, 6), y(0), MouseEvent.BUTTON3);
		pick("Set Name", type("A"));
		assertEquals("A", b.busNames[2]);
		assertNull(b.busNames[0]);
		press(x(b, 6), y(0), MouseEvent.BUTTON3);
		pick("Fill");
		assertTrue(b.busFill[2]);
		assertFalse(b.busFill[1]);
		// a click on the bus keeps the run's name on the new run
		press(x(b, 8), y(0), MouseEvent.BUTTON1);
		assertEquals("A", b.busNames[2]);
		press(x(b, 4), y(0), MouseEvent.BUTTON3);
		pick("Clean");
		assertNull(b.busNames[2]);
		assertFalse(b.busFill[2]);
		image();
	}
}
