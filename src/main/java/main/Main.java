package main;

/**
 * Starts the editor: opens the window with a first "New" chronogram
 */
public class Main {
	
	public static String version = "1.0"; // written into every .chr file
	public static ChronoWindow window;
	
	public static void main(String[] args){
		window = new ChronoWindow();
		window.newChrono();
	}
}
