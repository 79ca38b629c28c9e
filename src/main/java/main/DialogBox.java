package main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import signals.Clock;
import signals.Signals;

/**
 * Modal editor for one signal. The caller shows it, and after showDialog returns reads the public
 * fields. Those fields mean something only when valid is true.
 */
public class DialogBox extends JDialog{
	
	private static final long serialVersionUID = 1L;
	
	private JLabel clockLabel; 
	private JTextField nameField;
	private JTextField ratioField;
	private JTextField waveField;
	private JComboBox clockBox;
	private JComboBox clockForRatioBox;
	private JCheckBox displayRisingEdgesBox;
	private JCheckBox beginOnRisingEdgeBox;
	private JCheckBox setUpBox;
	private JCheckBox clkToQdelayBox;
	private JCheckBox clockDependencyBox;
	private JPanel content;
	private JPanel nameContent;
	private JPanel clockContent;
	private JPanel ratioContent;
	private JPanel sliderContent;
	private JPanel waveContent;
	
	/**
	 * If user validated true only
	 */
	public boolean valid = false;
	
	public boolean displayRisingEdges;
	
	public boolean beginOnRisingEdge;
	
	/**
	 * Name of the signal
	 */
	public String name;
	
	/**
	 * Selected clock domain id
	 */
	public int clockDomain = -1;
	
	/**
	 * Defines a ratio for variable dependent of a clock
	 */
	public float ratio;
	
	/**
	 * True if variable depends on a clock
	 */
	public boolean clkDependency;
	
	/**
	 * Value of the slider
	 */
	public int freq = -1;
	
	/**
	 * Default value of setUp
	 */
	public boolean setUp = false;
	
	/** 
	 * Default value clkToQdelay
	 */
	public boolean clkToQdelay = false;

	/**
	 * Values of the wave
	 */
	public int[] waveSet;
	
	private boolean onlyName = false;
	
	//True if current signal is a clock
	private boolean clock = false;
	
	//True if current signal depends on a clock
	private boolean dependsOnClk = false;
	
	/**
	 * Position k holds the id of the k-th entry of clockBox, so a combo index maps straight to a
	 * clock id. There are 50 slots, one per clock found.
	 */
	private int clockDomainId[] = new int [50];
		
	/**
	 * Same mapping for clockForRatioBox, which lists only clocks other than this signal that do
	 * not themselves depend on a clock.
	 */
	private int clockDomainForRatioId[] = new int [50];
	
	/**
	 * Constructor
	 * Define the window size
	 * And call the initComponent function
	 */
	public DialogBox(JFrame jframe, String title, Signals s) {
		// Modal, so setVisible(true) in showDialog blocks until a button hides the dialog. Closing
		// the window disposes it and leaves valid unchanged.
		super(jframe, title, true);
		this.setSize(230, 300);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		initComponent(s);
	}
	
	/**
	 * Constructor
	 * Define the window size
	 * And call the initComponent function
	 */
	public DialogBox(JFrame jframe, String title) {
		super(jframe, title, true);
		onlyName = true;
		this.setSize(250, 200);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// onlyName is set before this call because the visibility rules at the end of
		// initComponent read it. With it set, only the name panel stays shown.
		initComponent(new Clock("",20));
	}
	
	public DialogBox(JFrame jframe, String title, Signals s, boolean values) {
		super(jframe, title, true);
		this.setSize(400, 150);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Always 500 samples, whatever the length of s.wave. Text typed beyond 500 characters is
		// ignored.
		waveSet = new int[500];
		displayValueField(s);
	}
	
