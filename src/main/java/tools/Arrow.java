package tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import main.ChronoPanel;

import signals.Signals;

public class Arrow implements Serializable{
	/**
	 * This class represents an arrow on the timing diagram 
	 */
	private static final long serialVersionUID = 1L;
	private transient ChronoPanel chrono; // the panel is not part of the saved arrow
	
	private Signals fromSignal;
	private Signals toSignal;
	private int fromIndex;
	private int toIndex;
	
	private int x0;
	private int y0;
	private int x1;
	private int y1;

	private int l = 9; // pointer length 
	private double offsetAngle = Math.PI/5.; // the angle of the pointer wing
	
	public boolean selected = false; // true if the arrow is selected
	
	private boolean drawStart = false; // true if drawing has started
	private boolean drawEnd = false; // true if the end of the arrow has been set;
	private boolean complete = false; // true if the drawing is finished
	
	public Arrow(ChronoPanel chrono){
		this.chrono = chrono;
		fromIndex = 1;
		toIndex = 1;
		// Starts on the first signal at index 1, so the panel needs at least one signal.
		fromSignal = chrono.signals_2.get(0);
		drawStart = true;
	}
	
	/**
	 * Joins an opened arrow to the tab it is opened into and to that tab's signals, by id
	 */
	public void setChrono(ChronoPanel chrono){
		this.chrono = chrono;
		fromSignal = chrono.signals_2.get(chrono.getPosFromId(fromSignal.id));
		if(toSignal != null) // not set on an arrow saved while being placed
			toSignal = chrono.signals_2.get(chrono.getPosFromId(toSignal.id));
	}
	
