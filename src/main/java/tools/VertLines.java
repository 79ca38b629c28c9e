package tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import main.ChronoPanel;

import signals.Signals;

public class VertLines {
	/**
	 * This class draws vertical lines to show the clock signal
	 */
	private int Xstart;
	private int Xend;
	private int startNum;
	private int endNum;

	private Signals s;
	
	/**
	 * main constructor
	 * @param s : Signals used
	 * @param Xstart : x starting position
	 * @param Xend : x ending position
	 * @param startNum : signal number at beginning
	 * @param endNum : signal number at end
	 */
	public VertLines(Signals s, int Xstart, int Xend, int startNum, int endNum){
		this.s = s;
		this.Xstart = Xstart;
		this.Xend = Xend;
		this.startNum = startNum;
		this.endNum = endNum;
	}

	/**
	 * Draw the vertical lines
	 * @param g
	 */
	public void draw(Graphics g, ChronoPanel chrono){
		Graphics2D g2 = (Graphics2D)g;		
		// dashed grey lines
		
	    float[] dash1 = {5f};
	    Stroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT,
	      BasicStroke.JOIN_MITER,
	      10f, dash1, 0f);
	    g2.setStroke(dashed);
		g2.setColor(new Color(150,150,150));
		// One step per widthUnit, both ends inclusive. wave[i+1] is read, so wave needs
		// (Xend-Xstart)/widthUnit+2 entries.
		for(int i=0; i<=(Xend-Xstart)/s.widthUnit ; i++){

			// if it is in timelapse
			boolean inTimeLapse = false;			
			for(int j=0; j<chrono.nbrTimeLapse; j++){
				for(int k=0; k<3; k++) {
					// Positions are taken relative to leftSpace. A position strictly between a
					// time lapse's [0] and [3] bounds gets no line.
					if(i*s.widthUnit+Xstart- Signals.leftSpace>chrono.timeLapse[j][0] 
							&& i*s.widthUnit+Xstart- Signals.leftSpace<chrono.timeLapse[j][3]){
						inTimeLapse = true;
					}
				}
			}
			// draw a line where the signal passes from 0 to 1
			if(!inTimeLapse && s.wave[i]==0 && s.wave[i+1] == 1){
				// Spans vertically from (startNum+1) to endNum row pitches, plus 5 px.
				g.drawLine(Xstart +i*s.widthUnit, (startNum+1)*(Signals.Yspace+Signals.heightUnit), 
						Xstart +i*s.widthUnit, endNum*(Signals.Yspace+Signals.heightUnit)+5);
			}
			}
		// Resets color and stroke so later drawing is not dashed grey.
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(1));
	}
}
