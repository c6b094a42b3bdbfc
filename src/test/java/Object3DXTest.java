import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A shipped mesh is read whole.
 */
public class Object3DXTest
{
	@Test
	public void readsVerticesFacesNormalsTextureCoordinatesAndMaterial()
	{
		Object3DX bead = new Object3DX("objects/perlerose.x");
		assertEquals(8, bead.nbVertices);
		assertEquals(12, bead.nbTriangles);
		assertEquals(1, bead.nbMaterials);
		assertEquals(0.025f, bead.vertexList[7].x, 0f);
		assertEquals(0.009f, bead.vertexList[7].y, 0f);
		assertEquals(0.5774f, bead.vertexList[7].nz, 0f);
		assertEquals(1f, bead.vertexList[7].v, 0f);
		Triangle last = bead.triangleList[11];
		assertArrayEquals(new int[] {1, 7, 3}, new int[] {last.a, last.b, last.c});
		assertEquals(0, last.material);
		assertEquals(0.5f, bead.materialList[0].diffusionG, 0f);
		assertEquals("perlerose.png", bead.materialList[0].textureFileName);
	}
}
