/*
 * Message dialog, modal or modeless as the caller asks, that shows its title string as a centred
 * label above an OK button; the button hides the dialog. It is sized by pack and centred on the
 * screen.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;


public class CedJDialog extends JDialog
{
	/**************************************************************************/
   	JLabel lab;
	JButton but;
    
   /**
     * Constructor
     */
	public CedJDialog()
	{ 	
	}

    /**
     * Constructor
     */ 	
	public CedJDialog(java.awt.Frame parent,String t,boolean m)
	{ 	
		super(parent,t,m);
		
		BorderLayout bord2 = new BorderLayout(20,20);
		this.getContentPane().setLayout(bord2);					
	    
		lab = new JLabel(t);
		this.setSize(300,300);
		this.getContentPane().add(lab,"Center");
		
		but = new JButton("OK");
		this.getContentPane().add(lab,"Center");
		
		but.addActionListener(new ActionListener() 
		{
  			public void actionPerformed(ActionEvent e) 
  			{
					// The dialog is hidden rather than disposed, so the same dialog can be shown
					// again.
					CedJDialog.this.setVisible(false);					
  			}
		});	
		this.getContentPane().add(but,"South");

		this.pack();
		this.setResizable(false);
		
		//Center dialog on screen
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The position uses the packed size: a 1920x1080 screen and a 200x100 dialog give location
		// (860, 490).
		this.setLocation((d.width - this.getSize().width)/2, (d.height - this.getSize().height)/2);			
	}
	
	
	/**
	 * Fixed margin, in top, left, bottom, right order.
	 */
	public Insets insets()
	{ 
		return(new Insets(70,50,50,50));
	}
}
