package useful;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import main.ChronoWindow;

/**
 * Title of a chronogram tab, with a small button that closes this tab
 */
public class ButtonTabComponent extends JPanel{
	private static final long serialVersionUID = 1L;
	
	// index is the tab's position when it is made; the button reads the current one when clicked
	public ButtonTabComponent(String title, int index){
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		add(new JLabel(title+" "));
		JButton close = new JButton("x");
		close.setMargin(new Insets(0, 3, 0, 3));
		close.setFocusable(false);
		close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Closing an earlier tab moves this one, so its position is taken now
				int i = ChronoWindow.tabs.indexOfTabComponent(ButtonTabComponent.this);
				if(ChronoWindow.chrono.get(i).modifToSave){
					int option = JOptionPane.showConfirmDialog(null, "This chronogram is not saved.\nClose it ?", "Confirm close", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if(option != JOptionPane.YES_OPTION)
						return;
				}
				ChronoWindow.chrono.remove(i);
				ChronoWindow.tabs.remove(i);
			}
		});
		add(close);
	}
}
