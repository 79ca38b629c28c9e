package DFT;

/**
 * One sample of a signal: its position x and its value y
 */
public class Point {
	
	public float x, y;
	
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
