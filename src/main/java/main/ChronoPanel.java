/*
 * A Swing panel that draws a list of Signals rows as a timing diagram and turns mouse input into
 * edits on them. Mouse moves keep selected and elmt_to_edit pointing at the row under the pointer,
 * and clicks, popup menus, deletion and the properties dialog then act on that row. A signal that
 * depends on a clock gets its widthUnit from that clock's widthUnit times its ratio, and the
 * clock-domain methods recompute it whenever a period, a domain or a dependency changes.
 * Time-lapse bands are placed in steps across addTimeLapse, mouseMoved, mousePressed, mouseDragged
 * and mouseReleased, which share the timeLapse slot at index nbrTimeLapse. Assertion arrows are
 * placed the same way, from newAssertion through two presses.
 */
package main;

import DFT.TraceDFT;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import signals.Signals;

import tools.Arrow;
import tools.VertLines;

public class ChronoPanel extends JPanel implements MouseListener, MouseMotionListener{
	
	private static final long serialVersionUID = 1L;
	
	public File openedFile;
	public String fileName = "New";
	public boolean saveFileOk = false;
	/**
	 * Set to true by edits made in this panel; paintComponent reports it through
	 * Main.window.checkModifToSave on every repaint.
	 */
	public boolean modifToSave = false;
	
	/**
	 * Rows in display order: the list index is the row number used by drawing, hit-testing and
	 * moveTo.
	 */
	public ArrayList<Signals> signals_2 = new ArrayList<Signals>();
	
	/**
	 * Index of the row last under the pointer, kept by mouseMoved; elmt_to_edit becomes true once
	 * a row has been hovered and is cleared by reinit and by deleting a signal.
	 */
	public int selected;
	public boolean elmt_to_edit = false;
	/**
	 * Row and x position captured at right-click, so popup actions still reach that row after the
	 * pointer moves on and changes selected.
	 */
	public int selected_bus, selected_signal, bus_offset;
	
	/**
	 * Up to five bands, each holding start, quarter, three-quarter and end x; once finished they
	 * are stored relative to Signals.leftSpace.
	 */
	public int[][] timeLapse = new int[5][4];
	public int nbrTimeLapse = 0;
	/**
	 * setTimeLapse stays true while a band is being placed; getTimeLapseWidth is true from the
	 * press until the release that fixes its end.
	 */
	public boolean setTimeLapse = false, getTimeLapseWidth = false; // To know if the mouse is clicked once (set time lapse length again) or twice (if time lapse is set)
												
	public boolean displayBackLines = false;
	public boolean antialiasing = true;
	
	public ArrayList<Arrow> arrows = new ArrayList<Arrow>();
	/**
	 * Arrow placement phases: From while the start follows the pointer, To while the end does;
	 * assertionIndex is the arrow within 8 px of the pointer, or -1.
	 */
	public boolean placeAssertionFrom = false, placeAssertionTo = false;
	public int assertionIndex = -1;
	
	//mouse listener
	private Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	private Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
	private JPopupMenu busMenu = new JPopupMenu();
		private JMenuItem bus_name = new JMenuItem("Set Name"), bus_fill = new JMenuItem("Fill"), bus_clean = new JMenuItem("Clean");
	private JPopupMenu signalMenu = new JPopupMenu();
		private JMenu signal_style = new JMenu("Style");
			private JCheckBox signal_style_bold = new JCheckBox("Bold");
			private JMenu signal_style_color = new JMenu("Color");
				private JMenuItem signal_style_color_red = new JMenuItem("Red"), signal_style_color_blue = new JMenuItem("Blue"), signal_style_color_green = new JMenuItem("Green"), signal_style_color_orange = new JMenuItem("Orange"), signal_style_color_black = new JMenuItem("Black");
		private JMenuItem signal_properties = new JMenuItem("Properties"), signal_set_values = new JMenuItem("Set wave values"), signal_traceDFT = new JMenuItem("Trace DFT"), signal_delete = new JMenuItem("Delete");
										
	/**
	 * doubleClic is true during the 500 ms after a first click in the names column; moveSelection
	 * is true while a row is being dragged.
	 */
	private boolean doubleClic = false, moveSelection = false; // Events for mouse listener
	public static Font myFont = new Font("Arial", Font.PLAIN, 12), myBoldFont = new Font("Arial", Font.BOLD, 12);
	/**
	 * Refreshed at each paint; updateLeftSpace measures names with it, so a paint must have
	 * happened before it is called.
	 */
	public static FontMetrics metrics; // Sizes of the chars in the current font to design and display the window
	
