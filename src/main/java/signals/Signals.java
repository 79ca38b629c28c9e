package signals;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import main.ChronoPanel;

/**************************************************************************/
// class signal : defines the characteristics and methods of a signal
//			draw the signal on the panel
public abstract class Signals implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public static int leftSpace = 80;							// space in left of the panel
	public static int Yspace = 20;								// vertical space between signals
	public static int heightUnit = 25;							// pixel height of one "value unit" (0 or 1)	
	private static int idBank = 0;								// id allocated to signal class
	public int id = -1;											// id of object
	public int widthUnit = 20;									// pixel width of one time unit
	public String name;											// signal name
	public String type;											// signal type
	public int setUpTime = 0; 									// setup time of the flip flop on a fron of clock (centered on clock)
	public boolean bus = false, clock = false;	 				// define the signal types
	public boolean dependsOnClk = false;						// state of a flip flop depends on clock value
	public float ratio = 1;										// clock frequency factor
	public int clockDomainId;									// id of clock domain
	public boolean selected_for_edit = false;					// define which signal is currently selected on the edit panel
	public boolean clkToQdelay = false;							// clock-to-Q delay : the change of a signal ends with a rising edge of the clock
	public boolean displayRisingEdges = false;					// display the rising edges on the clock
	public boolean bold = false;								// applies bold font
	public Color color = Color.black;							// signal color
	public transient boolean selected = false;					// signal is selected on right panel
	public int wave[] = new int[500];							// values of signals on the panel width (500 points)
	protected String[] busNames = new String[500];				// names of bus values on the signal, by time slot like wave
	protected boolean[] busFill = new boolean[500];				// on off status of bus values on the signal (same size of busNames)
	private int nb_points = 100;
	
	public abstract void generate(boolean resetAllSignals);

	public static void resetIdBank() {idBank = 0;}
	public static void setIdBank(int id) {idBank = id;}
	protected void setId() {this.id = idBank;	idBank++;}
	
	// set the value of the signal from a mouse click on the panel
	public void setWave(int x, boolean toggle)
	{
		System.out.println("TRACE");
		int value, i=0, newValue=0;
		// Shifts the click by half a time unit to match the drawing, which is translated left by
		// widthUnit/2 when clkToQdelay is set.
		if(clkToQdelay) x = x + widthUnit/2;
		if (!clock){
			// Slot under the mouse, e.g. leftSpace 80, widthUnit 20, x 125 gives (45)/20 = 2. x
			// must be at least leftSpace and the slot below wave.length.
			value = wave[(x - leftSpace) / widthUnit];
			
			if (value==0) newValue = 1;
			if (value==1) newValue = 0;
			
			// Always writes the clicked slot. With toggle it also flips the rest of the run of
			// equal values to the right, up to nb_points.
			do {
				wave[(x - leftSpace) / widthUnit + i] = newValue;
				i++;
				System.out.println("A");
			} while ((x - leftSpace) / widthUnit + i < nb_points && wave[(x - leftSpace) / widthUnit + i] == value && toggle);
			
			// For a bus, every later slot is inverted too, so all edges after the run stay edges.
			if(bus){
				if(busNames[(x - leftSpace) / widthUnit] != null) setBusName(x, busNames[(x - leftSpace) / widthUnit]);
				if(busFill[(x - leftSpace) / widthUnit])  setBusFill(x, false);
				while ((x - leftSpace) / widthUnit + i < nb_points){
					System.out.println("B");
					if (wave[(x - leftSpace) / widthUnit + i] == 0) wave[(x - leftSpace) / widthUnit + i] = 1;
					else if (wave[(x - leftSpace) / widthUnit + i] == 1) wave[(x - leftSpace) / widthUnit + i] = 0;
					i++;
				}
			}
		}
	}

// sets the value of a Bus Name after a mouse click on the zone of the average value around a signal edge
	public void setBusName(int x, String s)
	{
		int indice = (x - leftSpace) / widthUnit;
		for(int i=getFirstChange(x); i<getNextChange(indice);i++) busNames[i] = null;
		busNames[getFirstChange(x)] = s;
		
	}
	
// switch the status of a Bus (ON or OFF) after a mouse click on the zone of the average value around a signal edge
	public void setBusFill(int x, boolean clean)
	{
		int indice = (x - leftSpace) / widthUnit ;
		if(!clean){
			// Read before the loop below overwrites it.
			boolean mem = busFill[getFirstChange(x)];
			for(int i=getFirstChange(x); i<getNextChange(indice);i++) busFill[i] = false;
			busFill[getFirstChange(x)] = !mem;
		}
		else
			for(int i=getFirstChange(x); i<getNextChange(indice);i++) busFill[i] = false;
	}
   
