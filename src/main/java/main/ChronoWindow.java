/*
 * Builds the editor's main frame. It holds a tabbed pane whose tabs mirror the static chrono list
 * of ChronoPanel documents, plus File, Add and Tools menus. The Add and Tools listeners act on the
 * panel at index active. newChrono keeps the tab index equal to the list index, the failed-open
 * path removes both entries together, and stateChanged moves active whenever a tab is picked.
 * Opening, saving and exporting run through file choosers, Slot and ImageIO, then update the
 * panel's file fields and its tab title. Closing the window goes through quit, so unsaved tabs are
 * confirmed first.
 */
package main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import save.Filter;
import save.Slot;

import signals.AsyncBus;
import signals.AsyncSignal;
import signals.Clock;
import signals.Signals;
import signals.SyncBus;
import signals.SyncSignal;

import useful.ButtonTabComponent;

public class ChronoWindow extends JFrame implements KeyListener, ChangeListener{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and rewritten by the resize listener, so they follow the frame's current size rather
	 * than staying at the initial 800 by 500.
	 */
	public static int WIDTH = 800, HEIGHT = 500; //Window dimensions
	
	public static ArrayList<ChronoPanel> chrono = new ArrayList<ChronoPanel>(); //ChronoPanel list, each represent a document tab (Current)
	public static int active = 0; //Current displayed tab -> active chronogram
	
	/**
	 * Static like chrono; tab i shows chrono.get(i), and that pairing is what lets every handler
	 * use active for both.
	 */
	public static JTabbedPane tabs; 
	
	private JMenuBar menuBar = new JMenuBar();
	
	/**
	 * Two separate choosers so each keeps its own filter and last directory: one for .chr
	 * documents, one for exported images.
	 */
	JFileChooser docChooser = new JFileChooser();
	JFileChooser imgChooser = new JFileChooser();
	
	//File menu
	private JMenu file = new JMenu("File");
	private JMenuItem 
		file_new = new JMenuItem("New"),
		file_open = new JMenuItem("Open"),
		file_save = new JMenuItem("Save"),
		file_save_as = new JMenuItem("Save As.."),
		file_export = new JMenuItem("Export to.."),
		file_quit = new JMenuItem("Quit");
	//Add menu
	private JMenu add = new JMenu("Add");
	private JMenuItem
		add_clock = new JMenuItem("Clock"),
		add_sync_signal = new JMenuItem("Synchronous Signal"),
		add_sync_bus = new JMenuItem("Synchronous Bus"),
		add_async_signal = new JMenuItem("Asynchronous Signal"),
		add_async_bus = new JMenuItem("Asynchronous Bus");
	//Tools menu
	private JMenu tools = new JMenu("Tools");
	private JMenu tools_timeLapse = new JMenu("Time Lapse");
	private JMenuItem 
		tools_timeLapse_add = new JMenuItem("Add"),
		tools_timeLapse_removeAll = new JMenuItem("Remove all");
	private JMenu tools_back_lines = new JMenu("Background Lines");
	private JMenuItem 
		tools_back_lines_show = new JMenuItem("Show/Hide"); 
	private JMenu tools_antialiasing = new JMenu("Antialiasing");
	private JMenuItem
		tools_antialiasing_on = new JMenuItem("On/Off");
	private JMenu tools_assertion = new JMenu("Assertion");
	private JMenuItem
		tools_assertion_add = new JMenuItem("Add"),
		tools_assertion_delete_all = new JMenuItem("Delete All");
	
