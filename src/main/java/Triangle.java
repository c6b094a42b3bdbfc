/**
 * Three vertex indices and a material index for one mesh face.
 */
public class Triangle
{	
	public int a = 0;
	public int b = 0;
	public int c = 0;
	
	public int material = 0;
}