	//===========================================================================
	// 														CONSTRUCTOR
	//===========================================================================
	public ChronoPanel(){
				
		// The panel is its own mouse listener, so all hit-testing below works in panel
		// coordinates.
		addMouseListener(this);addMouseMotionListener(this);
		
		// Popup menus
		busMenu.add(bus_name);
		busMenu.add(bus_fill);
		busMenu.add(bus_clean);
		
		signal_style.add(signal_style_bold);
		signal_style_color.add(signal_style_color_black);
		signal_style_color.addSeparator();
		signal_style_color.add(signal_style_color_blue);
		signal_style_color.add(signal_style_color_green);
		signal_style_color.add(signal_style_color_orange);
		signal_style_color.add(signal_style_color_red);
		signal_style.add(signal_style_color);
		
		signalMenu.add(signal_style);
		signalMenu.add(signal_properties);
		signalMenu.add(signal_set_values);
		signalMenu.addSeparator();
		signalMenu.add(signal_traceDFT);
		signalMenu.addSeparator();
		signalMenu.add(signal_delete);
		
		// Listeners are attached only after every menu item has been created and added.
		popUpMenuInit();
	}
	
	//===========================================================================
	// 														MAIN
	//===========================================================================
	public void reinit() {
		// Returns the diagram to an empty state; the signal id counter is reset too, so new
		// signals get ids from the start again.
		signals_2.clear();
		Signals.resetIdBank();
		selected = 0;
		elmt_to_edit = false;
		timeLapse = new int[5][4];
		nbrTimeLapse = 0;
		setTimeLapse = false;
		getTimeLapseWidth = false;
	}
	
