/*
 * Provides the control panel that samples a drawn signal and feeds its spectrum to a Graph. genDFT
 * reads Nsample evenly spaced points of the signal's wave between leftSpace and the chosen width.
 * It runs DftGen on them and keeps the first half of the magnitudes. The sampling field, the
 * checkbox and a mouse click each change one setting, rerun genDFT and repaint. Moving the mouse
 * snaps a candidate width, which stays highlighted until clicked.
 */
package DFT;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import signals.Signals;

public class Tools extends JPanel 
implements ActionListener, MouseListener, MouseMotionListener{

	private static final long serialVersionUID = 1L;
	private float samples[], dft[];
	private int Nsample=150;
	private Signals signal;
	private Graph graph;
	private int width;
	private float offset=0f;
	private boolean onSig=false;
	private int widthTmp;
	private boolean removeContinous=false;
	private JLabel samplingLabel = new JLabel("Sampling Rate: ");
	private JFormattedTextField samplingField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	private JButton okSampleButton = new JButton("Ok");
	private JCheckBox continousPart = new JCheckBox("Remove continous part");

	public Tools(Signals s, int width, Graph graph) {
		signal = s;
		this.graph = graph;
		this.width = width;
		addMouseListener(this);
		addMouseMotionListener(this);
		samplingField.setPreferredSize(new Dimension(60,20));
		samplingField.setValue(Nsample);
		okSampleButton.setPreferredSize(new Dimension(50,20));
		okSampleButton.addActionListener(this);
		okSampleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String tmp = samplingField.getText();
				// The integer formatter inserts grouping commas, which parseInt rejects; other
				// non-numeric text still throws NumberFormatException and leaves the old samples
				// in place.
				tmp = tmp.replaceAll(",","");
				Nsample = Integer.parseInt(tmp);
				genDFT();
				repaint();
			}
		});
		continousPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeContinous = continousPart.getModel().isSelected();
				genDFT();
				repaint();
			}
		});
		JSeparator sep = new JSeparator(JSeparator.VERTICAL);
		sep.setPreferredSize(new Dimension(5,20));
		this.add(samplingLabel);
		this.add(samplingField);
		this.add(okSampleButton);
		this.add(sep);
		this.add(continousPart);
		genDFT();
	}


	@Override
	public void paintComponent(Graphics g){
		g.setColor(new Color(220,220,220));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.translate(0,30);
		int sigHeight = Signals.heightUnit+Signals.Yspace+10;
		g.setColor(Color.WHITE);
		g.fillRect(3,5,getWidth()-6,sigHeight-5);
		g.setColor(Color.BLACK);
		g.drawRect(3,5,getWidth()-6,sigHeight-5);
		if (onSig) {
			g.setColor(new Color(210,210,230));
			g.fillRect(Signals.leftSpace,Signals.Yspace-8,
					widthTmp-Signals.leftSpace,Signals.heightUnit+16);
		}
		signal.draw(g, null, 0, getWidth(), signal.type);

		// Signal
		g.setColor(Color.RED);
		// Plots each sample as a 3-by-3 dot at the same x used in genDFT, mapping value 1 to the
		// top of the signal band and 0 to its bottom.
		for (int i=0; i < Nsample; i++) {
			int x = Signals.leftSpace + i*(width-Signals.leftSpace)/Nsample;
			g.fillRect(x-1,
					(int)((1-samples[i])*Signals.heightUnit)+Signals.Yspace-1,	
					3,3);		
		}

		g.translate(0,-30);
		// Pushes the latest spectrum into the graph on every repaint, so the graph redraws
		// whenever this panel does.
		graph.update(dft);
	}

	public void genDFT() {
		samples = new float[Nsample];
		float dftTmp[] = new float[Nsample];
		// Only bins below Nsample/2 are kept, because the DFT magnitudes of a real signal mirror
		// around the middle; with 150 samples that is 75.
		dft = new float[Nsample/2];

		int i, x;
		for (i=0; i < Nsample; i++) {
			x = Signals.leftSpace + i*(width-Signals.leftSpace)/Nsample;
			samples[i] = signal.wave[signal.getIndex(x)] + offset;
		}
		dftTmp = DftGen.from(samples);
		for (i=0; i < Nsample/2; i++)
			dft[i] = dftTmp[i];

		// Bin 0 is the plain sum of the samples, so zeroing it drops the constant component.
		if (removeContinous && dft.length > 0) {
			dft[0] = 0;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A click commits the highlighted width only when it lies right of leftSpace.
		onSig = widthTmp > Signals.leftSpace;
		if (onSig) {
			width = widthTmp;
			genDFT();
			repaint();
		}
	}


	@Override
	public void mouseEntered(MouseEvent e) {
	}


	@Override
	public void mouseExited(MouseEvent e) {
		onSig = false;
		repaint();
	}


	@Override
	public void mousePressed(MouseEvent e) {}


	@Override
	public void mouseReleased(MouseEvent e) {}


	@Override
	public void mouseDragged(MouseEvent e) {
	}


	@Override
	public void mouseMoved(MouseEvent e) {
		// Highlighting applies only below the first 30 pixels, matching the 30-pixel downward
		// shift used when painting.
		onSig = e.getY()>30;
		// Rounds the cursor to the nearest multiple of widthUnit past leftSpace: with leftSpace 40
		// and widthUnit 20, x 75 gives (35+10)/20 = 2, so 80.
		widthTmp = (e.getX()-Signals.leftSpace+signal.widthUnit/2)/
				signal.widthUnit*signal.widthUnit + Signals.leftSpace;
		repaint();
	}
}
