package DFT;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import signals.Signals;

/**
 * Window of a signal's DFT: the sampling tools and the signal strip above the graph they feed
 */
public class TraceDFT extends JFrame {
	
	private static final long serialVersionUID = 1L;
	
	public TraceDFT(Signals s, int width) {
		super(s.name);
		setSize(width, 450);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Graph graph = new Graph();
		Tools tools = new Tools(s, width, graph);
		tools.setPreferredSize(new Dimension(width, 100)); // controls and signal strip
		getContentPane().add(tools, BorderLayout.NORTH);
		getContentPane().add(graph, BorderLayout.CENTER);
		setVisible(true);
	}
}
