/*
 * Runs a four-in-a-row game on a 4x4x4 board of 16 vertical rods, drawn with Java 3D next to a
 * Swing panel of rod buttons, for two people or one person against a minimax search. The board is
 * a 64-char array indexed layer*16 + rod. It holds 0 for empty, 1 or 2 for each player's bead, and
 * 3 or 4 for a translucent ghost. refreshPerls copies changed cells into the scene by switching
 * the transparency of each cell's green and pink shapes. The process methods take a rod index
 * 0..15, drop a bead on the lowest free cell, test for a win with evaluationFunction and pass the
 * turn. Against the computer, a new thread runs computerThinks, which scores each rod through
 * alternating minMaxAlphaBeta and maxMinAlphaBeta calls. setResBundle and setMainWindow must be
 * called, then initGame, before play.
 */
import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.image.TextureLoader;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Light;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.TriangleArray;
import javax.media.j3d.View;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

public class Puissance3DView extends JFrame implements Runnable {
  /**
   * Of these transforms, rotate5 becomes the camera transform and translate1 is rebuilt for every
   * rod and bead that createSceneGraph places.
   */
  private Transform3D rotate1,rotate2,rotate3,rotate4,rotate5,rotate6;
  private Transform3D translate1,translate2,translate3;
  /**
   * Mesh models read from .x files in the constructor; addObject turns each into a textured
   * Shape3D.
   */
  private Object3DX table, baton, greenPerl, pinkPerl;
  /**
   * Scratch state that addObject reuses while copying a model's triangles into a new geometry
   * array.
   */
  private TriangleArray triangle;
  private Vertex v;
  private Canvas3D canvas3D;
  /**
   * Read by addObject: when true, the new appearance gets writable TransparencyAttributes.
   * createSceneGraph keeps it false for the board and rods and true for the beads.
   */
  private boolean transparencyFlag;
  private float transparencyFactor;
  private Texture2D texture;

  /**
   * One green and one pink shape per cell, indexed like the board array. Both stay in the scene
   * and only their transparency changes.
   */
  private Shape3D[] greenPerls = new Shape3D[64];
  private Shape3D[] pinkPerls = new Shape3D[64];
  /**
   * Maps a model name to the first shape built for it, so later copies share its geometry and
   * material.
   */
  private Hashtable objectsDictionary = new Hashtable();
  /**
   * Maps a texture file name to its loaded texture, so each file is read once.
   */
  private Hashtable texturesDictionary = new Hashtable();
  /**
   * The 16 rod buttons, each built with its rod index 0..15 in createCanvas3D.
   */
  private CedJButton[] buttonsList;
  private JButton seeLastPerl;
  private JLabel infoLabel;
  private JProgressBar gameProgressBar;
  private JButton stopButton;
  private JPanel rightPanel;
  private JPanel topRightPanel;
  private JPanel bottomRightPanel;
  private ImageIcon roseRollover,roseDown,greenRollover,greenDown;
  private ResourceBundle resbundle;
  /**
   * A value of 1 means a game against the computer, which processMouseClick starts after each
   * player-1 move. Any other value lets two people alternate.
   */
  private int playerNumber;
  private Puissance3Dj mainWindow;
  private int difficultyLevel;
  /**
   * Whose turn it is: 0 until initGame sets it to 1, then 1 or 2. With 0, the switches in the
   * process methods match no case.
   */
  private int player;
  /**
   * Beads on the board; at 64 the board is full and a draw is declared.
   */
  private int nbPerlPut;
  /**
   * Id 0..75 of the winning line found by the last evaluationFunction call, or -1. illuminateLine
   * decodes it.
   */
  private int line;
  /**
   * Cell codes indexed layer*16 + rod, with layer 0 at the bottom. The cache holds the codes last
   * pushed to the scene, so refreshPerls can find a changed cell.
   */
  private char[] perlArrayRepresentation,perlArrayRepresentationCache;
  private Thread computerThinks;
  /**
   * Written by the search thread and read on the Swing event thread by the bar-update runnable.
   */
  private int progressBarValue;
  /**
   * Board index of the most recent bead, or -1 when there is none to show.
   */
  private int lastPerl=-1;

/******************************************************************
 * Public Methods
 ******************************************************************/
  public Puissance3DView() {
    super("Puissance3DView");
    rotate1=new Transform3D();
    rotate2=new Transform3D();
    rotate3=new Transform3D();
    rotate4=new Transform3D();
    rotate5=new Transform3D();
    rotate6=new Transform3D();
    translate1=new Transform3D();
    translate2=new Transform3D();
    translate3=new Transform3D();

    perlArrayRepresentation=new char[64];
    perlArrayRepresentationCache=new char[64];
    nbPerlPut=0;

    // createCanvas3D must run first, because the buttons, label and progress bar it builds are
    // used below. createSceneGraph then fills greenPerls and pinkPerls, which initGame needs.
    canvas3D=createCanvas3D();
    table=new Object3DX("objects/plaque.x");
    baton=new Object3DX("objects/batonnet.x");
    greenPerl=new Object3DX("objects/perleverte.x");
    pinkPerl=new Object3DX("objects/perlerose.x");
    BranchGroup bg=createSceneGraph();
    SimpleUniverse u=new SimpleUniverse(canvas3D);
    u.addBranchGraph(bg);

    u.getViewingPlatform().setNominalViewingTransform();

    // Position Plat
    Transform3D t3d=new Transform3D();
    // The camera is moved 0.9 along z, then rotated -45 degrees about x. It sits near (0, 0.64,
    // 0.64) and looks down at the origin, replacing the nominal transform set just before.
    t3d.set(new Vector3f(0.0f,0.0f,0.9f));
    rotate5.rotX(-Math.PI/4);
    rotate5.mul(t3d);
    u.getViewingPlatform().getViewPlatformTransform().setTransform(rotate5);

    // Sorts translucent shapes back to front, so ghost beads behind one another blend in depth
    // order.
    canvas3D.getView().setTransparencySortingPolicy(View.TRANSPARENCY_SORT_GEOMETRY);
    canvas3D.getView().setSceneAntialiasingEnable(false);
    // A near clip plane at 0.01 lets the user zoom in close without the nearest geometry being cut
    // off.
    canvas3D.getView().setFrontClipDistance(0.01);

    setSize(600,400);
    // The bar's range is 0..15 and larger values are clamped, so 16 shows a full bar.
    gameProgressBar.setValue(16);
    setEnableInterface(true);
    player=0;

    // CENTRER LA FENETRE
    Dimension ecran=Toolkit.getDefaultToolkit().getScreenSize();
    // Centers the window: on a 1280x1024 screen, a 600x400 frame goes to (340, 312).
    setLocation((ecran.width-getSize().width)/2,(ecran.height-getSize().height)/2);
  }