	/**
	 * Sets the start of the arrow
	 * @param s : slected signal
	 * @param xMouse : x mouse position
	 */
	public void setStart(Signals s, int xMouse){
		drawStart = true;
		this.fromSignal = s;
		
		// Index counts half-widthUnit steps from leftSpace, and the added quarter unit rounds to
		// the nearest step. With widthUnit 40 and the mouse 55 px past leftSpace: (55+10)*2/40 =
		// 3.25, so index 3 and x = 60.
		this.fromIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace + s.widthUnit/4f)*2f/s.widthUnit));

		// With clkToQdelay the grid is shifted half a unit, matching the subtraction in
		// updatePositions.
		if(s.clkToQdelay)
		this.fromIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace +s.widthUnit/2+ s.widthUnit/4f)*2f/s.widthUnit));
	}
	
	/**
	 * Sets the end of the arrow
	 * @param s : slected signal
	 * @param xMouse : x mouse position
	 */
	public void setEnd(Signals s, int xMouse){
		this.drawStart = false;
		this.drawEnd = true;
		this.toSignal = s;
		
		this.toIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace + s.widthUnit/4f)*2f/s.widthUnit));
		if(s.clkToQdelay)
		this.toIndex = Math.max(1, (int) ((xMouse - Signals.leftSpace+s.widthUnit/2 + s.widthUnit/4f)*2f/s.widthUnit));
	}

	/**
	 * Mark the drawing as done
	 */
	public void done(){ 
		this.drawEnd = false;
		this.complete = true;
	}

	/**
	 * draws the arrow with all its parameters
	 */
	public void draw(Graphics g){
		if(drawStart){
			updatePositions(true,false);
			// draw the start bullet
			g.setColor(Color.BLACK);
			g.fillOval(x0-2, y0-2, 5, 5);
		}
		if(drawEnd){
			updatePositions(false, true);
			// draw the end bullet
			g.setColor(Color.BLACK);
			g.fillOval(x1-2, y1-2, 5, 5);
		}
		if(drawEnd || complete){
			if(complete){ // it s done
				// A completed arrow recomputes both ends on every paint, so it follows signals
				// whose rows or levels change.
				updatePositions(true, true);
			}
			Graphics2D g2 = (Graphics2D)g;
			// set the arrow thickness
			if(drawEnd || !selected){ // in the arrow drawing procedure or non selected
				g2.setStroke(new BasicStroke(1));
			} else g2.setStroke(new BasicStroke(3));
			
			g.setColor(new Color(80,80,80));
			// draw the line
			g.drawLine(x0,y0,x1, y1);

			double alpha = (y1 > y0 ? 1 : -1)*Math.PI/2;
			// atan only gives right-pointing angles, so leftward arrows add pi; equal x points
			// straight down or up.
			if(x1!=x0) alpha = Math.atan((double)(y1-y0)/(x1-x0));
			if(x1 <x0 )alpha += Math.PI;
			// draw the pointer
			g.drawLine(x1, y1, (int)(x1-l*Math.cos(alpha+offsetAngle)), (int)(y1-l*Math.sin(alpha+offsetAngle)));
			g.drawLine(x1, y1, (int)(x1-l*Math.cos(alpha-offsetAngle)), (int)(y1-l*Math.sin(alpha-offsetAngle)));
		}
	}
	
	// updates the arrow end point positions
	public void updatePositions(boolean start, boolean end){
		if(start){ // start point
			this.x0 = Signals.leftSpace + fromIndex * fromSignal.widthUnit/2;
			if(fromSignal.clkToQdelay)
			this.x0 = Signals.leftSpace + fromIndex * fromSignal.widthUnit/2-fromSignal.widthUnit/2;
			this.y0 = chrono.getPosFromId(fromSignal.id)*(Signals.heightUnit+ Signals.Yspace) + Signals.Yspace;
			
			// An odd index is the middle of unit wave[index/2]. An even index is the boundary
			// between wave[index/2-1] and wave[index/2], which is why indices never drop below 1.
			// A 0 level sits at the row bottom and a change at half height.
			if(fromIndex%2!=0){
				if(fromSignal.wave[fromIndex/2] == 0)
					this.y0 = y0+ Signals.heightUnit;
			} else{
				if(fromSignal.wave[fromIndex/2-1] != fromSignal.wave[fromIndex/2])
					this.y0 += Signals.heightUnit/2;
				else if(fromSignal.wave[fromIndex/2]==0)
					this.y0 = y0+Signals.heightUnit;				
			}
		} if(end){
			this.x1 = Signals.leftSpace + toIndex * toSignal.widthUnit/2;
			if(toSignal.clkToQdelay)
			this.x1 = Signals.leftSpace + toIndex * toSignal.widthUnit/2-toSignal.widthUnit/2;
			this.y1 = chrono.getPosFromId(toSignal.id)*(Signals.heightUnit+ Signals.Yspace) + Signals.Yspace;

			if(toIndex%2!=0){
				if(toSignal.wave[toIndex/2] == 0)
					this.y1 = y1+ Signals.heightUnit;
			} else {
				if(toSignal.wave[toIndex/2-1] != toSignal.wave[toIndex/2])
					this.y1 += Signals.heightUnit/2;
				else if(toSignal.wave[toIndex/2]==0)
					this.y1 = y1+Signals.heightUnit;		
			}
		}
	}
	
	/**
	 * Computes the distance from the arrow to the mouse
	 * @param xMouse
	 * @param yMouse
	 * @return the distance, or 1000 if the mouse is outside the arrow's x range
	 */
	public int getDistance(int xMouse, int yMouse){
		float a = (float)(y1-y0)/(x1-x0);
		float b = y0 - a*x0;
		
		int distance = (int) (Math.abs(a*xMouse - yMouse + b)/Math.sqrt(1+a*a));
		// A vertical arrow has no slope: it counts only along its own y span.
		if(x1 == x0) distance = (yMouse-y0)*(yMouse-y1) > 0 ? 1000 : Math.abs(xMouse-x0);
		
		// Only points within 2 px of the x span count; 1000 marks them out of range.
		if(xMouse <x0-2 && xMouse<x1-2  || xMouse >x0+2 && xMouse>x1+2 ) distance=1000;
		
		return distance;
	}
}
