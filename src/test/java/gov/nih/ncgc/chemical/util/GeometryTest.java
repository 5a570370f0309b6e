/*
 * Tests geometry and graph helpers on molecules built from SMILES through NchemicalTest.smiles.
 * The helpers covered are the standard scale-and-centre transform, ChemicalAligner,
 * ringSystemClean, the ring-system and neighbourhood queries, and the GraphUtils matrices. Tests
 * that depend on coordinates first lay the molecule out with clean2D, so every atom has 2D
 * positions before any transform is measured.
 */
package gov.nih.ncgc.chemical.util;

import static gov.nih.ncgc.nchemical.NchemicalTest.smiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.Graphics2DParent;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class GeometryTest {

    /**
     * Fails the test at once if clean2D reports failure, so later geometry checks never run on a
     * molecule without coordinates.
     */
    private static Chemical laidOut(String smiles) {
        Chemical c = smiles(smiles);
        assertTrue(c.clean2D());
        return c;
    }

    @Test
    public void standardTransformScalesAndCentres() {
        Chemical c = laidOut("CCCc1ccccc1");
        // The two-argument form scales to the requested mean bond length, here 0.77. The
        // one-argument form used next scales to 1.54 and centres the bounding box on the origin.
        c.applyAffineTransform(ChemicalGeometry.getSTDTransform(c, 0.77));
        assertEquals(0.77, ChemicalGeometry.averageBondLength(c), 1e-4);
        c.applyAffineTransform(ChemicalGeometry.getSTDTransform(c));
        assertEquals(1.54, ChemicalGeometry.averageBondLength(c), 1e-4);
        Rectangle2D box = ChemicalGeometry.getBoundingBox(c);
        assertEquals(0, box.getCenterX(), 1e-4);
        assertEquals(0, box.getCenterY(), 1e-4);
    }

    @Test
    public void alignerUndoesRotationAndShift() {
        Chemical fixed = laidOut("CC(=O)c1ccccc1");
        Chemical moving = fixed.cloneChemical();
        Graphics2DParent.AffineTransformParent at = ChemicalGeometry.GGEN.makeAffineTransform();
        at.translate(5, -3);
        ((AffineTransform) at).rotate(2.0);
        moving.applyAffineTransform(at);
        int[] map = new int[fixed.getAtomCount()];
        for (int k = 0; k < map.length; k++) map[k] = k;
        // Atom 0 is marked -1, meaning it has no partner. It must still land on its fixed
        // position, so the fitted transform is applied to the whole moving molecule, not only to
        // the mapped atoms.
        map[0] = -1;
        ChemicalAligner.align(fixed, moving, map);
        for (int k = 0; k < map.length; k++) {
            assertEquals(fixed.getAtomArray()[k].getX(), moving.getAtomArray()[k].getX(), 1e-3);
            assertEquals(fixed.getAtomArray()[k].getY(), moving.getAtomArray()[k].getY(), 1e-3);
        }
    }

    @Test
    public void ringSystemCleanRepairsScatteredRing() {
        Chemical c = laidOut("CCCC1CCCCC1");
        // A fixed seed makes the jitter reproducible; each ring coordinate moves by up to 0.5
        // either way.
        Random random = new Random(7);
        for (ChemicalAtom ca : c.getAtomArray()) {
            if (!ca.isRingAtom()) continue;
            float[] p = ca.getCoords();
            p[0] += random.nextFloat() - 0.5f;
            p[1] += random.nextFloat() - 0.5f;
            ca.setCoords(p);
        }
        // Gives one atom a non-zero map so the final check shows that ringSystemClean keeps atom
        // maps.
        c.getAtomArray()[0].setAtomMap(9);
        Map<ChemicalAtom, Integer> maps = c.getAtomMap();
        Chemical expected = c.cloneChemical();
        // The reference is the scattered copy under the standard transform; the cleaned ring's
        // centroid must lie within one bond length (1.54) of the reference ring's centroid.
        expected.applyAffineTransform(ChemicalGeometry.getSTDTransform(expected));
        ChemicalGeometry.ringSystemClean(c);
        for (ChemicalBond cb : c.getBondArray()) {
            // Every ring bond must come back to about 1.54, within 0.05.
            if (cb.isRingBond()) assertEquals(1.54, cb.getBondLength(), 0.05);
        }
        double[] before = ringCentroid(expected), after = ringCentroid(c);
        assertTrue(Math.hypot(before[0] - after[0], before[1] - after[1]) < 1.54);
        assertEquals(maps, c.getAtomMap());
    }

    /**
     * Divides by 6, so it is only correct for molecules with exactly six ring atoms, like the
     * cyclohexane used above.
     */
    private static double[] ringCentroid(Chemical c) {
        double x = 0, y = 0;
        for (ChemicalAtom ca : c.getAtomArray()) {
            if (!ca.isRingAtom()) continue;
            x += ca.getX() / 6;
            y += ca.getY() / 6;
        }
        return new double[]{x, y};
    }

    @Test
    public void ringSystemsAndSurroundings() {
        Chemical c = smiles("C1CCCCC1CCC1CCCCC1");
        // Two rings joined by a three-bond chain count as two systems. The spiro compound, whose
        // rings share only one atom, is also expected to give two.
        assertEquals(2, ChemicalGeometry.getRingSystems(c).size());
        Chemical spiro = smiles("C1CCC2(CC1)CCCC2");
        spiro.generateAtomMap();
        assertEquals(2, ChemicalGeometry.getRingSystems(spiro).size());
        // 6 + 6 ring bonds plus 3 linking bonds; the count is unchanged after getRingSystems.
        assertEquals(15, c.getBondArray().length);
        Chemical chain = smiles("CCCCC1CCCCC1");
        chain.getAtomArray()[1].setAtomMap(4);
        Chemical near = ChemicalGeometry.getSurroundingFraction(chain, chain.getAtomArray()[0], 2, false);
        // Starting from chain atom 0 with radius 2, the result holds atoms 0, 1 and 2. The checks
        // that follow show that the source keeps all its atoms, bonds and atom maps.
        assertEquals(3, near.getAtomCount());
        assertEquals(10, chain.getAtomCount());
        assertEquals(10, chain.getBondArray().length);
        assertEquals(4, chain.getAtomArray()[1].getAtomMap());
        assertEquals(0, chain.getAtomArray()[2].getAtomMap());
        Chemical ring = ChemicalGeometry.getSurroundingFraction(chain, chain.getAtomArray()[4], 1, false);
        // Atom 4 is the first ring carbon. With radius 1 the result holds 2 atoms, even though
        // three atoms are one bond away from it.
        assertEquals(2, ring.getAtomCount());
    }

    @Test
    public void graphUtilities() {
        Chemical propane = smiles("CCC");
        int[][] adjacency = GraphUtils.adjacencyMatrix(propane, null);
        assertArrayEquals(new int[][]{{0, 1, 0}, {1, 0, 1}, {0, 1, 0}}, adjacency);
        double[][] laplacian = GraphUtils.laplacianMatrix(adjacency);
        // The Laplacian row is the degree on the diagonal minus the adjacency: the middle carbon
        // has degree 2 and two neighbours, giving {-1, 2, -1}.
        assertArrayEquals(new double[]{-1, 2, -1}, laplacian[1], 0);
        Chemical ethane = smiles("CC");
        GraphUtils.addExplicitDummyHydrogens(ethane, 4, false);
        // 2 carbons plus 3 explicit hydrogens on each, giving 8 atoms. The carbons are then left
        // with no implicit hydrogens.
        assertEquals(8, ethane.getAtomCount());
        assertEquals(0, ethane.getAtomArray()[0].getImplicitHydrogenCount());
    }
}