  public void setResBundle(ResourceBundle r) { resbundle=r; }
  public void setPlayerNumber(int n) { playerNumber=n; }

  /**
   * Resets a game: clears both arrays and the move count, hides every bead, restores player 1's
   * green icons and fills all texts from the bundle. setResBundle must therefore be called first.
   */
  public void initGame() {
    nbPerlPut=0;
    lastPerl=-1;
    for (int i=0; i<64; i++) {
      perlArrayRepresentation[i]=0;
      perlArrayRepresentationCache[i]=0;
      TransparencyAttributes ta;
      // A transparency of 1.0 in NICEST mode makes a shape fully transparent, which is how an
      // empty cell is drawn.
      ta=greenPerls[i].getAppearance().getTransparencyAttributes();
      ta.setTransparencyMode(TransparencyAttributes.NICEST);
      ta.setTransparency(1.0f);

      ta=pinkPerls[i].getAppearance().getTransparencyAttributes();
      ta.setTransparencyMode(TransparencyAttributes.NICEST);
      ta.setTransparency(1.0f);
    }
    setIconsColor(false);
    seeLastPerl.setText(resbundle.getString("seeLastPerl"));
    infoLabel.setText(resbundle.getString("yourTurn"));
    stopButton.setText(resbundle.getString("stopButton"));
    setTitle(resbundle.getString("frameConstructorView"));
    player=1;
  }

  /**
   * Pushes changes into the scene one cell per call: it finds the lowest index whose code differs
   * from the cache, syncs that cell and returns. Callers therefore call it after each single cell
   * change; with two changes pending, only the lower cell is redrawn.
   */
  public void refreshPerls() {
    int i=0;
    boolean again=true;

    while ((i<64) && (again))
      if (perlArrayRepresentation[i]==perlArrayRepresentationCache[i]) i++; else again=false;

    // No cell differs, so the scene is already current.
    if (i>63) return;

    // The cache is updated first, so the next call moves on to the next differing cell.
    perlArrayRepresentationCache[i]=perlArrayRepresentation[i];
    // Each cell has a green and a pink shape. Code 1 shows the green one solid and 2 the pink one.
    // Code 3 shows green and code 4 pink at 0.3 transparency, as a ghost. Any other value leaves
    // the scene as it is.
    switch (perlArrayRepresentation[i]) {
      case 0:
        TransparencyAttributes ta=greenPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(1.0f);
        ta=pinkPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(1.0f);
        break;
      case 1:
        // Mode NONE draws the green shape opaque, whatever its stored transparency value.
        greenPerls[i].getAppearance().getTransparencyAttributes().setTransparencyMode(TransparencyAttributes.NONE);
        ta=pinkPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(1.0f);
        break;
      case 2:
        pinkPerls[i].getAppearance().getTransparencyAttributes().setTransparencyMode(TransparencyAttributes.NONE);
        ta=greenPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(1.0f);
        break;
      case 4:
        ta=greenPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(1.0f);
        ta=pinkPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(0.3f);
        break;
      case 3:
        ta=greenPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(0.3f);
        ta=pinkPerls[i].getAppearance().getTransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(1.0f);
        break;
      default:
        break;
    }
  }

  // ESPACE POUR LE MENU
  public Insets insets() { return new Insets(30,10,10,10); }
  public void setMainWindow(Puissance3Dj w) { mainWindow=w; }
  public void setLevel(int l) { difficultyLevel=l; }

