/*
 * Loads a six-atom V2000 molfile with three S-groups, of types MUL, SRU and SUP. It then checks
 * the atoms, type codes, labels, brackets and outside neighbours that NChemicalGroup parses for
 * each group. A second test covers setType's name-to-code mapping. It also checks that the SCN
 * connectivity becomes a lowercase superscript, with "ht" used when no SCN line is given.
 */
package gov.nih.ncgc.nchemical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalGroup;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class NChemicalGroupTest {
	/**
	 * Atoms follow a zigzag along x. SAL lines assign atom 1 to group 1, atoms 2 and 3 to group 2,
	 * and atoms 5 and 6 to group 3. SMT lines give the labels "3", "n" and "OMe", and SCN gives
	 * group 2 head-to-head connectivity.
	 */
	private static final String MOL = "sgroups\n\n\n"
			+ "  6  5  0  0  0  0  0  0  0  0999 V2000\n"
			+ "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "    1.5000    0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "    3.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "    4.5000    0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "    6.0000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "    7.5000    0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
			+ "  1  2  1  0\n  2  3  1  0\n  3  4  1  0\n  4  5  1  0\n  5  6  1  0\n"
			+ "M  STY  3   1 MUL   2 SRU   3 SUP\n"
			+ "M  SAL   1  1   1\n"
			+ "M  SAL   2  2   2   3\n"
			+ "M  SAL   3  2   5   6\n"
			+ "M  SMT   1 3\n"
			+ "M  SMT   2 n\n"
			+ "M  SCN  1   2 HH \n"
			+ "M  SMT   3 OMe\n"
			+ "M  END\n";

	/**
	 * Turns atoms into sorted 1-based positions in all, matching molfile numbering; an atom not in
	 * all gives 0.
	 */
	private static int[] atomNumbers(ChemicalAtom[] atoms, ChemicalAtom[] all) {
		int[] numbers = new int[atoms.length];
		for (int i = 0; i < atoms.length; i++) numbers[i] = Arrays.asList(all).indexOf(atoms[i]) + 1;
		Arrays.sort(numbers);
		return numbers;
	}

	@Test
	public void readsGroupsFromMolfile() throws Exception {
		Nchemical c = new Nchemical();
		c.load(MOL, 1);
		ChemicalAtom[] all = c.getAtomArray();
		ChemicalGroup[] groups = c.getSGroups();
		assertEquals(3, groups.length);
		NChemicalGroup mul = (NChemicalGroup) groups[0], sru = (NChemicalGroup) groups[1], sup = (NChemicalGroup) groups[2];
		assertEquals(1, mul.getType());
		assertEquals(2, sru.getType());
		// The type codes checked are MUL 1, SRU 2 and SUP 10; the second test adds DAT 0 and GEN
		// 11.
		assertEquals(10, sup.getType());
		assertArrayEquals(new int[]{1}, atomNumbers(mul.getAtomArray(), all));
		assertArrayEquals(new int[]{2, 3}, atomNumbers(sru.getAtomArray(), all));
		assertArrayEquals(new int[]{5, 6}, atomNumbers(sup.getAtomArray(), all));

		// A multiple group's numeric SMT label is both its repeat count and its subscript. The
		// SRU's "n" subscript gives a repeat count of -1.
		assertEquals(3, mul.getRepeatCount());
		assertEquals("3", mul.getSubScript());
		assertEquals("hh", sru.getSuperScript());
		assertEquals("n", sru.getSubScript());
		assertEquals(-1, sru.getRepeatCount());
		assertEquals("OMe", sup.getSubScript());
		assertEquals("", sup.getSuperScript());

		assertFalse(sup.getHasBrackets());
		assertTrue(mul.getHasBrackets());
		assertTrue(sru.getHasBrackets());
		Rectangle2D box = sru.getBracketBoundingBox();
		// Box around atoms 2 (1.5, 0) and 3 (3.0, 0.5): x 1.5, y 0, width 1.5, height 0.5.
		assertEquals(new Rectangle2D.Double(1.5, 0, 1.5, 0.5), box);
		float[] b = sru.getBracketCoordinates();
		// The bracket array holds x,y pairs; equal x values at indices 0/2 and 4/6 make each
		// bracket a vertical segment.
		assertEquals(b[0], b[2], 0);
		assertEquals(b[4], b[6], 0);
		// Each bracket lies outside the box horizontally, and the left bracket spans at least the
		// box's full height.
		assertTrue(b[0] < box.getMinX() && b[4] > box.getMaxX());
		assertTrue(b[1] <= box.getMinY() && b[3] >= box.getMaxY());

		assertArrayEquals(new int[]{2}, atomNumbers(mul.getOutsideNeighbors(), all));
		// Outside neighbours are atoms bonded to a member but not themselves in the group: atoms 2
		// and 3 touch atoms 1 and 4.
		assertArrayEquals(new int[]{1, 4}, atomNumbers(sru.getOutsideNeighbors(), all));
		assertArrayEquals(new int[]{4}, atomNumbers(sup.getOutsideNeighbors(), all));

		mul.setMultiplier(2);
		assertEquals(2, mul.getMultiplier());
	}

	@Test
	public void typeNamesAndConnectivities() throws Exception {
		// An empty atom set is enough, because only the type code and bracket flag are read.
		NChemicalGroup group = new NChemicalGroup(new HashSet<ChemicalAtom>());
		group.setType("DAT");
		assertEquals(0, group.getType());
		assertFalse(group.getHasBrackets());
		group.setType("GEN");
		assertEquals(11, group.getType());
		Nchemical c = new Nchemical();
		// The trailing space in "HH " is part of the replaced text, so the SCN field keeps its
		// width.
		c.load(MOL.replace("HH ", "EU "), 1);
		assertEquals("eu", ((NChemicalGroup) c.getSGroups()[1]).getSuperScript());
		c = new Nchemical();
		c.load(MOL.replace("M  SCN  1   2 HH \n", ""), 1);
		assertEquals("ht", ((NChemicalGroup) c.getSGroups()[1]).getSuperScript());
	}
}
