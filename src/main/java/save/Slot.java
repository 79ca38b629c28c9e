/*
 * Saves the active chronogram to a file with Java object serialization and reads one back into the
 * active chronogram. save and load share one fixed sequence: signal count, each signal,
 * nbrTimeLapse, timeLapse, displayBackLines, a version string, antialiasing, arrow count, each
 * arrow. load checks every class named in the stream with isAllowedClass before resolving it.
 */
package save;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

import main.ChronoWindow;
import main.Main;

import signals.AdaptSignals;
import signals.Signals;

import tools.Arrow;

public class Slot {

	/**
	 * Only exact package names match, so a class in an unlisted subpackage such as
	 * java.util.concurrent is refused, and so is any class with no package.
	 */
	private static final List<String> ALLOWED_PACKAGES = Arrays.asList(
			"java.lang", "java.util", "java.awt", "java.awt.geom", "signals", "tools", "main");

	private static boolean isAllowedClass(String name)
	{
		String n = name;
		boolean array = false;
		// Array class names carry one '[' per dimension; for example "[[I" becomes "I" and
		// "[Ljava.lang.String;" becomes "Ljava.lang.String;".
		while (n.startsWith("["))
		{
			n = n.substring(1);
			array = true;
		}
		if (array)
		{
			// A one-letter remainder is a primitive element type, so primitive arrays such as the
			// int[][] of timeLapse pass.
			if (n.length() == 1)
				return true;
			// Object element types are unwrapped from "L...;" so that the element's own package is
			// checked, here java.lang.
			if (n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length() - 1);
		}
		int dot = n.lastIndexOf('.');
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		return ALLOWED_PACKAGES.contains(pkg);
	}

	/**
	 * Writes the active chronogram. The order of these writes is the file format and must match
	 * load. Returns false when the file could not be written.
	 */
	public static boolean save(File saveDir)
	{
		try (FileOutputStream out = new FileOutputStream(saveDir);
			ObjectOutputStream  oos = new ObjectOutputStream(new BufferedOutputStream(out))) {
			
			// Counts and flags are autoboxed to Integer and Boolean objects, which load unboxes
			// with its casts.
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.size());
			for (int i = 0; i < ChronoWindow.chrono.get(ChronoWindow.active).signals_2.size(); i++)
				oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i));
			
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).nbrTimeLapse);
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).timeLapse);
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).displayBackLines);
			oos.writeObject(Main.version);
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).antialiasing);
			
			oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).arrows.size());
			for (int i = 0; i < ChronoWindow.chrono.get(ChronoWindow.active).arrows.size(); i++)
				oos.writeObject(ChronoWindow.chrono.get(ChronoWindow.active).arrows.get(i));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads a chronogram into the active one. Returns false when the file could not be read
	 * whole.
	 */
	public static boolean load(File openDir)
	{
		int size = 0;
		
		// resolveClass runs for each class description in the stream, so a disallowed class raises
		// InvalidClassException, an IOException, and load returns false through the outer catch.
		try (FileInputStream in = new FileInputStream(openDir);
			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(in)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAllowedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in chronogram file");
					return super.resolveClass(desc);
				}
			}) {
			
			try {
				// A ClassCastException arises when an object at some position is not the type
				// expected there, such as in a file written in another order.
				size = (int) ois.readObject();

				for (int i = 0; i < size; i++)
				{
					// Signals are appended to the existing list, each wrapped in AdaptSignals,
					// which widens waves shorter than 500 points.
					ChronoWindow.chrono.get(ChronoWindow.active).signals_2.add(new AdaptSignals((Signals) ois.readObject()));
				}
				
				ChronoWindow.chrono.get(ChronoWindow.active).nbrTimeLapse = (int) ois.readObject();
				ChronoWindow.chrono.get(ChronoWindow.active).timeLapse = (int[][]) ois.readObject();
				ChronoWindow.chrono.get(ChronoWindow.active).displayBackLines = (boolean) ois.readObject();
				// The version is read to keep the stream in step with the order save writes.
				String version = (String) ois.readObject();
				ChronoWindow.chrono.get(ChronoWindow.active).antialiasing = (boolean) ois.readObject();
				
				int arrowSize = (int) ois.readObject();
				
				for (int i = 0; i < arrowSize; i++)
				{
					Arrow arrow = (Arrow) ois.readObject();
					arrow.setChrono(ChronoWindow.chrono.get(ChronoWindow.active));
					ChronoWindow.chrono.get(ChronoWindow.active).arrows.add(arrow);
				}
				
				
			} catch (ClassNotFoundException | ClassCastException e) {
				// Anything read before the failure stays in the lists; the caller drops them.
				e.printStackTrace();
				return false;
			}
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