  /**
   * Builds the Swing side of the frame and returns the canvas for the universe. The Java 3D canvas
   * goes in the center. On the right, a 4x4 grid of rod buttons sits above a column with the
   * see-last-bead button, status label, progress bar and stop button.
   */
  private Canvas3D createCanvas3D() {
    // Main BorderLayout
    setSize(300,300);
    BorderLayout layout=new BorderLayout(20,20);
    getContentPane().setLayout(layout);

    GraphicsConfiguration config=SimpleUniverse.getPreferredConfiguration();
    Canvas3D canvas=new Canvas3D(config);
    setSize(600,300);
    getContentPane().add(canvas,BorderLayout.CENTER);

    // Panneau de droite
    rightPanel=new JPanel();
    BorderLayout layout2=new BorderLayout();
    rightPanel.setLayout(layout2);
    topRightPanel=new JPanel();
    getContentPane().add(rightPanel,BorderLayout.EAST);
    bottomRightPanel=new JPanel();

    rightPanel.add(topRightPanel,BorderLayout.NORTH);
    rightPanel.add(bottomRightPanel,BorderLayout.SOUTH);

    // Boutons pour jouer
    TextureLoader textureLoader = new TextureLoader(getClass().getResource("images/baton.tif"),null);
    // Button images are read through TextureLoader and wrapped as icons. The plain rod icon is
    // shared by every button; setIconsColor swaps the rollover and pressed icons per player.
    ImageIcon icon=new ImageIcon(textureLoader.getImage().getImage());

    textureLoader=new TextureLoader(getClass().getResource("images/batonroseover.tif"),null);
    roseRollover=new ImageIcon(textureLoader.getImage().getImage());
    textureLoader=new TextureLoader(getClass().getResource("images/batonrosedown.tif"),null);
    roseDown=new ImageIcon(textureLoader.getImage().getImage());
    textureLoader=new TextureLoader(getClass().getResource("images/batonverteover.tif"),null);
    greenRollover=new ImageIcon(textureLoader.getImage().getImage());
    textureLoader=new TextureLoader(getClass().getResource("images/batonvertedown.tif"),null);
    greenDown=new ImageIcon(textureLoader.getImage().getImage());

    // Four by four buttons mirror the 16 rods; button i gets rod index i.
    GridLayout layout3=new GridLayout(4,4);
    topRightPanel.setLayout(layout3);
    buttonsList=new CedJButton[16];

    for(int i=0;i<16;i++) {
      buttonsList[i]=new CedJButton(icon,this,i);
      buttonsList[i].setRolloverEnabled(true);
      buttonsList[i].setBorder(BorderFactory.createEmptyBorder());
      topRightPanel.add(buttonsList[i]);
    }

    // Player 1 moves first, so the buttons start with the green icons.
    setIconsColor(false);

    GridLayout layout4=new GridLayout(4,1);
    bottomRightPanel.setLayout(layout4);

    seeLastPerl=new JButton("See Last Perl");
    bottomRightPanel.add(seeLastPerl);
    seeLastPerl.addMouseListener(new MouseListener() {
      public void mousePressed(MouseEvent e) {
        // A disabled button still calls its mouse listeners, so the bead is raised only while the
        // button is enabled, never during the computer's search, and release lowers only a raised
        // bead.
        if ((lastPerl!=-1) && (seeLastPerl.isEnabled())) {
          // Adding 2 turns 1 into 3 and 2 into 4, the ghost codes, so the last bead is drawn
          // translucent while the button is held.
          perlArrayRepresentation[lastPerl]+=2;
          refreshPerls();
        }
      }
      public void mouseClicked(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {
        if ((lastPerl!=-1) && (seeLastPerl.isEnabled()) && (perlArrayRepresentation[lastPerl]>2)) {
          perlArrayRepresentation[lastPerl]-=2;
          refreshPerls();
        }
      }
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
    });
    infoLabel=new JLabel("Your turn");
    bottomRightPanel.add(infoLabel);
    // One step per rod evaluated by computerThinks, 0 to 15.
    gameProgressBar=new JProgressBar(0,15);
    bottomRightPanel.add(gameProgressBar);
    stopButton=new JButton("Stop Button");
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Hands control back to the window set by setMainWindow; this frame is only hidden.
        mainWindow.setVisible(true);
        Puissance3DView.this.setVisible(false);
      }
    });
    bottomRightPanel.add(stopButton);

   return canvas;
  }

  // PROCESSOR
  public void processMouseEnter(int i) {
    // Shows a ghost bead for the current player on the lowest free cell of rod i. Cells holding 1
    // or 2 are stepped over 16 at a time, one layer up. A cell holding 0, 3 or 4 stops the walk.
    int offset=0;
    boolean again=true;
    char a;

    while ((again) && (offset<64))
      if (((a=perlArrayRepresentation[i+offset])==1) ||
          (a==2)) offset+=16; else again=false;

    // All four layers of the rod are taken, so offset has reached 64.
    if (offset>63) return;

    // Code 3 is player 1's ghost and 4 is player 2's.
    switch (player) {
      case 1:
        perlArrayRepresentation[i+offset]=3;
        break;
      case 2:
        perlArrayRepresentation[i+offset]=4;
        break;
    }

    refreshPerls();
  }

  /**
   * Removes the ghost from rod i using the same upward walk. Only a cell holding a ghost code is
   * cleared, so a placed bead is never touched.
   */
  public void processMouseExit(int i) {
    int offset=0;
    boolean again=true;

    while ((again) && (offset<64))
      if ((perlArrayRepresentation[i+offset]==1) ||
          (perlArrayRepresentation[i+offset]==2)) offset+=16; else again=false;

    if (offset>63) return;

    if (perlArrayRepresentation[i+offset]>2)
      perlArrayRepresentation[i+offset]=0;

    refreshPerls();
  }

  /**
   * Drops the current player's bead on the lowest free cell of rod i, overwriting any ghost there.
   * It then checks for a win, then for a full board, and finally passes the turn to the other
   * person or to a new search thread.
   */
  public void processMouseClick(int i) {
    int offset=0;
    boolean again=true;

    while ((again) && (offset<64))
      if ((perlArrayRepresentation[i+offset]==1) ||
          (perlArrayRepresentation[i+offset]==2)) offset+=16; else again=false;

    if (offset>63) return;

    nbPerlPut++;
    // Cleared first and set again once the bead is placed.
    lastPerl=-1;

    switch (player) {
      case 1:
        perlArrayRepresentation[i+offset]=1;
        lastPerl=i+offset;
        refreshPerls();
        // checkWinner leaves the winning line's id in line, so illuminateLine must follow before
        // any other evaluation changes that field.
        if (checkWinner()==1) {
          illuminateLine(line);
          setEnableInterface(false);
          if (playerNumber==1) {
            infoLabel.setText(resbundle.getString("youWin"));
            new CedJDialog(this,resbundle.getString("youWin"),true).setVisible(true);
          }
          else {
            infoLabel.setText(resbundle.getString("player1Wins"));
            new CedJDialog(this,resbundle.getString("player1Wins"),true).setVisible(true);
          }
          return;
        }
        // The count includes this bead, so 64 means the board is full without a winner.
        if (nbPerlPut==64) {
          setEnableInterface(false);
          infoLabel.setText(resbundle.getString("equality"));
          CedJDialog jdlg=new CedJDialog(this,resbundle.getString("equality"),true);
          jdlg.setVisible(true);
          jdlg.pack();
          return;
        }
        // Against the computer, the person is always player 1. The interface is disabled and a
        // fresh thread runs computerThinks through run().
        if (playerNumber==1) {
          infoLabel.setText(resbundle.getString("computerIsThinking"));
          setEnableInterface(false);
          computerThinks=new Thread(this);
          computerThinks.start();
        }
        else {
          infoLabel.setText(resbundle.getString("player2Turn"));
          setIconsColor(true);
          player=2;
        }
        break;
      case 2:
        perlArrayRepresentation[i+offset]=2;
        lastPerl=i+offset;
        refreshPerls();
        if (checkWinner()==2) {
          illuminateLine(line);
          setEnableInterface(false);
          infoLabel.setText(resbundle.getString("player2Wins"));
          CedJDialog jdlg=new CedJDialog(this,resbundle.getString("player2Wins"),true);
          jdlg.setVisible(true);
          jdlg.pack();
          return;
        }
        if (nbPerlPut==64) {
          setEnableInterface(false);
          infoLabel.setText(resbundle.getString("equality"));
          CedJDialog jdlg=new CedJDialog(this,resbundle.getString("equality"),true);
          jdlg.setVisible(true);
          jdlg.pack();
          return;
        }
        player=1;
        infoLabel.setText(resbundle.getString("player1Turn"));
        setIconsColor(false);
        break;
    }

  }

  public void run() { computerThinks(); }

  /**
   * Chooses and plays the computer's move. For each of the 16 rods, it drops a player-2 bead on a
   * copy of the board, scores the copy with minMaxAlphaBeta and keeps the best rod. It then places
   * the bead on the real board and checks for a win or draw before handing the turn back.
   */
  public void computerThinks() {
    char[] perlArrayRepresentation2=new char[64];
    // The search's own evaluations overwrite this field; checkWinner sets it again after the move.
    line=-1;
    // The search depth is capped by the cells still free once the computer's bead is dropped.
    // Example: with 61 beads placed and level 4, only 2 plies are searched.
    int score2,bestRod=0,localDepth=difficultyLevel;
    // Starts at player 1's win score, the lowest value any search returns, so the first playable
    // rod is always taken. Because of >= below, a later rod wins a tie.
    int bestMax=-268435456;
    if (localDepth>(63-nbPerlPut)) localDepth=63-nbPerlPut;

    progressBarValue=0;
    // Posted to the Swing event thread so the bar is set there from progressBarValue.
    Runnable doChangeBar=new Runnable() {
      public void run() { gameProgressBar.setValue(progressBarValue); }
    };
    try { SwingUtilities.invokeLater(doChangeBar); }
    catch (Exception e) { System.out.println(e); }

    for (int a=0;a<16;a++) {
      progressBarValue=a;
      // invokeAndWait makes the search thread wait until the bar shows rod a before scoring it.
      try { SwingUtilities.invokeAndWait(doChangeBar); }
      catch (Exception e) { System.out.println(e); }

      int i=0;
      // Each rod starts from a fresh copy with ghosts cleared, since evaluationFunction counts any
      // nonzero code other than 1 as player 2.
      perlArrayRepresentation2=perlArrayRepresentation.clone();
      for (int k=0;k<64;k++) if (perlArrayRepresentation2[k]>2) perlArrayRepresentation2[k]=0;
      boolean again=true;
      // Finds the lowest empty layer i of rod a; i reaches 4 when the rod is full, and that rod is
      // skipped.
      while((i<4)&&(again)) { if (perlArrayRepresentation2[a+i*16]==0) again=false; else i++; }
      if (i<4) {
        perlArrayRepresentation2[a+i*16]=2;
        // The window is (bestMax, player 2's win score). A player-1 reply that scores below the
        // best rod so far cuts that rod's search short.
        try { score2=minMaxAlphaBeta(localDepth,perlArrayRepresentation2,bestMax,16777216); }
        catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
        if (score2>=bestMax) { bestMax=score2; bestRod=a; }
      }
    }

    int offset=0;
    boolean again=true;

    // Same upward walk on the real board. It stops on an empty or ghost cell, and the bead
    // overwrites any ghost.
    while ((again) && (offset<64))
      if ((perlArrayRepresentation[bestRod+offset]==1) ||
          (perlArrayRepresentation[bestRod+offset]==2)) offset+=16; else again=false;

    if (offset>63) return;

    perlArrayRepresentation[bestRod+offset]=2;
    lastPerl=bestRod+offset;
    gameProgressBar.setValue(16);
    repaint();
    refreshPerls();

    // Counted after placement, so 64 again means a full board.
    nbPerlPut++;
    if (checkWinner()==2) {
      illuminateLine(line);
      setEnableInterface(false);
      infoLabel.setText(resbundle.getString("computerWins"));
      CedJDialog jdlg=new CedJDialog(this,resbundle.getString("computerWins"),true);
      jdlg.setVisible(true);
      jdlg.pack();
      return;
    }
    if (nbPerlPut==64) {
      setEnableInterface(false);
      infoLabel.setText(resbundle.getString("equality"));
      CedJDialog jdlg=new CedJDialog(this,resbundle.getString("equality"),true);
      jdlg.setVisible(true);
      jdlg.pack();
      return;
    }

    setEnableInterface(true);
    infoLabel.setText(resbundle.getString("yourTurn"));
  }

  /**
   * Returns 1 or 2 for the player owning a complete line, otherwise 0. As a side effect,
   * evaluationFunction stores that line's id in line.
   */
  private int checkWinner() {
   char[] perlArrayRepresentation2=perlArrayRepresentation.clone();

    // Ghost codes 3 and 4 would count as player-2 beads, so they are zeroed on the copy.
    for (int k=0;k<64;k++) if (perlArrayRepresentation2[k]>2) perlArrayRepresentation2[k]=0;
    int score=evaluationFunction(perlArrayRepresentation2);

    // Only a complete line produces these values. Over 76 lines, the heuristic sum stays between
    // 76 x -1048576 (about -80 million) and 76 x 65536 (about 5 million), so it never equals
    // either win score.
    switch (score) {
      case -268435456: return 1; 
      case 16777216: return 2; 
      default: return 0; 
    }
  }

  private void setIconsColor(boolean pink) {
    // true selects player 2's pink rollover and pressed icons; false selects player 1's green
    // ones.
    if (pink) 
      for(int b=0;b<16;b++) {
        buttonsList[b].setPressedIcon(roseDown);
        buttonsList[b].setRolloverIcon(roseRollover);
      }
    else
      for(int b=0;b<16;b++) {
        buttonsList[b].setPressedIcon(greenDown);
        buttonsList[b].setRolloverIcon(greenRollover);
      }
  }

  /**
   * Turns the rod buttons and the see-last-bead button on or off together; the stop button stays
   * usable.
   */
  private void setEnableInterface(boolean b) {
    for(int i=0;i<16;i++) {
      buttonsList[i].setEnabled(b);
      buttonsList[i].setButtonEnabled(b);
    }
    seeLastPerl.setEnabled(b);
  }

  /**
   * Packs its ten arguments into a new GridBagConstraints; weightx and weighty widen from int to
   * double.
   */
  private GridBagConstraints createGridBagConstraints(int gridx,int gridy,int gridwidth,int gridheight,int weightx,int weighty,int ipadx,int ipady,int fill,int anchor) {
    GridBagConstraints gridConstraints=new GridBagConstraints();
    gridConstraints.gridx = gridx;
    gridConstraints.gridy = gridy;
    gridConstraints.gridwidth = gridwidth;
    gridConstraints.gridheight = gridheight;
    gridConstraints.weightx = weightx;
    gridConstraints.weighty = weighty;
    gridConstraints.ipadx = ipadx;
    gridConstraints.ipady = ipady;
    gridConstraints.fill = fill;
    gridConstraints.anchor = anchor;
    return gridConstraints;
  }

  /**
   * Builds the 3D scene: one TransformGroup holding the board, 16 rods and 128 bead shapes, which
   * the mouse rotates, moves and zooms, plus two directional lights. The bead shapes are stored in
   * greenPerls and pinkPerls for later transparency changes.
   */
  private BranchGroup createSceneGraph() {
    // BG de base
    BranchGroup objRoot=new BranchGroup();

    // Création de la grande grille
    TransformGroup paquetObjects=new TransformGroup();
    // The mouse behaviors write this group's transform while the scene is live, which Java 3D
    // allows only with these capabilities.
    paquetObjects.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    paquetObjects.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

    BoundingSphere bounds=new BoundingSphere(new Point3d(0.0,0.0,0.0), 10.0);

    /* MOUSE BEHAVIOR */
    MouseBehavior mouseRotateBehavior=new MouseRotate(paquetObjects);
    mouseRotateBehavior.setSchedulingBounds(bounds);
    MouseBehavior mouseTranslateBehavior=new MouseTranslate(paquetObjects);
    mouseTranslateBehavior.setSchedulingBounds(bounds);
    MouseBehavior mouseZoomBehavior=new MouseZoom(paquetObjects);
    mouseZoomBehavior.setSchedulingBounds(bounds);

    objRoot.addChild(mouseRotateBehavior);
    objRoot.addChild(mouseTranslateBehavior);
    objRoot.addChild(mouseZoomBehavior);

    float i=0.12f,j=0.02f,k=0.2f; // Translations des batonnets

    // The board and rods get no TransparencyAttributes and stay opaque.
    transparencyFlag=false;
    objRoot.addChild(paquetObjects);

    // AJOUT LA PLAQUE
    paquetObjects.addChild(addObject(table));
  
    // Built once and cloned for each rod below.
    Shape3D baton1=addObject(baton);
    for (int compteur=0;compteur<16;compteur++) {
      // Rods sit on a 4x4 grid 0.08 apart. The first four get x = -0.12, -0.04, 0.04, 0.12 at z =
      // 0.12, and each next group of four lowers z by 0.08, down to -0.12.
      if ((compteur%4)==0) { i-=0.32f; k-=0.08f; }
      i+=0.08f;
      Vector3f vector=new Vector3f(i,j,k);
      translate1=new Transform3D();
      translate1.setTranslation(vector);
      TransformGroup tg=new TransformGroup(translate1);
      tg.addChild(baton1.cloneNode(true));
      paquetObjects.addChild(tg);
    }

    // Ajout des perles
    transparencyFlag=true;
    // These first calls build the bead geometry and store it in objectsDictionary. The shapes they
    // return are not added to the scene; the 128 calls below reuse their geometry.
    addObject(greenPerl);
    addObject(pinkPerl);
    // Starts from the last rod's position, so the resets below give the first bead x = -0.12, y =
    // 0.03, z = -0.12.
    float I=i,J=j-0.01f,K=k+0.24f; // Translations des perles
    for (int compteur=0;compteur<64;compteur++) {
      // Every 16 beads start a new layer 0.02 higher (y = 0.03, 0.05, 0.07, 0.09) and send z back
      // to the first row. Every 4 beads start a row 0.08 further along z.
      if ((compteur%16)==0) { J+=0.02f; K-=0.32f; }
      if ((compteur%4)==0) { I-=0.32f; K+=0.08f; }
      I+=0.08f;
      Vector3f vector=new Vector3f(I,J,K);
      translate1=new Transform3D();
      translate1.setTranslation(vector);
      TransformGroup tg=new TransformGroup(translate1);
      transparencyFlag=true;
      // Player 1's beads are green and player 2's pink, like their rod icons.
      greenPerls[compteur]=addObject(greenPerl);
      pinkPerls[compteur]=addObject(pinkPerl);

      tg.addChild(greenPerls[compteur]);
      tg.addChild(pinkPerls[compteur]);
      paquetObjects.addChild(tg);
    }

    // SOURCES LUMINEUSES
    Color3f dlightColor=new Color3f(1.0f,1.0f,0.9f);
    // light1 affects objects within radius 5 of the origin, and light2 within radius 10.
    Light light1=new DirectionalLight(dlightColor,new Vector3f(-1.0f,-1.0f,1.0f));
    light1.setInfluencingBounds(new BoundingSphere(new Point3d(),5.0));
    Light light2=new DirectionalLight(dlightColor,new Vector3f(0.0f,-1.0f,-1.0f));
    light2.setInfluencingBounds(new BoundingSphere(new Point3d(),10.0));

    objRoot.addChild(light1);
    objRoot.addChild(light2);
    // After compiling, only parts whose capabilities were set earlier can still be read or
    // changed.
    objRoot.compile();

    return objRoot;
  }

  /**
   * Turns a parsed model into a Shape3D. The first call for a model name builds a triangle array
   * and a full textured appearance, then caches the shape. Later calls reuse the cached geometry
   * and appearance parts but get a new Appearance of their own.
   */
  private Shape3D addObject(Object3DX obj) {
    Shape3D shape=new Shape3D();

    if (objectsDictionary.containsKey(obj.name)) {
      Shape3D shape2=(Shape3D)objectsDictionary.get(obj.name);
      shape.setGeometry(shape2.getGeometry());
      Appearance app=shape2.getAppearance();
      // A separate Appearance per copy, with its own TransparencyAttributes when transparencyFlag
      // is set, lets each bead fade independently while geometry, material and texture stay
      // shared.
      Appearance appears=new Appearance();
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      shape.setAppearance(appears);
      appears.setMaterial(app.getMaterial());
      appears.setColoringAttributes(app.getColoringAttributes());
      appears.setLineAttributes(app.getLineAttributes());
      appears.setPolygonAttributes(app.getPolygonAttributes());
      // These capabilities let refreshPerls fetch the TransparencyAttributes of a live shape. The
      // attribute capabilities below let it change mode and value.
      appears.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
      appears.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
  
      if (transparencyFlag) {
        TransparencyAttributes transparencyAttributes=new TransparencyAttributes();
        transparencyAttributes.setTransparencyMode(TransparencyAttributes.NICEST);
        transparencyFactor=0.5f;
        transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
        transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_MODE_READ);
        transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_MODE_WRITE);
        transparencyAttributes.setTransparency(transparencyFactor);
        appears.setTransparencyAttributes(transparencyAttributes);
      }

      appears.setTexture(app.getTexture());
      appears.setTextureAttributes(app.getTextureAttributes());
      return shape;
    }

    // Creation du triangle array
    triangle=new TriangleArray(obj.nbTriangles*3,GeometryArray.COORDINATES |
          GeometryArray.TEXTURE_COORDINATE_2 | GeometryArray.NORMALS);

    //Ajout de chaque vertex à la géométrie
    for (int i=0, j=0; j<obj.nbTriangles*3; i++) {
      // Each triangle becomes three consecutive vertices of a TriangleArray sized nbTriangles*3.
      // Each vertex's position, normal and texture coordinate are copied from the referenced model
      // vertex; i counts triangles and j counts vertices.
      v=obj.vertexList[obj.triangleList[i].a];
      triangle.setCoordinate(j, new Point3f(v.x,v.y,v.z));
      triangle.setNormal(j, new Vector3f(v.nx,v.ny,v.nz));
      triangle.setTextureCoordinate(0,j, new TexCoord2f(v.u,v.v));
      j++;
      v=obj.vertexList[obj.triangleList[i].b];
      triangle.setCoordinate(j, new Point3f(v.x,v.y,v.z));
      triangle.setNormal(j, new Vector3f(v.nx,v.ny,v.nz));
      triangle.setTextureCoordinate(0,j, new TexCoord2f(v.u,v.v));
      j++;
      v=obj.vertexList[obj.triangleList[i].c];
      triangle.setCoordinate(j, new Point3f(v.x,v.y,v.z));
      triangle.setNormal(j, new Vector3f(v.nx,v.ny,v.nz));
      triangle.setTextureCoordinate(0,j, new TexCoord2f(v.u,v.v));
      j++;
    }
    shape.setGeometry(triangle);
    Appearance appears=new Appearance();
    appears.setMaterial(new Material());    

    // The texture comes from the material of the last triangle only, so the whole model uses one
    // texture.
    CedMaterial mat=obj.materialList[obj.triangleList[obj.nbTriangles-1].material];  
    // Textures are cached by file name and loaded from the textures resource folder only on first
    // use.
    if (texturesDictionary.containsKey(mat.textureFileName)) texture=(Texture2D)texturesDictionary.get(mat.textureFileName);
    else {
      TextureLoader textureLoader=new TextureLoader(getClass().getResource("textures/"+mat.textureFileName),null);
      texture=(Texture2D)textureLoader.getTexture();
      texturesDictionary.put(mat.textureFileName,texture);
    }
    TextureAttributes texAttr=new TextureAttributes();
    // MODULATE multiplies the texture by the lit material color, so the lights still shade
    // textured surfaces.
    texAttr.setTextureMode(TextureAttributes.MODULATE);
    texAttr.setTextureBlendColor(new Color4f(0.0f,0.0f,0.0f,0.0f));
    texAttr.setPerspectiveCorrectionMode(TextureAttributes.NICEST);

    // REGLAGE DE L'APPARENCE

    // Coloring
    ColoringAttributes ca=new ColoringAttributes();
    ca.setCapability(ColoringAttributes.ALLOW_SHADE_MODEL_READ);
    ca.setCapability(ColoringAttributes.ALLOW_SHADE_MODEL_WRITE);
    ca.setShadeModel(ColoringAttributes.SHADE_GOURAUD);
    appears.setColoringAttributes(ca);         

    // Lines
    LineAttributes la=new LineAttributes(2.0f,LineAttributes.PATTERN_SOLID,true);
    la.setLineAntialiasingEnable(false);
    la.setCapability(LineAttributes.ALLOW_ANTIALIASING_READ);
    la.setCapability(LineAttributes.ALLOW_ANTIALIASING_WRITE);
    appears.setLineAttributes(la);

    // Polygones
    PolygonAttributes pa=new PolygonAttributes();
    // Culling is off, so both faces of every triangle are drawn.
    pa.setCullFace(PolygonAttributes.CULL_NONE);
    appears.setPolygonAttributes(pa);
   
    // Transparence               
    if (transparencyFlag) {    
      // Same writable transparency setup as the copy branch; a new shape starts half transparent
      // at 0.5.
      TransparencyAttributes transparencyAttributes=new TransparencyAttributes();
      transparencyAttributes.setTransparencyMode(TransparencyAttributes.NICEST);
      transparencyFactor=0.5f;
      transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
      transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
      transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_MODE_READ);
      transparencyAttributes.setCapability(TransparencyAttributes.ALLOW_MODE_WRITE);
      transparencyAttributes.setTransparency(transparencyFactor);
      appears.setTransparencyAttributes(transparencyAttributes);
    }

    // Texture 
    appears.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
    appears.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
    appears.setCapability(Appearance.ALLOW_MATERIAL_READ);
    appears.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
    appears.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
    appears.setTexture(texture);
    appears.setTextureAttributes(texAttr);

    shape.setAppearance(appears);

    shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
    shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    // Cached under the model name, so the next call for it takes the copy branch.
    objectsDictionary.put(obj.name,shape);

    return shape;
  }

  /**
   * Scores a board from player 2's side. A complete line returns at once, -268435456 for player 1
   * or 16777216 for player 2, after storing its id (0..75) in line. Otherwise it returns the sum
   * of evaluateNumbers over all 76 lines. A cell counts for player 1 if it is 1, and for player 2
   * if it is any other nonzero value.
   */
  private int evaluationFunction(char[] playground) {
    int score=0,line1,line2,colu1,colu2,dept1,dept2,diag1,diag2,b;

    line=-1;
    // CHECK ALL THE CUBES
    for(int a=0;a<4;a++) 
      for(int c=0;c<4;c++) {
        line1=colu1=dept1=line2=colu2=dept2=0;
        // CHECK LINE COLUMN AND DEPTH FOR 1 CUBE
        for(int d=0;d<4;d++) {
          // For indices a and c, the three straight lines are a row of layer a (a*16+c*4+d), a
          // column of layer a (a*16+c+d*4) and the vertical rod a+c*4, stepping 16 through the
          // layers.
          b=playground[a*16+c*4+d];
          if (b!=0) {
            if (b==1) line1+=1; else line2+=1;
          }
          b=playground[(a*16+c+d*4)];
          if (b!=0) {
            if (b==1) colu1+=1; else colu2+=1;
          }
          b=playground[(a+c*4+d*16)];
          if (b!=0) {
            if (b==1) dept1+=1; else dept2+=1;
          }
        }
        // Rows get ids 0..15, layer columns 16..31 and vertical rods 32..47, each a*4 + c within
        // its block. Player 1's line is checked before player 2's.
        if (line1==4) { line=a*4+c; return -268435456; }
        if (line2==4) { line=a*4+c; return 16777216; }
        if (colu1==4) { line=16+a*4+c; return -268435456; }
        if (colu2==4) { line=16+a*4+c; return 16777216; }
        if (dept1==4) { line=32+a*4+c; return -268435456; }
        if (dept2==4) { line=32+a*4+c; return 16777216; }
        score+=evaluateNumbers(line1,line2)+evaluateNumbers(colu1,colu2)+evaluateNumbers(dept1,dept2);
      }

    // Diagonals in vertical planes: for row a, the rising and falling diagonals across layers (ids
    // 48+a and 52+a); for column a, the same pair along the rows (ids 56+a and 60+a).
    for(int a=0;a<4;a++) {
      line1=line2=colu1=colu2=dept1=dept2=diag1=diag2=0;
      // Correspond to the box 3D
      for (int c=0;c<4;c++) {
        b=playground[a*4+c*16+c];
        if (b!=0) {
          if (b==1) line1+=1; else line2+=1;
        }
        b=playground[(a*4+(3-c)*16+c)];
        if (b!=0) {
          if (b==1) colu1+=1; else colu2+=1;
        }
        b=playground[(c*4+c*16+a)];
        if (b!=0) {
          if (b==1) dept1+=1; else dept2+=1;
        }
        b=playground[c*4+(3-c)*16+a];
        if (b!=0) {
          if (b==1) diag1+=1; else diag2+=1;
        }
      }
      if (line1==4) { line=a+48; return -268435456; }
      if (line2==4) { line=a+48; return 16777216; }
      if (colu1==4) { line=a+52; return -268435456; }
      if (colu2==4) { line=a+52; return 16777216; }
      if (dept1==4) { line=a+56; return -268435456; }
      if (dept2==4) { line=a+56; return 16777216; }
      if (diag1==4) { line=a+60; return -268435456; }
      if (diag2==4) { line=a+60; return 16777216; }
      score+=evaluateNumbers(line1,line2)+evaluateNumbers(colu1,colu2)+evaluateNumbers(dept1,dept2)
          +evaluateNumbers(diag1,diag2);
    }

    // Horizontal diagonals inside layer k: the main one (id 64+k) and the anti-diagonal (id 68+k).
    for(int k=0;k<4;k++) { 
      line1=line2=colu1=colu2=0;
      for (int i=0;i<4;i++) {
        // Plans X
        b=playground[k*16+i*4+i];
        if (b!=0) {
          if (b==1) line1+=1; else line2+=1;
        }
        b=playground[(k*16+(3-i)*4+i)];
        if (b!=0) {
          if (b==1) colu1+=1; else colu2+=1;
        }
      }
      if (line1==4) { line=k+64; return -268435456; }
      if (line2==4) { line=k+64; return 16777216; }
      if (colu1==4) { line=k+68; return -268435456; }
      if (colu2==4) { line=k+68; return 16777216; }
      score+=evaluateNumbers(line1,line2)+evaluateNumbers(colu1,colu2);
    }

    // The four space diagonals from corner to opposite corner of the cube, ids 72..75.
    line1=line2=colu1=colu2=dept1=dept2=diag1=diag2=0;
    for (int k=0;k<4;k++) {
      // Box 3D
      b=playground[(k*16+k*4+k)];
      if (b!=0) {
        if (b==1) line1+=1; else line2+=1;
      }
      b=playground[(3-k)*16+k*4+k];
      if (b!=0) {
        if (b==1) colu1+=1; else colu2+=1;
      }

      b=playground[k*16+k*4+(3-k)];
      if (b!=0) {
        if (b==1) dept1+=1; else dept2+=1;
      }
      b=playground[(3-k)*16+k*4+(3-k)];
      if (b!=0) {
        if (b==1) diag1+=1; else diag2+=1;
      }
    }
    if (line1==4) { line=72; return -268435456; }
    if (line2==4) { line=72; return 16777216; }
    if (colu1==4) { line=73; return -268435456; }
    if (colu2==4) { line=73; return 16777216; }
    if (dept1==4) { line=74; return -268435456; }
    if (dept2==4) { line=74; return 16777216; }
    if (diag1==4) { line=75; return -268435456; }
    if (diag2==4) { line=75; return 16777216; }
    // 48 straight lines, 16 vertical-plane diagonals, 8 layer diagonals and 4 space diagonals make
    // the 76 lines.
    return score+=evaluateNumbers(line1,line2)+evaluateNumbers(colu1,colu2)+evaluateNumbers(dept1,dept2)
        +evaluateNumbers(diag1,diag2);
  }

  /**
   * Marks the four beads of winning line id line as ghosts by adding 2 to each cell, so 1 becomes
   * 3 and 2 becomes 4. The id is decoded with the same block layout evaluationFunction uses.
   * refreshPerls runs after each cell because it syncs one cell per call.
   */
  void illuminateLine(int line) {
    if (line<16) 
      for (int i=0;i<4;i++) { perlArrayRepresentation[(line/4)*16+((line%4)*4)+i]+=2; refreshPerls(); }
    else
      if (line<32) {
        line-=16;
        for (int i=0;i<4;i++) { perlArrayRepresentation[(line/4)*16+((line%4)+(i*4))]+=2; refreshPerls(); } }
      else
        if (line<48) {
          // Example: id 37 is in the rod block. 37 - 32 = 5 gives cells 5/4 + (5%4)*4 + i*16 = 5,
          // 21, 37, 53, the four layers of rod 5.
          line-=32;
          for (int i=0;i<4;i++) { perlArrayRepresentation[(line/4)+((line%4)*4)+(i*16)]+=2; refreshPerls(); } }
        else
          if (line<52) { 
            line-=48;
            for (int i=0;i<4;i++) { perlArrayRepresentation[(line*4)+(i*16)+i]+=2; refreshPerls(); } }
          else
            if (line<56) {
              line-=52;
              for (int i=0;i<4;i++) { perlArrayRepresentation[(line*4)+((3-i)*16)+i]+=2; refreshPerls(); } }
            else
              if (line<60) { 
                line-=56;
                for (int i=0;i<4;i++) { perlArrayRepresentation[(line+(i*16)+(i*4))]+=2; refreshPerls(); } }
              else
                if (line<64) {
                  line-=60;
                  for (int i=0;i<4;i++) { perlArrayRepresentation[(line+((3-i)*16)+(i*4))]+=2; refreshPerls(); } }
                else
                  if (line<68) {
                    line-=64;
                    for (int i=0;i<4;i++) { perlArrayRepresentation[(line*16+(i*4)+i)]+=2; refreshPerls(); } }
                  else
                    if (line<72) {
                      line-=68;
                      for (int i=0;i<4;i++) { perlArrayRepresentation[(line*16+((3-i)*4)+i)]+=2; refreshPerls(); } }
                    else
                      if (line<73) {
                        for (int i=0;i<4;i++) { perlArrayRepresentation[(i*16+(i*4)+i)]+=2; refreshPerls(); } }
                      else
                        if (line<74) {
                          for (int i=0;i<4;i++) { perlArrayRepresentation[((3-i)*16+(i*4)+i)]+=2; refreshPerls(); } }
                        else
                          if (line<75) {
                            for (int i=0;i<4;i++) { perlArrayRepresentation[(i*16+(i*4)+(3-i))]+=2; refreshPerls(); } }
                          else
                            if (line<76) {
                              for (int i=0;i<4;i++) { perlArrayRepresentation[((3-i)*16+(i*4)+(3-i))]+=2; refreshPerls(); } }
                            else System.out.println("Line number unknown...");
  }

  /**
   * Scores one line from its bead counts for player 1 and player 2. A line holding both players'
   * beads, or none, scores 0. Only player 2's beads score 1, 256 or 65536 for 1, 2 or 3 beads.
   * Only player 1's score -16, -4096 or -1048576, sixteen times heavier, so blocking player 1
   * outweighs building an equal line.
   */
  private int evaluateNumbers(int nbPion1,int nbPion2) {
    int evaluationScore=0;
    switch (nbPion2) {
      case 3:
        if (nbPion1==0) evaluationScore=65536; else evaluationScore=0;
        break;
      case 2:
        if (nbPion1==0) evaluationScore=256; else evaluationScore=0;
        break;
      case 1:
        if (nbPion1==0) evaluationScore=1; else evaluationScore=0;
        break;
      case 0:
        switch (nbPion1) {
          case 0: evaluationScore=0; break;
          case 1: evaluationScore=-16; break;
          case 2: evaluationScore=-4096; break;
          case 3: evaluationScore=-1048576; break;
          default:break;
        }
        break;
    }
    return evaluationScore;
  }

  /**
   * The computer's ply, maximizing for player 2: tries a bead on each non-full rod and returns the
   * highest score from minMaxAlphaBeta. score2 is the bound from the minimizing parent. Once a
   * reply exceeds it, the parent would never choose this branch, so the loop stops.
   */
  private int maxMinAlphaBeta(int profondeur, char[] playground, int score1, int score2) throws CloneNotSupportedException {
    if (profondeur==0) return evaluationFunction(playground);
    // Player 1 has already won on this board, so no further move is tried.
    if (evaluationFunction(playground)==-268435456) return -268435456;
  
    // Max starts at player 1's win score and is passed down as the lower bound for the next
    // minimizing ply.
    int Max=-268435456;
    char[] perlArrayRepresentation2=new char[64];
    for(int i=0;i<16;i++) {
      perlArrayRepresentation2=playground.clone();
      int j=0;
      // Finds the lowest empty layer j of rod i; j reaches 4 for a full rod, which is skipped.
      while(j<4)
        if ((perlArrayRepresentation2[i+(j*16)]==0)) break; else j+=1;
      if (j<4) perlArrayRepresentation2[i+(j*16)]=2;
      else continue;

      int score=minMaxAlphaBeta(profondeur-1,perlArrayRepresentation2,Max,score2);
      if (score>score2) return score;
      if (score>Max) Max=score; 
    }

    return Max;
  }

  /**
   * Player 1's ply, minimizing, mirrors maxMinAlphaBeta. It places a 1 on each non-full rod and
   * returns the lowest score. It stops as soon as a score drops below score1, the best the
   * maximizing parent already has.
   */
  private int minMaxAlphaBeta(int depth, char[] playground, int score1, int score2) throws CloneNotSupportedException {
    if (depth==0) return evaluationFunction(playground);
    // Player 2 has already won on this board, so the score is returned at once.
    if (evaluationFunction(playground)==16777216) return 16777216;

    // Min starts at player 2's win score and becomes the upper bound for the next maximizing ply.
    int Min=16777216;
    char[] perlArrayRepresentation2=new char[64];
    for(int i=0;i<16;i++) {
      perlArrayRepresentation2=playground.clone();
      int j=0;
      while(j<4) 
        if ((perlArrayRepresentation2[i+(j*16)]==0)) break; else j+=1;
      if (j<4) perlArrayRepresentation2[i+(j*16)]=1;
      else continue; 

      // Example: at level 2, computerThinks calls this with depth 2. It calls maxMinAlphaBeta with
      // 1, which calls back with 0 and gets a plain evaluation, so two plies follow the computer's
      // candidate bead.
      int score=maxMinAlphaBeta(depth-1,perlArrayRepresentation2,score1,Min);
      if (score<score1) return score;
      if (score<Min) Min=score;
    }

    return Min;
  }
}