// return the point where the previous change occurs
	public int getFirstChange(int x){
		int indice = (x - leftSpace) / widthUnit;
		// Walks left while the previous slot is equal, giving the first index of the run (0 at the
		// start).
		for(; indice>0 && wave[indice-1]==wave[indice]; indice--);
		return indice;
	}

// return the corresponding index in array wave to location x of the mouse in the panel window
	public int getIndex(int x){
		return (x - leftSpace) / widthUnit;
	}
	
// return the point where the next change occurs
	public int getNextChange(int offset){
		int indice = offset;
		// Returns the last index of the run, not the index of the change, capped at nb_points-1.
		// With wave 0,0,1 and offset 0 it returns 1.
		for(; indice<nb_points-1 && wave[indice+1]==wave[indice]; indice++) System.out.println("C");
		return indice;
	}
	 
// return the width pixel (in terms of max_width) related to the period of the signal that is currently displayed
	public int getLastDisplayed(int maxWidth){
		int res=0;
		// Counts whole time units ending before maxWidth-10, at most 200. With leftSpace 80,
		// widthUnit 20 and maxWidth 300, res is 10 and the result is 280.
		for(int i=0; i<200; i++)
			if(leftSpace+(i+1)*widthUnit < maxWidth-10) res++;
		return leftSpace+res*widthUnit ;
	}

	// draw the signal on the panel

	public void draw(Graphics g, ChronoPanel chrono, int nbr, int maxWidth, String type){
																
		Graphics2D g2 = (Graphics2D) g;
		float[] dash1 = {5.0f};
		float thickness = 1f;
		
		g.setFont(ChronoPanel.myFont);
		if(bold){
			g.setFont(ChronoPanel.myBoldFont);
			thickness=3.0f;
		}
		Stroke dashed = new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
		
		if(selected){
			g.setColor(new Color(215,215,235));
			g.fillRect(0, nbr*(heightUnit+Yspace)+Yspace/2, maxWidth-15, heightUnit+Yspace);
		}
		// draw signal name, without horizontal translation
		g.setColor(color);
		// Every translate here is undone in reverse order at the end, so the caller's origin is
		// restored.
		g.translate(0, nbr*(heightUnit+Yspace)+Yspace);
		g.drawString(name, leftSpace-(ChronoPanel.metrics.stringWidth(name)+8), heightUnit-1);
		g.translate(leftSpace, 0);
		g2.setStroke(new BasicStroke(thickness));
		
		// draw the bus fills and names
		if(bus) drawBusFillOptions(g, 0, maxWidth-15-leftSpace);
		
		// draw the signal before the first and after the last time lapse, or over the whole width if there is none
		if(chrono != null && chrono.nbrTimeLapse > 0){	
			// Each timeLapse row holds four x positions. The signal is solid before the first row
			// and after the last.
			drawSignalsInInterval(g, 0, chrono.timeLapse[0][0], type);
				drawSignalsInInterval(g, chrono.timeLapse[chrono.nbrTimeLapse-1][3], maxWidth-15-leftSpace, type);
		}
		else drawSignalsInInterval(g, 0, maxWidth-15-leftSpace, type);
			
		// draw the signal between time lapses specified
		if (chrono != null)
			for (int i=0; i<chrono.nbrTimeLapse; i++){
				for (int j=0; j<3; j++){
					// Segments [0,1] and [2,3] are dashed. [1,2] is left blank as the gap.
					if (j==0 || j==2){
					g2.setStroke(dashed);
					drawSignalsInInterval(g, chrono.timeLapse[i][j], chrono.timeLapse[i][j+1], type);
					g2.setStroke(new BasicStroke(thickness));
					}
				}
				if (i<chrono.nbrTimeLapse-1)
					drawSignalsInInterval(g, chrono.timeLapse[i][3], chrono.timeLapse[i+1][0], type);
			}
		
		g.translate(-leftSpace, 0);
		g2.setStroke(new BasicStroke());
		g.setFont(ChronoPanel.myFont);
		g.translate(0, -(nbr*(heightUnit+Yspace)+Yspace));
			
	}
	
