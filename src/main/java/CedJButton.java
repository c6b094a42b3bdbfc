/*
 * Image button that reports mouse enter, exit and click events to a Puissance3DView and passes its
 * own ref, so the view can tell buttons apart. The callbacks fire only while buttonEnabled is
 * true. Only the three-argument constructor installs the listener; the no-argument one leaves
 * masterClass null.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class CedJButton extends JButton
{		
	/**************************************************************************/
	Puissance3DView masterClass;
	
	int ref = 0;
		
	/**
	 * This flag gates the listener callbacks only. It never calls JButton.setEnabled, so the
	 * button's look does not change.
	 */
	boolean buttonEnabled = true;
	
	//==================================================== setButtonEnabled =====
	public void setButtonEnabled(boolean be)
	{
	   buttonEnabled = be;	
	}
	
	//===========================================================constructor =====
	public CedJButton()
	{
	  masterClass = null;	
	}
					
	//===========================================================constructor =====
	public CedJButton(ImageIcon icone,Puissance3DView m, int r)
	{
		super(icone);
		masterClass = m;
		ref = r;
				
		addMouseListener(new MouseAdapter()
		{
		   public void mouseExited(MouseEvent e)
		   {
		   		if (buttonEnabled)
		   			masterClass.processMouseExit(ref);
		   }
			
		   public void mouseEntered(MouseEvent e)
		   {  
		   		if (buttonEnabled)  
		   			masterClass.processMouseEnter(ref);
		   }       

			
		   public void mouseClicked(MouseEvent e)
		   {
		   		if (buttonEnabled) 
		   			masterClass.processMouseClick(ref);
		   }
		});
	}
}