	public ChronoWindow(){
		super();
		setTitle("Chronogram Editor v"+Main.version);
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(null);
		addKeyListener(this);
		//Tab style policy
		UIManager.put("TabbedPane.borderHightlightColor", Color.BLACK); 
		UIManager.put("TabbedPane.contentAreaColor", Color.WHITE); 
		UIManager.put("TabbedPane.selected", Color.WHITE);
		//Init tabs and file choosers
		tabs = new JTabbedPane();
		tabs.addChangeListener(this);
		// Kept unfocusable so keyboard focus is not taken by the tabs, leaving the Delete key to
		// the frame's own KeyListener.
		tabs.setFocusable(false);
		// Each Filter is the one in force when its chooser opens; "All Files" stays choosable.
		docChooser.setFileFilter(new Filter(".chr", "Chronogram File"));
		imgChooser.setFileFilter(new Filter(".jpg, .png, .gif", ""));
		//Handle resize event
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e){
				// The third space-separated token of the event's parameter string carries the size
				// as widthxheight followed by ')'. For example "800x500)" has the ')' dropped,
				// giving "800x500", which splits on 'x' into WIDTH 800 and HEIGHT 500.
				String sizeA = e.paramString().split(" ")[2];
				String size = "";
				for(int i = 0; i < sizeA.length(); i++)
					if(sizeA.charAt(i) != ')')
						size += sizeA.charAt(i);
				WIDTH = Integer.parseInt(size.split("x")[0]);
				HEIGHT = Integer.parseInt(size.split("x")[1]);
				repaint();
			}
		});
		//Handle exit event
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				quit();
			}
		});
		/**Init menu bar**/
		file_new.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		file.add(file_new);
		file_open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		file.add(file_open);
		file_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		file.add(file_save);
		file.add(file_save_as);
		file.addSeparator();
		file_export.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
		file.add(file_export);
		file.addSeparator();
		file.add(file_quit);
		
		add.add(add_clock);
		add.addSeparator();
		add.add(add_sync_signal);
		add.add(add_sync_bus);
		add.addSeparator();
		add.add(add_async_signal);
		add.add(add_async_bus);
		
		tools_timeLapse.add(tools_timeLapse_add);
		tools_timeLapse.add(tools_timeLapse_removeAll);
		tools.add(tools_timeLapse);
		tools_back_lines.add(tools_back_lines_show);
		tools.add(tools_back_lines);
		tools_antialiasing.add(tools_antialiasing_on);
		tools.add(tools_antialiasing);
		tools_assertion.add(tools_assertion_add);
		tools_assertion.add(tools_assertion_delete_all);
		tools.add(tools_assertion);
		
		//Add action listeners
		initButtons();
		
		menuBar.add(file);
		menuBar.add(add);
		menuBar.add(tools);
		
		setJMenuBar(menuBar);
		
		getContentPane().add(tabs);
		
		//Then show frame
		setVisible(true);
	}
	
	/**
	 * Wires every menu item to its action. The Add and Tools actions read chrono.get(active), so
	 * they assume at least one tab is open.
	 */
	public void initButtons(){
		file_new.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				newChrono();
				repaint();
			}
		});
		file_open.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				docChooser.setCurrentDirectory(new File("."));
				if(docChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
					 File choosenFile = docChooser.getSelectedFile(); //Get the choosen file
					 if(docChooser.getFileFilter().accept(choosenFile)){
						 // The tab is created before loading, and it becomes active, so the load
						 // fills the new document.
						 newChrono(); //Add a new tab
						 if(!Slot.load(choosenFile)){ //A file that can not be read closes its new tab again
							 // The list entry and the tab are removed at the same index, so chrono
							 // and tabs stay aligned after a failed read.
							 chrono.remove(active);
							 tabs.remove(active);
							 JOptionPane.showMessageDialog(null, "File could not be read", "Error", JOptionPane.ERROR_MESSAGE);
							 repaint();
							 return;
						 }
						 
						 //Set the bank id
						 int maxId = 0;
						 for(int i = 0; i < chrono.get(active).signals_2.size(); i++)
							 maxId = Math.max(maxId, chrono.get(active).signals_2.get(i).id);
						 Signals.setIdBank(maxId+1);
						 
						 chrono.get(active).openedFile = choosenFile; //Set the file of the active tab
						 // Marks the document as having a file, so the next Save writes straight
						 // to it without asking.
						 chrono.get(active).saveFileOk = true;
						 //Change active tab name
						 changeActiveTabTitle(choosenFile.getName());
					 }
					 else{
						 JOptionPane.showMessageDialog(null, "File extension did not match \nExptected .chr", "Error", JOptionPane.ERROR_MESSAGE);
					 }
				}
				repaint();
			}
		});
		file_save.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save(false, active);
			}
		});
		file_save_as.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				save(true, active);
			}
		});
		file_export.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				export();
			}
		});
		file_quit.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				quit();
			}
		});
		
		add_clock.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				DialogBox db = new DialogBox(null, "Add clock", new Clock(""));
				db.showDialog();
				if(db.name != null){
					// A clock domain other than -1 with a positive ratio selects the constructor
					// that ties the new clock to that domain; anything else makes a free-running
					// clock with only a name and frequency. A null name leaves the chronogram
					// unchanged.
					if(db.clockDomain != -1 && db.ratio > 0)
						chrono.get(active).add(new Clock(db.name, db.freq, db.clockDomain, db.ratio));
					else
						chrono.get(active).add(new Clock(db.name, db.freq));
				}
			}
		});
		
		add_sync_signal.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				DialogBox db = new DialogBox(null, "Add synchronous signal", new SyncSignal(""));
				db.showDialog();
				if(db.name != null)
					chrono.get(active).add(new SyncSignal(db.name, db.clockDomain));
			}
		});
		
		add_sync_bus.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				DialogBox db = new DialogBox(null, "Add synchronous bus", new SyncBus(""));
				db.showDialog();
				if(db.name != null)
					chrono.get(active).add(new SyncBus(db.name, db.clockDomain));
			}
		});
		
		add_async_signal.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				DialogBox db = new DialogBox(null, "Add asynchronous signal", new AsyncSignal(""));
				db.showDialog();
				if(db.name != null)
					chrono.get(active).add(new AsyncSignal(db.name, db.freq));
			}
		});
		
		add_async_bus.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				DialogBox db = new DialogBox(null, "Add asynchronous bus", new AsyncBus(""));
				db.showDialog();
				if(db.name != null)
					chrono.get(active).add(new AsyncBus(db.name, db.freq));
			}
		});
		
		tools_timeLapse_add.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// At most five time lapses per chronogram: adding is allowed while the count is 0
				// to 4, and the fifth add brings it to 5, after which the error is shown.
				if(chrono.get(active).nbrTimeLapse < 5){
					chrono.get(active).addTimeLapse();
					repaint();
				}
				else
					JOptionPane.showMessageDialog(null, "Can not set more than 5 timelapses", "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
		tools_timeLapse_removeAll.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				chrono.get(active).removeTimeLapse();
				tools_timeLapse_add.setEnabled(true);
				repaint();
			}
		});
		
		tools_back_lines_show.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Display toggles also set modifToSave, because these settings belong to the
				// document and count as unsaved changes.
				chrono.get(active).displayBackLines = !chrono.get(active).displayBackLines;
				chrono.get(active).modifToSave = true;
				repaint();
			}
		});
		
		tools_antialiasing_on.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				chrono.get(active).antialiasing = !chrono.get(active).antialiasing;
				chrono.get(active).modifToSave = true;
				repaint();
			}
		});
		
		tools_assertion_add.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				chrono.get(active).newAssertion();
				chrono.get(active).modifToSave = true;
				repaint();
			}
		});
		tools_assertion_delete_all.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				chrono.get(active).removeAssertions();
				chrono.get(active).modifToSave = true;
				repaint();
			}
		});
	}
	
	/**
	 * Scans every tab, not only the active one; a single tab with modifToSave set is enough to ask
	 * before exiting.
	 */
	public void quit(){
		//Check if every tab is save
		boolean okToQuit = true;
		for(int i = 0; i < chrono.size(); i++)
			if(chrono.get(i).modifToSave)
				okToQuit = false;
		//Exit or show dialog box to confirm
		if(!okToQuit){
			int option = JOptionPane.showConfirmDialog(null, "Some chronograms are not saved.\nExit Chronogram Editor ?", "Confirm exit", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only a YES answer exits; NO, CANCEL or closing the dialog returns to the editor with
			// everything kept.
			if(option != JOptionPane.CANCEL_OPTION && option != JOptionPane.CLOSED_OPTION && option == JOptionPane.YES_OPTION)
				System.exit(0);
		}
		else
			System.exit(0);
	}
	
	public void export(){
		// When the document has a file, the chooser starts beside it and proposes the same name
		// with a trailing "chr" replaced by "png", so "clock.chr" becomes "clock.png". Otherwise
		// it starts in the working directory.
		if(chrono.get(active).openedFile != null){
			imgChooser.setCurrentDirectory(chrono.get(active).openedFile.getParentFile()); //Set dir to path of the opened file
			imgChooser.setSelectedFile(new File(chrono.get(active).openedFile.getName().replaceAll("chr$", "png"))); //Set the name of the output file
		}
		else
			imgChooser.setCurrentDirectory(new File("."));
		
		if(imgChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
			 File choosenFile = imgChooser.getSelectedFile(); //Get the choosen file
			 if(imgChooser.getFileFilter().accept(choosenFile)){
				 // The selection is released before painting, so the image is drawn with nothing
				 // selected.
				 chrono.get(active).releaseSelection(); //release chronogram
				 //Generate a Buffered image to save as file
				 BufferedImage bufImg = new BufferedImage((int)chrono.get(active).getSize().getWidth(), (int)chrono.get(active).getSize().getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				 Graphics g = bufImg.getGraphics(); 
				 chrono.get(active).paint(g); //Draw active chronogram into a BufferedImage
				 try{
					 // The format is picked from the chosen name's ending; each of jpg, png and
					 // gif is checked in turn.
					 if(choosenFile.getName().endsWith("jpg")) 
						 ImageIO.write(bufImg, "JPG", choosenFile); //Save BufferedImage into a file
					 if(choosenFile.getName().endsWith("png"))
						 ImageIO.write(bufImg, "PNG", choosenFile); //Same
					 if(choosenFile.getName().endsWith("gif"))
						 ImageIO.write(bufImg, "GIF", choosenFile); //Same
				 }catch (FileNotFoundException e) {
					JOptionPane.showMessageDialog(null, "File directory error", "Error", JOptionPane.ERROR_MESSAGE);
				 } catch (IOException e) {
					JOptionPane.showMessageDialog(null, "Error during exportation", "Error", JOptionPane.ERROR_MESSAGE);
				}
			 }
			 else{
				 JOptionPane.showMessageDialog(null, "File extension error", "Error", JOptionPane.ERROR_MESSAGE);
			 }
		}
	}
	
	/**
	 * Saves the document at chronoIndex. A quick save happens only when the document already has a
	 * file and saveAs is false; otherwise a chooser asks for the target.
	 */
	public void save(boolean saveAs, int chronoIndex){
		if((chrono.get(chronoIndex).saveFileOk && !saveAs)){ //Quick save, if doc is already loaded/saved
			if(Slot.save(chrono.get(chronoIndex).openedFile))
				chrono.get(chronoIndex).modifToSave = false;
			else
				JOptionPane.showMessageDialog(null, "File could not be written", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else{ //Ask for where to save the file
			if(chrono.get(chronoIndex).openedFile != null){
				docChooser.setCurrentDirectory(chrono.get(chronoIndex).openedFile.getParentFile()); //Set dir to path of the opened file
				docChooser.setSelectedFile(new File(chrono.get(active).openedFile.getName())); //Set the name of the output file to the name of the opened file
			}
			else
				docChooser.setCurrentDirectory(new File("."));
			if(docChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
				 File choosenFile = docChooser.getSelectedFile(); //Get the choosen file
				 // An extension is taken when the name has exactly two dot-separated parts or ends
				 // in .chr. "a" and "a.b.c" get ".chr" appended, "a.b.chr" is kept as it is.
				 String[] tmp = choosenFile.getName().split("[.]");
				 String ext = ""; //If the name has no single extension, add .chr
				 if(tmp.length == 2 || choosenFile.getName().endsWith(".chr"))
					 ext = tmp[tmp.length-1];
				 if(ext == ""){
					 // The name is rebuilt from the full path, so the ".chr" is added in the
					 // chosen directory rather than the working one.
					 choosenFile = new File(choosenFile.getPath()+".chr");
					 System.out.println(choosenFile.getPath());
				 }
				 if(docChooser.getFileFilter().accept(choosenFile)){
					 if(!Slot.save(choosenFile)){ //Save the file
						 JOptionPane.showMessageDialog(null, "File could not be written", "Error", JOptionPane.ERROR_MESSAGE);
						 return;
					 }
					 // These fields are updated only after a successful write, so a failed Save As
					 // keeps the previous file and status.
					 chrono.get(chronoIndex).modifToSave = false;
					 chrono.get(chronoIndex).saveFileOk = true;
					 chrono.get(chronoIndex).openedFile = choosenFile; //Remember the saved file
					 //Change active tab name
					 changeActiveTabTitle(choosenFile.getName());
				 }
				 else{
					 JOptionPane.showMessageDialog(null, "File extension error", "Error", JOptionPane.ERROR_MESSAGE);
				 }
			}
		}
		// Runs on every path, including a cancelled chooser, and refreshes the asterisk of the
		// active tab's title.
		checkModifToSave();
	}
	
	/**
	 * Appends an empty ChronoPanel and its tab at the same index, then selects it. The
	 * ButtonTabComponent is given that index as well. saveFileOk starts false, so the first Save
	 * on a new document opens the chooser.
	 */
	public void newChrono(){
		chrono.add(new ChronoPanel());
		active = chrono.size()-1;
		tabs.addTab("New", chrono.get(active));
		tabs.setTabComponentAt(active, new ButtonTabComponent("New", active));
		tabs.setSelectedIndex(active);
		chrono.get(active).saveFileOk = false;
	}
	
	//Change the title of the active tab and the chronogram name filename
	public void changeActiveTabTitle(String title){ 
		tabs.setTabComponentAt(active, new ButtonTabComponent(title, active));
		chrono.get(active).fileName = title;
	}
	//Verify  if we need to display a *  on tab title
	public void checkModifToSave(){
		// Adds or strips one trailing '*' to match modifToSave. For example, "a.chr" becomes
		// "a.chr*" while unsaved, and is cut back to "a.chr" once saved. The endsWith checks keep
		// repeated calls from stacking asterisks or removing a real character.
		if(chrono.get(active).modifToSave){
			if(!chrono.get(active).fileName.endsWith("*")){
				tabs.setTabComponentAt(active, new ButtonTabComponent(chrono.get(active).fileName+"*", active));
				chrono.get(active).fileName += "*";
			}
		}
		else{
			if(chrono.get(active).fileName.endsWith("*")){
				chrono.get(active).fileName = chrono.get(active).fileName.substring(0, chrono.get(active).fileName.length()-1);
				tabs.setTabComponentAt(active, new ButtonTabComponent(chrono.get(active).fileName, active));
			}
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		// Delete removes whatever is selected in the active chronogram; other keys are ignored.
		if(e.getKeyCode() == KeyEvent.VK_DELETE){
			chrono.get(active).removeSelected();
			repaint();
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {}
	@Override
	public void keyTyped(KeyEvent e) {}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		JTabbedPane pane = (JTabbedPane) e.getSource();
		// Keeps active equal to the selected tab, which every handler uses as the index into
		// chrono; getSelectedIndex returns -1 when no tab is left.
		active = pane.getSelectedIndex();
	}


}
