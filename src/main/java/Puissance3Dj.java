/*
 * Opening menu window with a title image, a difficulty slider and one- and two-player buttons, all
 * labelled from the Puissance3Djstrings resource bundle for the default locale. Either button
 * builds a fresh Puissance3DView and hands it the bundle, this frame, the player count and the
 * slider's current value. It then shows the view, hides the menu and starts the game with
 * initGame. The level passed to the view is read from the slider at the moment of the click.
 */
import com.sun.j3d.utils.image.TextureLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;



public class Puissance3Dj extends JFrame implements ChangeListener  
{
	private Font font = new Font("serif",Font.BOLD | Font.ITALIC, 36);
	protected ResourceBundle resbundle;
	private JLabel titleLabel,levelLabel,easyLabel,hardLabel;
	private JButton onePlayerButton,twoPlayersButton;
	private JSlider levelSlider;
	private JPanel mainPanel;
	private Color backgroundColor;
	private int difficultyLevel;
	
	private Puissance3DView mainPuissance3Dview;
	
	public Puissance3Dj() 
	{
		super("");
		
		// A missing bundle or key throws MissingResourceException, so every getString key used
		// below must exist in the bundle.
		resbundle = ResourceBundle.getBundle("Puissance3Djstrings", Locale.getDefault());
	
		
		backgroundColor = new Color(.85f,.85f,.85f);
		mainPanel = new JPanel();
		setContentPane(mainPanel);
		

		// The title image is loaded through the Java 3D TextureLoader, and its buffered image is
		// wrapped in an ImageIcon for a plain label.
		TextureLoader texloader = new TextureLoader(this.getClass().getResource("images/title.tif"),null);
		ImageIcon il = new ImageIcon(texloader.getImage().getImage());
		titleLabel = new JLabel(il); 
	
		onePlayerButton = new JButton(resbundle.getString("onePlayer"));
		onePlayerButton.addActionListener(new ActionListener() 
		{
  			public void actionPerformed(ActionEvent e) 
  			{
				System.gc();
				
				// Each click creates a new view and replaces the reference held in
				// mainPuissance3Dview.
				mainPuissance3Dview = new Puissance3DView();
				mainPuissance3Dview.setVisible(false);
				mainPuissance3Dview.setResBundle(resbundle);
				mainPuissance3Dview.setMainWindow(Puissance3Dj.this);
				mainPuissance3Dview.setPlayerNumber(1);
				mainPuissance3Dview.setLevel(levelSlider.getValue());
				mainPuissance3Dview.setVisible(true);
									
				Puissance3Dj.this.setVisible(false);
				// initGame runs last, after every setter and after the view is shown.
				mainPuissance3Dview.initGame();
  			}
		});
	
		twoPlayersButton = new JButton(resbundle.getString("twoPlayers"));
		twoPlayersButton.addActionListener(new ActionListener() 
		{
  			public void actionPerformed(ActionEvent e) 
  			{
				System.gc();
				
				mainPuissance3Dview = new Puissance3DView();
				mainPuissance3Dview.setVisible(false);
				mainPuissance3Dview.setResBundle(resbundle);
				mainPuissance3Dview.setMainWindow(Puissance3Dj.this);
				mainPuissance3Dview.setPlayerNumber(2);
				mainPuissance3Dview.setLevel(levelSlider.getValue());
				mainPuissance3Dview.setVisible(true);
							
				Puissance3Dj.this.setVisible(false);
				mainPuissance3Dview.initGame();
  			}
		});
	
		// Levels run from 0 to 5 with a tick at each step; the slider starts at the midpoint, 2.
		levelSlider = new JSlider(0,5);
		levelSlider.setPaintTicks(true);
		levelSlider.setMinorTickSpacing(1);
		levelSlider.addChangeListener(this);
		
		levelLabel = new JLabel(resbundle.getString("difficulty"));
		easyLabel= new JLabel(resbundle.getString("easy"));
		hardLabel= new JLabel(resbundle.getString("hard"));
		
		

		//3 cells, one per row :
		//cell 1 = picture with text
		//cell 2 = level tab
		//cell 3 = 1 and 2 players buttons
			
		//grid layout to place the components
		this.setTitle(resbundle.getString("frameConstructor"));
        getContentPane().setLayout(null);
		this.setSize(300,200);
		
		getContentPane();
		// Three rows of equal height, one for each cell panel.
		GridLayout grid = new GridLayout(3,1,0,0);
		getContentPane().setLayout(grid);
			
		//cell1 
		JPanel cell1 = new JPanel();
		//cell2
		JPanel cell2 = new JPanel();
		//cell3	  
		JPanel cell3 = new JPanel();
	
	  	this.getContentPane().add(cell1);
	  	this.getContentPane().add(cell2);
	  	this.getContentPane().add(cell3);
	  
		cell1.setLayout(new BorderLayout(0,10));
		cell2.setLayout(new BorderLayout(0,0));
		cell3.setLayout(new BorderLayout(0,0));
		
		cell1.add(titleLabel,"North");
		cell2.add(levelLabel,"North");
		cell2.add(easyLabel,"West");
		cell2.add(levelSlider,"Center");
		cell2.add(hardLabel,"East");
		// The one-player button sits in the slider row's south slot, so the third row holds only
		// the two-player button.
		cell2.add(onePlayerButton,"South");
		cell3.add(twoPlayersButton,"North");
	
		
		pack();
		setVisible(true);
	    this.setResizable(false);   
	    
	    //Center the window on screen
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring runs after pack, so it uses the final size: a 1280x800 screen and a 320x240
		// frame give (480, 280).
		this.setLocation((d.width - this.getSize().width)/2, (d.height - this.getSize().height)/2);			
		
	}
	
	/**
	 * Lets another object replace the stored view reference.
	 */
	public void setMainPuissance3DView(Puissance3DView p)
	{
		mainPuissance3Dview = p;
	}
	  
	public Insets getInsets()
	{
		// Fixed insets in top, left, bottom, right order, returned instead of the frame's own, so
		// layout and pack use them.
		return(new Insets(30,50,-60,30));
	}

	//=========================================================Swing events =====
	
	
	/**
	* Respond to level change event.
	*/
	public void stateChanged(ChangeEvent e) 
	{
		JSlider source = (JSlider)e.getSource();
        // Stores the new level. Setting the slider back to its own value leaves it unchanged.
        difficultyLevel = source.getValue();	
     				
		source.setValue(difficultyLevel);		
		source.repaint();
	}
    
        
	public void paint(Graphics g)
	{
		super.paint(g);
	}

   /**
   * Main.
   */
	public static void main(String s[]) 
	{
  		// The constructor builds and shows the window itself, so no reference is kept.
  		new Puissance3Dj();
	}
}