	/**
	 * Constructor
	 * Initialize a dialogBox only for a name
	 * Define the window size
	 */
	public DialogBox(JFrame jframe, String title, String val) {
		super(jframe, title, true);
		onlyName = true;
		this.setSize(250, 200);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		content = new JPanel();
		nameContent = new JPanel();
		
		nameField = new JTextField("");
		nameField.setPreferredSize(new Dimension(100, 25));
			
		nameContent.setBorder(BorderFactory.createTitledBorder("Set name"));
		nameContent.add(nameField);
		
		
		JPanel control = new JPanel();
		JButton okButton = new JButton("Valid");
		// Enter in any field triggers Valid.
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				name = nameField.getText();
				valid = true;
				setVisible(false);
			}
		});
		
		JButton cancelBouton = new JButton("Cancel");
		cancelBouton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				valid = false;
				setVisible(false);
			}
		});
		

		content.add(nameContent);
		control.add(okButton);
		control.add(cancelBouton);
		
		this.getContentPane().add(content, BorderLayout.CENTER);
		this.getContentPane().add(control, BorderLayout.SOUTH);
	}
	
	/**
	 * Make visible the element
	 */
	public void showDialog() {
		setVisible(true);
	}
	
	
	/**
	 * Init the components of the window
	 * Set the name, clock and slider area
	 */
	private void initComponent(Signals s) {
		content = new JPanel();
		nameContent = new JPanel();
		clockContent = new JPanel();
		ratioContent = new JPanel();
		sliderContent = new JPanel();
		
		clock = s.clock;
		dependsOnClk = s.dependsOnClk;
		
		nameField = new JTextField(s.name);
		//Width field preferredSize
		nameField.setPreferredSize(new Dimension(100, 25));
		//Add textfield to panel
		nameContent.setBorder(BorderFactory.createTitledBorder("Set name"));
		nameContent.add(nameField);
		
		displayRisingEdgesBox = new JCheckBox("Display Rising Edges");
		displayRisingEdgesBox.setSelected(s.displayRisingEdges);
		displayRisingEdges = s.displayRisingEdges;
		
		displayRisingEdgesBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvt) {
				displayRisingEdges = displayRisingEdgesBox.isSelected();
			}
		});
		
		beginOnRisingEdgeBox = new JCheckBox("Begin on Rising Edge");
		// The checkbox is derived from the first wave sample: it starts checked only when wave[0]
		// is 1.
		beginOnRisingEdgeBox.setSelected(s.wave[0] == 1);
		beginOnRisingEdge = s.wave[0] == 1;
				
		
		beginOnRisingEdgeBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvt) {
				beginOnRisingEdge =  beginOnRisingEdgeBox.isSelected();
			}
		});
		
		//Slider initialisation
		JSlider slide = new JSlider();
		// Range 5 to 105. Labels every 20 start at the minimum, giving 5, 25, 45, 65, 85 and 105.
		slide.setMaximum(105);
		slide.setMinimum(5);
		slide.setValue(s.widthUnit);
		freq = s.widthUnit;
		slide.setPaintTicks(true); //creates tick marks
		slide.setPaintLabels(true); //creates tick labels
		slide.setMinorTickSpacing(10);
		slide.setMajorTickSpacing(20);
		slide.addChangeListener(new ChangeListener() {	
			
			/**
			 * if event of the slider
			 * Modify the value of the frequency and update the period title
			 */
			public void stateChanged(ChangeEvent changeEvt) {
		        JSlider source = (JSlider)changeEvt.getSource(); 
		        freq = source.getValue();
		        sliderContent.setBorder(BorderFactory.createTitledBorder("Period: " + freq));
		    }
			
		});
		sliderContent.setBorder(BorderFactory.createTitledBorder("Period: " + s.widthUnit));
		sliderContent.add(slide);
		
		clockDependencyBox = new JCheckBox("Create clock dependency");
		clockDependencyBox.setSelected(s.dependsOnClk);
				
		clockDependencyBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvt) {
				// The ratio panel and the period slider are exclusive: a dependent clock takes its
				// period from another clock.
				sliderContent.setVisible(!clockDependencyBox.isSelected());
				ratioContent.setVisible(clockDependencyBox.isSelected());
			}
		});
		
		int selectedIndex = 0;
		int selectedIndexForRatio = 0;
		int temp = 0;
		int tempForRatio = 0;
		boolean clkDomainEmpty = true;
		boolean clkDomainForRatioEmpty = true;

		//Add a list box with all clocks 
		clockBox = new JComboBox();
		clockForRatioBox = new JComboBox();
		//Test each signal
		for(int i = 0;i < ChronoWindow.chrono.get(ChronoWindow.active).signals_2.size(); i++){
			if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).clock){
				clockBox.addItem(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).name);
				clockDomainId[temp] = ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id;
				
				if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id == s.clockDomainId){
					selectedIndex = temp;
				}
				temp++;
				clkDomainEmpty = false;
				
				if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id != s.id && !ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).dependsOnClk){
					
					clockForRatioBox.addItem(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).name);
					clockDomainForRatioId[tempForRatio] = ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id;
					clkDomainForRatioEmpty = false;
					
					if(ChronoWindow.chrono.get(ChronoWindow.active).signals_2.get(i).id == s.clockDomainId){
						selectedIndexForRatio = tempForRatio;
					}
					
					tempForRatio++;
				}
			}
		}
		
		// With no clocks, a single null entry keeps the combo non-empty. The combo then reports
		// index -1, which Valid reads as slot 0.
		if(clkDomainEmpty){
			clockBox.addItem(null);
		}else{
			clockBox.setSelectedIndex(selectedIndex);
		}
		if(clkDomainForRatioEmpty){
			clockForRatioBox.addItem(null);
		}else{
			clockForRatioBox.setSelectedIndex(selectedIndexForRatio);
		}
			
		clockLabel = new JLabel("Select clock :");
		clockContent.setBorder(BorderFactory.createTitledBorder("Clock Domain"));
		clockContent.add(clockLabel);
		clockContent.add(clockBox);
		
		ratioField = new JTextField(Float.toString(s.ratio));
		ratioField.setPreferredSize(new Dimension(100, 25));
			
		ratioContent.setBorder(BorderFactory.createTitledBorder("Clock Domain Ratio"));
		ratioContent.add(clockForRatioBox);
		ratioContent.add(ratioField);
		
		setUpBox = new JCheckBox("Add setup time");
		// Only whether a setup time exists is edited here. The box is checked when setUpTime is
		// above 0.
		if(s.setUpTime > 0){
			setUpBox.setSelected(true);
			setUp = true;
		}
	
		setUpBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvt) {
				setUp = setUpBox.isSelected();
			}
		});
		
		
		clkToQdelayBox = new JCheckBox("Left shift");
		clkToQdelayBox.setSelected(s.clkToQdelay);
		clkToQdelay = s.clkToQdelay;
	
		clkToQdelayBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvt) {
				clkToQdelay = clkToQdelayBox.isSelected();
			}
		});
		
		JPanel control = new JPanel();
		
		JButton okButton = new JButton("Valid");
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				name = nameField.getText();
				if(clock){
					if(clockDependencyBox.isSelected()){
						// The combo index is valid in the id array because both were filled in the
						// same loop order.
						clockDomain = clockDomainForRatioId[clockForRatioBox.getSelectedIndex()];
						// Non-numeric text throws NumberFormatException here. valid is not set and
						// the dialog stays open.
						ratio = Float.parseFloat(ratioField.getText());
						clkDependency = true;
					}else{
						clkDependency = false;
					}
				}else{
					// A non-clock signal without a clock dependency keeps clockDomain at -1.
					if(dependsOnClk){
						clockDomain = clockDomainId[Math.max(clockBox.getSelectedIndex(), 0)];
					}
				}
				valid = true;
				setVisible(false);
			}
		});
		
		JButton cancelBouton = new JButton("Cancel");
		cancelBouton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {			
				valid = false;
				setVisible(false);
			}
		});
		
		content.add(nameContent);
		content.add(displayRisingEdgesBox);
		content.add(beginOnRisingEdgeBox);
		content.add(clockContent);
		content.add(clockDependencyBox);
		content.add(sliderContent);
		content.add(ratioContent);
		content.add(setUpBox);
		content.add(clkToQdelayBox);
		control.add(okButton);
		control.add(cancelBouton);
		
		this.getContentPane().add(content, BorderLayout.CENTER);
		this.getContentPane().add(control, BorderLayout.SOUTH);
		
		/*
		 * Each action are defined for a type of element
		 * Depend on the type, user can access to different menu, panel...
		 */
		nameContent.setVisible(true);
		displayRisingEdgesBox.setVisible(s.clock && !onlyName && s.id != -1);
		beginOnRisingEdgeBox.setVisible(s.clock && !onlyName && s.id != -1);
		clockContent.setVisible(!s.clock && s.dependsOnClk && !onlyName);
		clockDependencyBox.setVisible(s.clock && !onlyName && s.id != -1);
		// Dependency can only be turned on when at least one other independent clock exists to
		// follow.
		clockDependencyBox.setEnabled(!clkDomainForRatioEmpty && s.id != -1);
		sliderContent.setVisible(!s.dependsOnClk && !onlyName);
		ratioContent.setVisible(s.clock && s.dependsOnClk && !clkDomainEmpty && !onlyName);
		setUpBox.setVisible(!s.clock && s.id != -1 && !onlyName && !s.bus);
		clkToQdelayBox.setVisible(!s.clock && s.id != -1 && !onlyName);
		
	}
	
	/**
	 * Display the box with values
	 * @param s signal to obtain the informations
	 */
	public void displayValueField(Signals s){
		content = new JPanel();
		waveContent = new JPanel();
		
		String wave = "";
		// Finds the last index where the wave changes value. Samples before it are shown and the
		// final run is left out. Example: 0,0,1,1,0,0 changes last at 4, giving "0011". A constant
		// wave gives an empty text.
		int tmp = s.wave[0];
		int index = 0;
		for(int i = 0; i < s.wave.length; i++){
			if(s.wave[i] !=  tmp){
				tmp = s.wave[i];
				index = i;
			}
		}
		
		for(int i = 0; i < index; i++){
			wave = wave +  s.wave[i];
		}
		
		waveField = new JTextField(wave);
		//Width field preferredSize
		waveField.setPreferredSize(new Dimension(300, 25));
		//Add textfield to panel
		waveContent.setBorder(BorderFactory.createTitledBorder("Wave values"));
		waveContent.add(waveField);
		
		JPanel control = new JPanel();
		JButton okButton = new JButton("Valid");
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { 
				String tmp = waveField.getText();
				// Spaces are removed, so "00 11" reads as "0011".
				tmp = tmp.replaceAll(" ", "");
				char c;
				String sTmp;
				int toFill = 1 - s.wave[0]; // empty text keeps a constant wave's value
				for(int i = 0; i < waveSet.length ; i++) {
					if(i < tmp.length()) {
						c = tmp.charAt(i);
						sTmp = String.valueOf(c);
						// Each character is read as one digit. A non-digit throws
						// NumberFormatException and leaves the dialog open.
						waveSet[i] = Integer.parseInt(sTmp);
						toFill = waveSet[i];
					}else {
						// Past the typed text, the remaining samples are filled with the opposite
						// of the last typed digit. This restores the run dropped when the text was
						// built: "0011" becomes 0,0,1,1,0,0,... up to 500. Empty text fills with
						// the first sample's value. A last digit other than 0 or 1 leaves the
						// remaining samples as they were.
						if(toFill == 0) {
							waveSet[i] = 1;
						}
						if(toFill == 1) {
							waveSet[i] = 0;
						}
					}
				}
				
				valid = true;
				setVisible(false);
			}
		});
		
		JButton cancelBouton = new JButton("Cancel");
		cancelBouton.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {			
				valid = false;
				setVisible(false);
			}
		});	
		
		content.add(waveContent);
		control.add(okButton);
		control.add(cancelBouton);
		
		this.getContentPane().add(content, BorderLayout.CENTER);
		this.getContentPane().add(control, BorderLayout.SOUTH);
	}
}
