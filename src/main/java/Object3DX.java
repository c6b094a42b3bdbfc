/*
 * Loads a text mesh resource into vertex, triangle and material arrays in one forward pass.
 * readObject scans to the Mesh block for positions and faces. It then goes to MeshNormals and
 * MeshTextureCoords to fill normals and UVs into the existing vertices, and to MeshMaterialList to
 * set each triangle's material index before it builds each material. Later sections index arrays
 * sized by earlier counts, so the sections must appear in that order. The normal and texture lists
 * must each hold nbVertices entries.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

public class Object3DX
{	
	/**
	 * These arrays are sized from the counts read from the file and stay null until readObject
	 * runs.
	 */
	public Vertex[] vertexList;
	public CedMaterial[] materialList;
	public Triangle[] triangleList;
	
	public int nbVertices; 
	public int nbTriangles;
	public int nbMaterials;
	
	/**
	 * Set to the resource path that was passed to readObject.
	 */
	public String name;
	
	/**************************************************************************/
	public Object3DX()
	{
	}
	
	/**************************************************************************/					
	public Object3DX(String filename)
	{
		// Parsing happens at once, so the fields are filled when the constructor returns unless an
		// IOException was caught.
		readObject(filename);
	}
			     		    				      		    	
	/**************************************************************************/
	
	
	public void readObject(String filename)
	{
		//Open the resource for reading; it is closed when the try ends
		try (LineNumberReader lnr = new LineNumberReader(new BufferedReader (new InputStreamReader(this.getClass().getResourceAsStream(filename)))))
		{	
			name = filename;		
			StringTokenizer st1,st2;
			String s,s2,token,token2;
			
			
			//The file is now open, read the stuff
			
			//skip lines until the "Mesh" block
			s = lnr.readLine();
			// Blocks are found by a substring match on each line, so the first line whose text
			// contains Mesh starts the vertex section.
			while (s.lastIndexOf("Mesh")==-1) { s = lnr.readLine(); }
			
			//extract nb vertices
			s = lnr.readLine();
			
			st1 = new StringTokenizer(s,";");					
			// The count is the text before the first semicolon, so "8;" gives 8 vertices, and
			// exactly that many position lines must follow.
			nbVertices = Integer.parseInt(st1.nextToken().trim());
					
			vertexList = new Vertex[nbVertices];
			for (int i=0;i<nbVertices;i++)
			{
				s = lnr.readLine();
				// Each line is split on semicolons: "1.0;-2.5;0.0;," gives x 1.0, y -2.5 and z
				// 0.0. Extra tokens are ignored.
				st1 = new StringTokenizer(s,";");			
				token = st1.nextToken();
				vertexList[i] = new Vertex();
				vertexList[i].x = Float.valueOf(token.trim());
				token2 = st1.nextToken();
				vertexList[i].y = Float.valueOf(token2.trim());
				token = st1.nextToken();
				vertexList[i].z = Float.valueOf(token.trim());
			}
		
			//extract nb triangles			
			s = lnr.readLine();										
			st1 = new StringTokenizer(s,";");			
			nbTriangles = Integer.parseInt(st1.nextToken().trim());
			
			triangleList = new Triangle[nbTriangles];
			for (int i=0;i<nbTriangles;i++)
			{
				s = lnr.readLine();
				st1 = new StringTokenizer(s,";");
				token = st1.nextToken();
				// For a face line such as "3;0,1,2;," the first token is the corner count, which
				// is skipped, and s2 is "0,1,2". Only the first three indices are read.
				s2 = st1.nextToken();					
				//append a separator so the last index is tokenized too
				token2 = s2+",";
				
				st2 = new StringTokenizer(token2,",");				
				token = st2.nextToken();
				triangleList[i] = new Triangle();
				triangleList[i].a = Integer.parseInt(token.trim());
				token2 = st2.nextToken();		
				triangleList[i].b = Integer.parseInt(token2.trim());
				token = st2.nextToken();
				triangleList[i].c = Integer.parseInt(token.trim());
				// -1 is a placeholder until the material list below overwrites it.
				triangleList[i].material = -1;
			}
				
			//predigest normals
			while (s.lastIndexOf("MeshNormals")==-1) { s = lnr.readLine(); }

			// This line holds the normal count, which is read and discarded; the loop uses
			// nbVertices instead.
			s = lnr.readLine();
						
			st1 = new StringTokenizer(s,";");
			token = st1.nextToken();
			
			for (int i=0;i<nbVertices;i++)
			{
				s = lnr.readLine();
				st1 = new StringTokenizer(s,";");			
				token = st1.nextToken();
				vertexList[i].nx = Float.valueOf(token.trim());
				token2 = st1.nextToken();
				vertexList[i].ny = Float.valueOf(token2.trim());
				token = st1.nextToken();
				vertexList[i].nz = Float.valueOf(token.trim());
			}
		
			//predigest texture coords
			while (s.lastIndexOf("MeshTextureCoords")==-1) { s = lnr.readLine(); }
			
			// Same pattern as the normals: the count line is discarded and one u;v pair is read
			// per vertex.
			s = lnr.readLine();
						
			st1 = new StringTokenizer(s,";");
			token = st1.nextToken();
			
			for (int i=0;i<nbVertices;i++)
			{
				s = lnr.readLine();
				st1 = new StringTokenizer(s,";");			
				token = st1.nextToken();
				vertexList[i].u = Float.valueOf(token.trim());
				token2 = st1.nextToken();
				vertexList[i].v = Float.valueOf(token2.trim());
			}	
			
		
			//predigest materials
			while (s.lastIndexOf("MeshMaterialList")==-1) { s = lnr.readLine(); }
			
			s = lnr.readLine();						
			st1 = new StringTokenizer(s,";");			
			nbMaterials = Integer.parseInt(st1.nextToken().trim());			
			// Only the array is allocated here; its entries are built in the material loop further
			// down.
			materialList = new CedMaterial[nbMaterials];			
																					
			//assign material for each triangle
			s = lnr.readLine();							
			// This line carries the number of face-material entries, which is discarded; one entry
			// per triangle is assumed.
			st1 = new StringTokenizer(s,";");			
			token = st1.nextToken();
			
			// All but the last entry are split on commas, so "0," gives 0. The last line is parsed
			// separately on semicolons because it closes the list with a different separator:
			// "1;;" gives 1.
			for (int i=0;i<nbTriangles-1;i++)
			{				
				s = lnr.readLine();
				st1 = new StringTokenizer(s,",");	
				token = st1.nextToken();
				triangleList[i].material = Integer.parseInt(token.trim());				
			}
			
			s = lnr.readLine();							
			st1 = new StringTokenizer(s,";");			
			token = st1.nextToken();
			triangleList[nbTriangles-1].material = Integer.parseInt(token.trim()); 
			
			//materials text info
			for (int i=0;i<nbMaterials;i++)
			{
				//check for "Material"
				while (s.lastIndexOf("Material")==-1) { s = lnr.readLine(); }
				
				//light props
				materialList[i] = new CedMaterial();
				
				// Four fixed lines follow in this order: diffuse RGBA, one specularity value,
				// emission RGB, then specular RGB.
				s = lnr.readLine();			
				st1 = new StringTokenizer(s,";");
				token = st1.nextToken();
				materialList[i].diffusionR = Float.valueOf(token.trim());
				token = st1.nextToken();
				materialList[i].diffusionG = Float.valueOf(token.trim());
				token = st1.nextToken();
				materialList[i].diffusionB = Float.valueOf(token.trim());
				token = st1.nextToken();
				materialList[i].diffusionA = Float.valueOf(token.trim());
				
				s = lnr.readLine();			
				st1 = new StringTokenizer(s,";");
				token = st1.nextToken();		
				materialList[i].specularity = Float.valueOf(token.trim());
				
				s = lnr.readLine();			
				st1 = new StringTokenizer(s,";");
				token = st1.nextToken();
				materialList[i].emissionR = Float.valueOf(token.trim());
				token = st1.nextToken();
				materialList[i].emissionG = Float.valueOf(token.trim());
				token = st1.nextToken();
				materialList[i].emissionB = Float.valueOf(token.trim());
				
				s = lnr.readLine();			
				st1 = new StringTokenizer(s,";");
				token = st1.nextToken();
				materialList[i].specularityR = Float.valueOf(token.trim());
				token = st1.nextToken();
				materialList[i].specularityG = Float.valueOf(token.trim());
				token = st1.nextToken();
				materialList[i].specularityB = Float.valueOf(token.trim());
							
				//texture name
				s = lnr.readLine();		
				s = lnr.readLine();			
				st1 = new StringTokenizer(s,";");	
				token = st1.nextToken().trim();
				// Drops the first and last characters, the quotes, so "board.bmp" with quotes (11
				// characters) becomes board.bmp.
				materialList[i].textureFileName = token.substring(1,token.length()-1);
			}			
							
		}
		catch(IOException ioe)
		{
			// The error is only printed; arrays read so far stay partly filled and name stays set.
			System.out.println(ioe);
		}
	}	
}