// draw the signal inside the interval [min, max]
	public void drawSignalsInInterval(Graphics g, int min, int max, String type){
		// The band reaches Yspace above the row, so a clock's edge numbers and a bold top line show.
		Rectangle2D drawArea = new Rectangle2D.Float(min, -Yspace, max-min, heightUnit+Yspace+3);
		g.setClip(drawArea);
		// Two extra slots cover a partly visible last unit. max/widthUnit + 2 must not exceed
		// wave.length.
		int limit = max/widthUnit + 2;

		// Centres the setUpTime ramp on the slot boundary. It is reversed after the loop.
		if(bus) g.translate(-setUpTime/2, 0);
		if(clkToQdelay) g.translate(-widthUnit/2, 0);
		int cpt = 0;
		for(int i=0; i<limit; i++){
			if(i>0 && wave[i-1]!=wave[i]){
				// Edges are ramps setUpTime pixels wide. A bus draws both, forming a cross.
				if(wave[i]==0 || bus) g.drawLine(i*widthUnit, 0, i*widthUnit+setUpTime, heightUnit);
				if(wave[i]==1 || bus) {
					g.drawLine(i*widthUnit, heightUnit, i*widthUnit+setUpTime, 0);
					// Rising clock edges are numbered from 1 on each call, drawn above the row.
					if (type.equals("clock")){
						cpt++;
						String clk_nb = Integer.toString(cpt);
						g.drawString(clk_nb, i*widthUnit, heightUnit - 30);
						g.drawLine(i*widthUnit - 5, setUpTime + 10, i*widthUnit, setUpTime);
						g.drawLine(i*widthUnit, setUpTime, i*widthUnit + 5, setUpTime + 10);
					}
				}
			}
			else if(setUpTime>0 || bus){
				if(wave[i]==0 || bus) g.drawLine(i*widthUnit, heightUnit, i*widthUnit+setUpTime-1, heightUnit);
				if(wave[i]==1 || bus) g.drawLine(i*widthUnit, 0, i*widthUnit+setUpTime-1, 0);
			}
			// Ends at -1 so adjacent slots do not overlap.
			if(wave[i]==0 || bus) g.drawLine(i*widthUnit+setUpTime, heightUnit, (i+1)*widthUnit-1, heightUnit);
			if(wave[i]==1 || bus) g.drawLine(i*widthUnit+setUpTime, 0, (i+1)*widthUnit-1, 0);
		}
		if(bus) g.translate(setUpTime/2, 0);
		if(clkToQdelay) g.translate(widthUnit/2, 0);
		g.setClip(null);
	}

	
    // draw the fills and names of the bus values
	public void drawBusFillOptions(Graphics g, int min, int max){
		Rectangle2D drawArea = new Rectangle2D.Float(min, 0, max-min, heightUnit+1);
		g.setClip(drawArea);
		
		if(bus) g.translate(-setUpTime/2, 0);
		if(clkToQdelay) g.translate(-widthUnit/2, 0);

		// Only the first nb_points slots can carry a fill or name.
		for(int i=0; i<Math.min(nb_points, busFill.length); i++) {
			System.out.println("D");
			int left = i*widthUnit+setUpTime;
			if(i==0) left = 0;
			int endData = (getNextChange(i)+1)*widthUnit;	// end of the data, at the next change
			
				if(busFill[i]){
					// Lighter tint, each channel +150 capped at 255, e.g. black gives
					// (150,150,150).
					g.setColor(new Color (Math.min(color.getRed()+150, 255),Math.min(color.getGreen()+150, 255),Math.min(color.getBlue()+150, 255)));
					g.fillRect(left, 0, endData-left, heightUnit);
					int start = setUpTime/2;
					if(left!=0 && setUpTime!=0)
						for(int j=0; j<start; j++) g.drawLine(left-start+j, heightUnit/2-j*heightUnit/(2*start), left-start+j, heightUnit/2+j*heightUnit/(2*start));
					if(endData!=getLastDisplayed(max) && setUpTime!=0)
						for(int j=start; j>=0; j--) g.drawLine(endData+start-j, heightUnit/2-j*heightUnit/(2*start), endData+start-j, heightUnit/2+j*heightUnit/(2*start));
					g.setColor(color);
				}
				if(busNames[i] != null){
					// The name is centred on its run, cut at the last displayed position.
					endData = Math.min((getNextChange(i)+1)*widthUnit, getLastDisplayed(max));
					g.drawString(busNames[i], (left+endData)/2-ChronoPanel.metrics.stringWidth(busNames[i])/2, heightUnit-8);
				}
				
		}
		if(bus) g.translate(setUpTime/2, 0);
		if(clkToQdelay) g.translate(widthUnit/2, 0);
		g.setClip(null);
	}
	
}
