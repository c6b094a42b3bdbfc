import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.Test;

/**
 * The start window that main builds.
 */
public class Puissance3DjTest
{
	static List<Component> components(Container c)
	{
		List<Component> all = new ArrayList<Component>();
		for (Component child : c.getComponents())
		{
			all.add(child);
			if (child instanceof Container) all.addAll(components((Container)child));
		}
		return all;
	}

	@Test
	public void startWindowShowsTextsSliderAndButtons()
	{
		Puissance3Dj.main(new String[0]);
		Puissance3Dj window = null;
		for (Frame f : Frame.getFrames()) if (f instanceof Puissance3Dj && f.isVisible()) window = (Puissance3Dj)f;
		assertNotNull(window);
		ResourceBundle strings = ResourceBundle.getBundle("Puissance3Djstrings");
		assertEquals(strings.getString("frameConstructor"), window.getTitle());

		List<String> texts = new ArrayList<String>();
		JSlider slider = null;
		for (Component c : components(window.getContentPane()))
		{
			if (c instanceof JButton) texts.add(((JButton)c).getText());
			if (c instanceof JLabel) texts.add(((JLabel)c).getText());
			if (c instanceof JSlider) slider = (JSlider)c;
		}
		for (String key : new String[] {"onePlayer","twoPlayers","difficulty","easy","hard"})
			assertTrue(key, texts.contains(strings.getString(key)));
		assertEquals(0, slider.getMinimum());
		assertEquals(5, slider.getMaximum());
		assertEquals(2, slider.getValue());
		window.dispose();
	}
}