	@Override
	public void paintComponent(Graphics g){
		ArrayList<VertLines> verts = new ArrayList<VertLines>();
		
		// Fetched first because updateLeftSpace needs it to measure signal names.
		metrics = g.getFontMetrics(myFont);
		
		// Recomputed on every paint so a renamed signal widens or narrows the name margin at once.
		updateLeftSpace();
		
		// Rendering hints
		if (antialiasing) {
			Graphics2D g2 = (Graphics2D)g;
	        g2.setRenderingHint(	RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	    }
		
		g.setColor(Color.white);
		g.fillRect(0,0,getWidth(),getHeight());
		
		// Shades every other row (odd indices); row i's band starts at
		// i*(heightUnit+Yspace)+Yspace/2, the same row layout the mouse handlers invert.
		if(displayBackLines){
			g.setColor(new Color(230,230,230));
			for(int i = 1; i < signals_2.size(); i += 2)
				g.fillRect(0, i*(Signals.heightUnit + Signals.Yspace) + Signals.Yspace/2 , ChronoWindow.WIDTH, Signals.heightUnit + Signals.Yspace);
		}
		
		g.setColor(new Color(100,100,220));
		
		// While a band is being placed, it is drawn from its start to its current end across the
		// full height.
		if(setTimeLapse)
			g.fillRect(timeLapse[nbrTimeLapse][0], 0, timeLapse[nbrTimeLapse][3]-timeLapse[nbrTimeLapse][0]/*width*/ ,ChronoWindow.HEIGHT);
		g.setColor(Color.black);
				
		// Each signal draws its own row; rising-edge line sets are only collected here and drawn
		// after all rows so they lie over every row.
		for(int i = 0; i < signals_2.size(); i++){
			signals_2.get(i).draw(g, this, i, ChronoWindow.WIDTH, signals_2.get(i).type);
			if(signals_2.get(i).displayRisingEdges)
				verts.add(new VertLines(signals_2.get(i), signals_2.get(i).widthUnit+Signals.leftSpace, ChronoWindow.WIDTH - 15, i, signals_2.size() ));
		}
		
		for(int i = 0; i < verts.size(); i++)
			verts.get(i).draw(g, this);
		
		// Arrows are drawn last, on top of rows and vertical lines.
		for(int i = 0; i < arrows.size(); i++)
			arrows.get(i).draw(g);
		
		Main.window.checkModifToSave();
	}
	
	/**
	 * The clock domain is applied before insertion so the new row is drawn with the right
	 * widthUnit from its first paint.
	 */
	public void add(Signals s){
		changeClockDomain(s);
		signals_2.add(s);
		updateLeftSpace();
		modifToSave = true;
		repaint();
	}	
	
	/**
	 * Acts only when a row is selected and that signal depends on a clock; otherwise the id is
	 * ignored.
	 */
	public void changeSelClockDomain(int id) {
		if(elmt_to_edit && signals_2.get(selected).dependsOnClk){
			signals_2.get(selected).clockDomainId = id;
			changeClockDomain(signals_2.get(selected));
		}
	}
	
	/**
	 * Signals that are their own domain or do not depend on a clock are left alone. Otherwise the
	 * period comes from the clock whose id matches clockDomainId (the last match wins), or 20 if
	 * none is found. Example: clock widthUnit 40 and ratio 0.5 give 20; period 25 and ratio 0.3
	 * give 7.5, truncated by the cast to 7.
	 */
	public void changeClockDomain(Signals s){
		int period = 20;
		if(s.id != s.clockDomainId && s.dependsOnClk){
			for(int i = 0; i < signals_2.size(); i++)
				if(signals_2.get(i).clock && signals_2.get(i).id == s.clockDomainId)
					period = signals_2.get(i).widthUnit;
			s.widthUnit = (int) (period * s.ratio);
		}
	}
	
	/**
	 * A single pass in list order; each signal reads its clock's widthUnit as it stands at that
	 * moment of the pass.
	 */
	public void updateClockDomain(){
		for(int i = 0; i < signals_2.size(); i++){
			changeClockDomain(signals_2.get(i));
		}
	}
	
	/**
	 * Moves every signal of one domain id to another and recomputes its width.
	 */
	public void changeClockDomainName(int prevId, int newId){
		for(int i = 0; i < signals_2.size(); i++){
			if(signals_2.get(i).clockDomainId == prevId){
				signals_2.get(i).clockDomainId = newId;
				changeClockDomain(signals_2.get(i));
			}
		}
	}
	
	/**
	 * Margin is the widest name plus 13 px, never under 30: names 10 and 50 px wide give 63, and
	 * no signals give 30.
	 */
	public void updateLeftSpace(){
		int lengthMax = 0;
		for(int i = 0; i < signals_2.size(); i++){
			if(metrics.stringWidth(signals_2.get(i).name) > lengthMax)
				lengthMax = metrics.stringWidth(signals_2.get(i).name);
		}
		Signals.leftSpace = Math.max(lengthMax + 13, 30);
	}
	
	/**
	 * Removing first shifts later rows up, so inserting at selected+offset lands the row at
	 * exactly that final index: on four rows, selected 1 and offset 2 ends at index 3. selected
	 * itself is not updated here.
	 */
	public void moveTo(int offset) {
		if (elmt_to_edit && selected + offset >= 0 && selected + offset < signals_2.size()){
			Signals temp = signals_2.get(selected);
			signals_2.remove(selected);
			signals_2.add(selected + offset, temp);
		}
	}
	
	/**
	 * An arrow under the pointer takes precedence over the selected signal.
	 */
	public void removeSelected(){
		String warning = "", toErase = "";
		
		if(assertionIndex > -1)
			toErase = "arrow assertion";
		else if(elmt_to_edit)
			toErase = signals_2.get(selected).name+" signal";
		
		int n = JOptionPane.showConfirmDialog(null, 
				"Erase "+toErase+"?", 
				"Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	    if(n == JOptionPane.YES_OPTION){
	    	if(assertionIndex > -1)
	    		arrows.remove(assertionIndex);
	    	else if(elmt_to_edit){
	    		// Collects every other row whose clock domain is the selected signal.
	    		for(int i = 0; i < signals_2.size(); i++){
					if(i != selected && signals_2.get(i).clockDomainId == signals_2.get(selected).id)
						warning += "- "+signals_2.get(i).name+"\n";
				}
				
				// A clock that others depend on is kept and the dependents are listed; in every
				// other case the row is removed and the selection reset to nothing.
				if(warning != "" && signals_2.get(selected).clock) 
					JOptionPane.showMessageDialog(null, "These signals/bus are depending on "+signals_2.get(selected).name+":\n"+warning, "Warning", JOptionPane.WARNING_MESSAGE);
				else{
					signals_2.remove(selected);
					selected = 0;
					elmt_to_edit = false;
				}
	    	}
	    }
	}
	
	/**
	 * Only runs when the selected signal is its own domain; every signal in that domain, itself
	 * included, gets widthUnit = p*ratio, so p 30 with ratio 2 gives 60.
	 */
	public void changePeriod(int p){
		int clkId;
		if(elmt_to_edit && signals_2.get(selected).clockDomainId == signals_2.get(selected).id){
			clkId = signals_2.get(selected).id;
			for (int i = 0; i < signals_2.size(); i++) {
				if(signals_2.get(i).clockDomainId == clkId)
					signals_2.get(i).widthUnit = (int) (p*signals_2.get(i).ratio);
			}
		}
	}
	
	/**
	 * False when some other clock depends on this id, which editSignalProperties uses to keep a
	 * clock that others follow from depending on another clock.
	 */
	public boolean checkIfSignalIndependent(int id){
		boolean res = true;
		for (int i = 0; i < signals_2.size(); i++){
			if(signals_2.get(i).id != id && signals_2.get(i).clock && signals_2.get(i).clockDomainId == id && signals_2.get(i).dependsOnClk)
				res = false;
		}
		return res;
	}
	
	/**
	 * Clears the slot for the next band and starts placement; mouseMoved then moves its start with
	 * the pointer.
	 */
	public void addTimeLapse(){
		timeLapse[nbrTimeLapse][0] = 0;
		timeLapse[nbrTimeLapse][1] = 0;
		timeLapse[nbrTimeLapse][2] = 0;
		timeLapse[nbrTimeLapse][3] = 0;
		getTimeLapseWidth = false;
		setTimeLapse = true;
	}
	
	/**
	 * Drops all finished bands; the placement flags are left as they are.
	 */
	public void removeTimeLapse(){
		timeLapse = new int[5][4];
		nbrTimeLapse = 0;
	}
	
	/**
	 * Appends the arrow first; mouseMoved and mousePressed always work on the last arrow in the
	 * list.
	 */
	public void newAssertion(){
		arrows.add(new Arrow(this));
		placeAssertionFrom = true;
	}
	
	/**
	 * Returns 0 when no signal has the id, the same value as a match on the first row.
	 */
	public int getPosFromId(int id){
		for (int i = 0; i < signals_2.size(); i++)
			if(signals_2.get(i).id == id)
				return i;
		return 0;
	}
	
	public void removeAssertions(){
		arrows.clear();
	}
	
	/**
	 * Expects selected to be a valid row index.
	 */
	public void releaseSelection(){
		signals_2.get(selected).selected = false;
		if(assertionIndex >= 0)
			arrows.get(assertionIndex).selected = false;
		repaint();
	}
	//===========================================================================
	// 														EVENTS
	//===========================================================================
	@Override
	public void mouseClicked(MouseEvent e) {
		// If double click in the signal names panel, show properties panel of the selected signal
		if(e.getX() < Signals.leftSpace){
			// First click starts a one-shot 500 ms timer that clears the flag; a second click
			// before it fires opens the properties dialog.
			if(!doubleClic){
				doubleClic = true;
				ActionListener taskPerformer = new ActionListener() {
				      public void actionPerformed(ActionEvent evt) {
				    	  doubleClic = false;
				      }
				};
				Timer t = new Timer(500, taskPerformer);
				t.setRepeats(false);
				t.start();
			}
			else{
				doubleClic = false;
				editSignalProperties();
			}
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent arg0) {}
	
	@Override
	public void mouseExited(MouseEvent arg0) {
		// Leaving the panel removes the highlight and stops any row drag.
		if(selected >= 0 && selected < signals_2.size())
			signals_2.get(selected).selected = false;
		moveSelection = false;
		repaint();
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// Row under the pointer: subtract half the gap, divide by row pitch, truncate. For
		// example, with Yspace 10 and heightUnit 20, y = 40 gives (40-5)/30 = 1.16, so row 1.
		int nbr = (int) ((e.getY()-(float)Signals.Yspace/2)/(Signals.heightUnit+(float)Signals.Yspace));
		
		// Row clicks are ignored while a time-lapse band is being placed.
		if(nbr >= 0 && nbr < signals_2.size() && !setTimeLapse){
			
			if(!placeAssertionFrom && !placeAssertionTo){
				// Click on the waves panel -> to set a new wave
				if(e.getX() >= Signals.leftSpace){
					modifToSave = true;
					// Left click on the waves area edits the wave at x, passing the row's bus
					// flag.
					if(e.getButton() == MouseEvent.BUTTON1)
						signals_2.get(nbr).setWave(e.getX(), signals_2.get(nbr).bus);
					// Right click on a plain signal edits with true; on a bus it records row and x
					// and opens the bus menu.
					if(e.getButton() == MouseEvent.BUTTON3){
						if(!signals_2.get(nbr).bus)
							signals_2.get(nbr).setWave(e.getX(), true);
						if(signals_2.get(nbr).bus){
							selected_bus = nbr;
							bus_offset = e.getX();
							busMenu.show(this, e.getX(), e.getY());
						}
					}
				}
				// Click on the signal names panel -> to select the signal or show popup menu with the required options
				else if(e.getX() < Signals.leftSpace){
					// Left press in the names column arms a drag that mouseDragged turns into row
					// moves.
					if(e.getButton() == MouseEvent.BUTTON1)
						moveSelection = true;
					// Menu items are reset per row: set values is off for clocks and buses, Trace
					// DFT is off for buses, and the bold box mirrors the signal.
					if(e.getButton() == MouseEvent.BUTTON3){
						modifToSave = true;
						selected_signal = nbr;
						signal_style_bold.setSelected(signals_2.get(nbr).bold);
						signal_set_values.setEnabled(true);
						signal_traceDFT.setEnabled(true);
						if(signals_2.get(nbr).clock || signals_2.get(nbr).bus)
							signal_set_values.setEnabled(false);
						if(signals_2.get(nbr).bus)
							signal_traceDFT.setEnabled(false);
						signalMenu.show(this, e.getX(), e.getY());
					}
				}
			}
			// If place assertion
			else if(placeAssertionFrom){
				placeAssertionFrom = false;
				placeAssertionTo = true;
			}
			// If place assertion
			else if(placeAssertionTo){
				placeAssertionTo = false;
				arrows.get(arrows.size()-1).done();
			}
			repaint();
		}
		// Set time lapse
		if(setTimeLapse) 
			getTimeLapseWidth = true;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// If move selected signal (to move its row in the window)
		if(moveSelection){
			moveSelection = false;
			setCursor(normalCursor);
			// Final move to the row where the button was released; the drag has usually moved it
			// there already, making the offset 0.
			int nbr = (int) ((e.getY()-(float)Signals.Yspace/2)/(Signals.heightUnit+(float)Signals.Yspace));
			if(nbr >= 0 && nbr < signals_2.size()){
				moveTo(nbr - selected);
				repaint();
			}
		}
		// Stop time lapse
		if(getTimeLapseWidth){
			getTimeLapseWidth = false;
			setTimeLapse = false;
			// Quarter and three-quarter points, then all four shifted to the wave origin. Example:
			// start 100, end 180 give 120 and 160; with leftSpace 40 the slot holds 60, 80, 120,
			// 140.
			timeLapse[nbrTimeLapse][1] = timeLapse[nbrTimeLapse][0]+(timeLapse[nbrTimeLapse][3] - timeLapse[nbrTimeLapse][0])/4;
			timeLapse[nbrTimeLapse][2] = timeLapse[nbrTimeLapse][0]+3*(timeLapse[nbrTimeLapse][3] - timeLapse[nbrTimeLapse][0])/4;
			timeLapse[nbrTimeLapse][0] -= Signals.leftSpace;
			timeLapse[nbrTimeLapse][1] -= Signals.leftSpace;
			timeLapse[nbrTimeLapse][2] -= Signals.leftSpace;
			timeLapse[nbrTimeLapse][3] -= Signals.leftSpace;
			// The slot is committed before sorting, so the new band takes part in the ordering.
			nbrTimeLapse++;
			sortTimeLapseArray();
			repaint();
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		if(moveSelection){
			modifToSave = true;
			setCursor(moveCursor);
			int nbr = (int) ((e.getY()-(float)Signals.Yspace/2)/(Signals.heightUnit+(float)Signals.Yspace));
			if(nbr >= 0 && nbr < signals_2.size()){
				// The row moves each time the pointer crosses into another row, and selected
				// follows it so the next step starts from its new place.
				moveTo(nbr - selected);
				selected = nbr;
				repaint();
			}
		}
		// Move 2nd corner of time lapse window when mouse dragged
		if(getTimeLapseWidth){
			modifToSave = true;
			// The band's end follows the drag; its start was fixed by mouseMoved before the press.
			timeLapse[nbrTimeLapse][3] = e.getX();
			repaint();
		}
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		setCursor(normalCursor);
		int nbr = (int) ((e.getY()-(float)Signals.Yspace/2)/(Signals.heightUnit+(float)Signals.Yspace));
		// Hovering a row selects it: the old highlight is cleared first so only one row is
		// highlighted.
		if(nbr >= 0 && nbr < signals_2.size() && !setTimeLapse){
			// Selection
			signals_2.get(selected).selected = false;
			signals_2.get(nbr).selected = true;
			elmt_to_edit = true;
			selected = nbr;
			// Hand cursor if mouse is on the names panel
			if(e.getX() < Signals.leftSpace){
				setCursor(handCursor);
			}
			// Place assertion
			if(placeAssertionFrom){
				// During arrow placement the current arrow's start or end tracks the hovered row
				// and x.
				arrows.get(arrows.size()-1).setStart(signals_2.get(nbr), e.getX());
			}
			// Place assertion when arrow's created
			if(placeAssertionTo){
				arrows.get(arrows.size()-1).setEnd(signals_2.get(nbr), e.getX());
			}
			repaint();
		}
		else if(selected >= 0 && selected < signals_2.size()){
			signals_2.get(selected).selected = false;
			repaint();
		}
		// Follow the mouse with the time lapse start until its width is being set
		if(setTimeLapse && !getTimeLapseWidth){
			timeLapse[nbrTimeLapse][0] = e.getX();
			timeLapse[nbrTimeLapse][3] = e.getX()+1;
		}
		
		// Picks the arrow closest to the pointer that is under 8 px away; on equal distance the
		// earlier arrow is kept, and every other arrow is unselected.
		int dMin = 8;
		assertionIndex = -1;
		for(int i = 0; i < arrows.size(); i++){
			arrows.get(i).selected = false;
			if(arrows.get(i).getDistance(e.getX(), e.getY()) < dMin){
				dMin = arrows.get(i).getDistance(e.getX(), e.getY());
				assertionIndex = i;
			}
		}
		if(assertionIndex != -1)
			arrows.get(assertionIndex).selected = true;
	}

	//===========================================================================
	// 														POP-UP MENU'S EVENTS
	//===========================================================================
	public void popUpMenuInit(){
		// Bus -> set name and fill its buffers when it's clicked
		bus_name.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				DialogBox db = new DialogBox(null, "Set bus data name");
				db.showDialog();
				// A null name means the dialog gave no name, so the bus is left unchanged.
				if(db.name != null)
					signals_2.get(selected_bus).setBusName(bus_offset, db.name);
				repaint();
			}
		});
		bus_fill.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				signals_2.get(selected_bus).setBusFill(bus_offset, false);
				repaint();
			}
		});
		bus_clean.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Clean clears the name and calls setBusFill with true, where Fill calls it with
				// false.
				signals_2.get(selected_bus).setBusName(bus_offset, null);
				signals_2.get(selected_bus).setBusFill(bus_offset, true);
				repaint();
			}
		});
		// Selected signal -> set style properties when it's clicked
		signal_style_bold.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				signals_2.get(selected_signal).bold = signal_style_bold.isSelected();
				// The menu is closed explicitly after the bold box changes.
				signalMenu.setVisible(false);
				repaint();
			}
		});
		signal_style_color_red.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				signals_2.get(selected_signal).color = new Color(180,0,0);
				repaint();
			}
		});
		signal_style_color_blue.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				signals_2.get(selected_signal).color = new Color(0,0,180);
				repaint();
			}
		});
		signal_style_color_orange.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				signals_2.get(selected_signal).color = new Color(255,102,50);
				repaint();
			}
		});
		signal_style_color_green.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				signals_2.get(selected_signal).color = new Color(0,180,0);
				repaint();
			}
		});
		signal_style_color_black.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				signals_2.get(selected_signal).color = Color.black;
				repaint();
			}
		});
		// Selected signal -> set properties and options when it's clicked
		signal_properties.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				editSignalProperties();
				repaint();
			}
		});
		signal_traceDFT.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				new TraceDFT(signals_2.get(selected_signal), ChronoWindow.WIDTH);
				repaint();
			}
		});
		signal_set_values.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				DialogBox db = new DialogBox(null, "Set Wave Values", signals_2.get(selected), true);
				db.showDialog();
				// The values are only copied when the dialog reports them valid, element by
				// element into the existing wave array.
				if(db.valid)
					for (int i = 0; i < signals_2.get(selected).wave.length; i++)
						signals_2.get(selected).wave[i] = db.waveSet[i];
				repaint();
			}
		});
		signal_delete.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				removeSelected();
				repaint();
			}
		});
	}
	// To edit selected signal (after double clicking or right clicking and choosing properties)
	public void editSignalProperties(){
		if(elmt_to_edit){
			DialogBox db = new DialogBox(null, "Properties", signals_2.get(selected));
			db.showDialog();
			// Steps run in order: name, period, domain for non-clocks, then clock settings, delay
			// and setup time; a freq or clockDomain of -1 skips that step.
			if(db.valid){
				modifToSave = true;
				if(db.name != null)
					signals_2.get(selected).name = db.name;
				repaint();
				if(db.freq != -1)
					changePeriod(db.freq);
				repaint();
				if(!signals_2.get(selected).clock && db.clockDomain != -1)
					changeSelClockDomain(db.clockDomain);
				repaint();
				if(signals_2.get(selected).clock){
					signals_2.get(selected).displayRisingEdges = db.displayRisingEdges;
					signals_2.get(selected).generate(db.beginOnRisingEdge);
					// A clock may follow another clock only if no clock follows it; then it takes
					// the ratio and joins the chosen domain.
					if(db.clockDomain != -1 && db.clkDependency){
						if(checkIfSignalIndependent(signals_2.get(selected).id)){
							signals_2.get(selected).ratio = db.ratio;
							signals_2.get(selected).dependsOnClk = true;
							changeSelClockDomain(db.clockDomain);
						}
						else
							JOptionPane.showMessageDialog(null, signals_2.get(selected).name+" can not depend on "+signals_2.get(getPosFromId(db.clockDomain)).name+" as other clocks depend on "+signals_2.get(selected).name, "Warning", JOptionPane.WARNING_MESSAGE);
					}
					else{
						// Becoming independent: the domain is set to itself while dependsOnClk may
						// still be true (changeSelClockDomain requires it), and only then is the
						// period applied, since changePeriod needs the signal to be its own
						// domain.
						signals_2.get(selected).ratio = 1;
						changeSelClockDomain(signals_2.get(selected).id);
						signals_2.get(selected).dependsOnClk = false;
						if(db.freq != -1)
							changePeriod(db.freq);
					}
					// Every signal is recomputed because this clock's width may have changed its
					// dependents.
					updateClockDomain();
				}
				signals_2.get(selected).clkToQdelay = db.clkToQdelay;
				repaint();
				if(!signals_2.get(selected).bus){
					// Non-bus signals get a setup time of 8 when the option is on, otherwise 0.
					if(!db.setUp)
						signals_2.get(selected).setUpTime = 0;
					if(db.setUp)
						signals_2.get(selected).setUpTime = 8;
					repaint();
				}
			}
		}
	}
	
	/**
	 * Ranks bands by start: each starts at its own index, and for every earlier band with a larger
	 * start the two ranks swap one step. Example: starts 50 then 30 give ranks 1 and 0, so they
	 * are swapped. Equal starts keep their order. The copy in temp keeps the old rows while the
	 * array is rewritten.
	 */
	public void sortTimeLapseArray(){
		int[][] temp = new int[9][4];
		int[] rank = new int[nbrTimeLapse];
		int i;
		
		for (i = 0; i < nbrTimeLapse; i++) {
			temp[i][0] = timeLapse[i][0];
			temp[i][1] = timeLapse[i][1];
			temp[i][2] = timeLapse[i][2];
			temp[i][3] = timeLapse[i][3];
		}
		
		for (i = 0; i < nbrTimeLapse; i++) {
			rank[i] = i;
			for (int j = 0; j < i; j++) {
				if(timeLapse[i][0] < timeLapse[j][0]){
					rank[i]--;
					rank[j]++;
				}
			}
		}
		for (i = 0; i < nbrTimeLapse; i++) {
			timeLapse[rank[i]][0] = temp[i][0];
			timeLapse[rank[i]][1] = temp[i][1];
			timeLapse[rank[i]][2] = temp[i][2];
			timeLapse[rank[i]][3] = temp[i][3];
		}
	}
}
