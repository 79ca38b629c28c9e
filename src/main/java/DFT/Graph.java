/*
 * Draws a DFT magnitude array as a bar chart on a Swing panel, with red axes and a label on the
 * peak value. The bars are one pixel wide and scaled so the tallest fills the height less the
 * margins.
 */
package DFT;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class Graph extends JPanel
{
	private static final long serialVersionUID = 1L;
	private float dft[] = new float[0];


	public void update(float[] dft) {
		this.dft = dft;
		repaint();
	}
	

	@Override
	public void paintComponent(Graphics g) {

		// Page's background and axes
		g.setColor(new Color(250, 250, 250));
		g.fillRect(0, 0, getWidth(), getHeight());

		float space = (float)(getWidth()-30)/dft.length;
		float max=0, indexMax = 0, tmp=0;
		int i;
		// indexMax moves only when the running maximum rises, so it marks the first peak: for 1,
		// 3, 3, 2 it ends at 1.
		for (i=0; i<dft.length; i++) {
			max = Math.max(max, dft[i]);
			if (max != tmp) {
				indexMax = i;
				tmp = max;
			}
		}
		float heightScale = (getHeight()-50)/max;
		g.setColor(Color.RED);
		g.drawLine(18,getHeight()-20,
				getWidth()-10,getHeight()-20);
		g.drawLine(getWidth()-10,getHeight()-20,
				getWidth()-15,getHeight()-15);
		g.drawLine(getWidth()-10,getHeight()-20,
				getWidth()-15,getHeight()-25);
		g.drawString("N",getWidth()-10,getHeight()-5);

		g.drawLine(18,getHeight()-20,
				18,20);
		g.drawLine(18, 20, 
				13, 25);		
		g.drawLine(18, 20, 
				23, 25);	
		g.drawString("mag",2,15);
		
		g.drawString(String.valueOf((int)max), (int)(indexMax*space)+25,
				getHeight()-(int)(max*heightScale)-20);
		// Shifts the origin 20 right and 20 up so the bars start beside the vertical axis and rest
		// on the horizontal one; the loop is followed by the reverse shift.
		g.translate(20,-20);
		
		// DFT graph
		g.setColor(Color.BLACK);
		for (i=0; i<dft.length; i++) {
			g.fillRect((int)(i*space), getHeight()-(int)(dft[i]*heightScale),
					1, (int)(dft[i]*heightScale));
		}
		g.translate(-20,20);
	}
}
