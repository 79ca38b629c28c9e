package tools;

import java.awt.Color;
import java.awt.Graphics;

import main.ChronoPanel;

public class Text {
	/**
	 * This class represents a text on the timing diagram
	 */
	private static final long serialVersionUID = 1L;
	private String text;
	private int x;
	private int y;
	public Text(ChronoPanel chrono){
	}
	
	/**
	 * constructor of the class
	 * @param text : text
	 */
	public Text(String text){
		this.text = text;
		x = 0;
		y = 0;
		
	}

	/**
	 * draw the text
	 * @param g
	 */
	public void draw(Graphics g) {
		g.setColor(Color.BLUE);
		// y is the drawString baseline. Both stay 0 until setX and setY run, which leaves the text
		// above the visible area.
		g.drawString(text,x,y);
		System.out.println("----- "+x+" "+y+" "+text);
	}

	/**
	 * set the x position
	 */
	public void setX(int val){
		this.x = val;
	}
	
	/**
	 * set the y position
	 */
	public void setY(int val){
		this.y = val;
	}

}
