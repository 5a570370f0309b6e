/*
 * Tests Nchemical on molecules built from SMILES: salt components, canonical SMILES and
 * aromaticity, molfile and SDF round trips, and load's fallback from SMILES. It also covers
 * hydrogen counts, weight and formula, editing and cloning with ring perception, and a stereo
 * InChIKey checked against CDK. From the outputs checked, export code 0 gives SMILES, 1 a molfile,
 * 2 an SDF record ending in $$$$, and 4 an InChIKey. load uses 1 for molfile and 2 for SDF, and
 * GeometryTest reuses the smiles helper.
 */
package gov.nih.ncgc.nchemical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.ChemicalFactory;
import gov.nih.ncgc.chemical.ChemicalReader;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.openscience.cdk.inchi.InChIGeneratorFactory;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

public class NchemicalTest {

	public static Chemical smiles(String smiles) {
		// Format 0 is the same code export uses for SMILES.
		return ((ChemicalReader) ChemicalFactory.DEFAULT_CHEMICAL_FACTORY()).createChemical(smiles, 0);
	}

	@Test
	public void saltSplitsIntoComponentsAndHasItsInchiKey() throws Exception {
		Chemical salt = smiles("[Na+].CC(O)=O.CC([O-])=O");
		// Heavy atoms only: 1 sodium plus 4 for each acetate fragment. getComponents returns them
		// in input order.
		assertEquals(9, salt.getAtomCount());
		List<Chemical> parts = salt.getComponents();
		assertEquals(3, parts.size());
		assertEquals(1, parts.get(0).getAtomCount());
		assertEquals(4, parts.get(1).getAtomCount());
		assertEquals(4, parts.get(2).getAtomCount());
		assertEquals(1, parts.get(0).getAtomArray()[0].getCharge());
		assertEquals("InChIKey=BHZOKUMUHVTPBX-UHFFFAOYSA-M", salt.export(4));
	}

	@Test
	public void canonicalSmilesAndAromaticity() throws Exception {
		// Canonical output must not depend on input atom order.
		assertEquals(smiles("OCC").export(0), smiles("CCO").export(0));
		Chemical benzene = smiles("C1=CC=CC=C1");
		assertTrue(benzene.aromatize());
		// Bond type 4 is the molfile aromatic type.
		for (ChemicalBond cb : benzene.getBondArray()) assertEquals(4, cb.getType());
		assertEquals("c1ccccc1", benzene.export(0));
		assertEquals(1, benzene.getAtomArray()[0].getImplicitHydrogenCount());
		benzene.dearomatize();
		for (ChemicalAtom ca : benzene.getAtomArray()) {
			// After dearomatize each ring carbon has one single and one double bond, 1 + 2 = 3.
			assertEquals(3, ca.getBonds().get(0).getType() + ca.getBonds().get(1).getType());
		}
		assertFalse(smiles("C1CCCCC1").aromatize());
		Chemical indole = smiles("C1=CC=C2C(=C1)C=CN2");
		indole.aromatize();
		assertEquals("c1ccc2[nH]ccc2c1", indole.export(0));
		assertEquals("C8H7N", ((Nchemical) indole).molFormula());
		assertEquals("InChIKey=SIKJAQJRHWYJAI-UHFFFAOYSA-N", indole.cloneChemical().export(4));
		Chemical pyridine = smiles("C1=CC=NC=C1");
		pyridine.aromatize();
		assertEquals("n1ccccc1", pyridine.export(0));
		Chemical methylPyrrole = smiles("CN1C=CC=C1");
		methylPyrrole.aromatize();
		// The methylated ring nitrogen has no implicit hydrogen. Once atom 0 is removed, the
		// nitrogen shifts to index 0 and gains one, so implicit counts are recomputed after
		// editing.
		assertEquals(0, methylPyrrole.getAtomArray()[1].getImplicitHydrogenCount());
		methylPyrrole.removeAtom(methylPyrrole.getAtomArray()[0]);
		assertEquals(1, methylPyrrole.getAtomArray()[0].getImplicitHydrogenCount());
	}

	@Test
	public void molfileAndSdfRoundTrip() throws Exception {
		Chemical c = smiles("[13CH3]C1=CC2=C(N1)C=CC(=C2)C(=O)[O-]");
		c.aromatize();
		assertTrue(c.clean2D());
		Nchemical back = new Nchemical();
		back.load(c.export(1), 1);
		assertEquals(c.getAtomCount(), back.getAtomCount());
		for (int i = 0; i < c.getAtomCount(); i++) {
			ChemicalAtom a = c.getAtomArray()[i], b = back.getAtomArray()[i];
			assertEquals(a.getSymbol(), b.getSymbol());
			assertEquals(a.getCharge(), b.getCharge());
			assertEquals(a.getIsotope(), b.getIsotope());
			assertEquals(a.getImplicitHydrogenCount(), b.getImplicitHydrogenCount());
			assertEquals(a.getX(), b.getX(), 1e-3);
			assertEquals(a.getY(), b.getY(), 1e-3);
		}
		// The molfile written from the aromatised molecule reloads with no aromatic bonds, but
		// gives the same InChIKey.
		for (ChemicalBond cb : back.getBondArray()) assertNotEquals(4, cb.getType());
		assertEquals(c.export(4), back.export(4));
		Chemical noKekule = smiles("C1=CNC=C1");
		for (ChemicalBond cb : noKekule.getBondArray()) cb.setType(4);
		// With every bond set to type 4 by hand, the molfile keeps type 4 on the first bond line.
		assertTrue(noKekule.export(1).contains("\n  1  2  4  0"));
		Nchemical labelled = new Nchemical();
		// Merges two single-entry ISO lines into one line with two entries, which the loader must
		// read per entry.
		labelled.load(smiles("[13CH3][18OH]").export(1).replace("M  ISO  1   1  13\nM  ISO  1   2  18", "M  ISO  2   1  13   2  18"), 1);
		assertEquals(13, labelled.getAtomArray()[0].getIsotope());
		assertEquals(18, labelled.getAtomArray()[1].getIsotope());
		c.setProperty("ID", "42");
		// A value containing a newline must come back intact from the SDF record.
		c.setProperty("NOTE", "two\nlines");
		String sdf = c.export(2);
		assertTrue(sdf.endsWith("$$$$\n"));
		Nchemical record = new Nchemical();
		record.load(sdf, 2);
		assertEquals("42", record.getProperty("ID"));
		assertEquals("two\nlines", record.getProperty("NOTE"));
	}

	@Test
	public void loadFallsBackFromSmilesToSdf() throws Exception {
		Chemical c = smiles("CCO");
		c.setProperty("ID", "7");
		Nchemical back = new Nchemical();
		// Format 3 given SDF text still yields the atoms and the data field.
		back.load(c.export(2), 3);
		assertEquals(3, back.getAtomCount());
		assertEquals("7", back.getProperty("ID"));
	}

	@Test
	public void hydrogensWeightAndFormula() throws Exception {
		Nchemical ethanol = (Nchemical) smiles("CCO");
		ChemicalAtom[] atoms = ethanol.getAtomArray();
		assertEquals(3, atoms[0].getImplicitHydrogenCount());
		assertEquals(2, atoms[1].getImplicitHydrogenCount());
		assertEquals(1, atoms[2].getImplicitHydrogenCount());
		// Ethanol, C2H6O: about 46.07 with a 0.01 tolerance.
		assertEquals(46.07, ethanol.molWeight(), 0.01);
		assertEquals("C2H6O", ethanol.molFormula());
		Chemical methanol = smiles("[H]OC([H])([H])[H]");
		methanol.removeHydrogens();
		assertEquals(smiles("CO").export(0), methanol.export(0));
		Chemical ions = smiles("[NH4+].[O-]C.[CH2]");
		// Atom 3 is the [CH2] carbon, after the nitrogen, oxygen and methyl carbon; it keeps 2
		// implicit hydrogens with the radical set.
		ions.getAtomArray()[3].setRadical(2);
		assertEquals(4, ions.getAtomArray()[0].getImplicitHydrogenCount());
		assertEquals(0, ions.getAtomArray()[1].getImplicitHydrogenCount());
		assertEquals(2, ions.getAtomArray()[3].getImplicitHydrogenCount());
	}

	@Test
	public void editingCloneAndRings() throws Exception {
		Chemical c = smiles("CC1CCCCC1");
		Chemical clone = c.cloneChemical();
		assertEquals(c.getBondArray().length, clone.getBondArray().length);
		// Emptying the clone leaves the original's 7 atoms and 7 bonds, so the two do not share
		// atom or bond lists.
		for (ChemicalAtom ca : clone.getAtomArray()) clone.removeAtom(ca);
		assertEquals(7, c.getAtomCount());
		assertEquals(7, c.getBondArray().length);
		ChemicalBond[] bonds = c.getBondArray();
		assertFalse(bonds[0].isRingBond());
		for (int i = 1; i < bonds.length; i++) assertTrue(bonds[i].isRingBond());
		assertFalse(c.getAtomArray()[0].isRingAtom());
		assertTrue(c.getAtomArray()[1].isRingAtom());
		// Removing one ring bond opens the ring, so bonds[1] stops being a ring bond, and adding
		// it back restores the flag. Ring flags therefore follow edits.
		c.removeBond(bonds[2]);
		assertFalse(bonds[1].isRingBond());
		c.addBond(bonds[2]);
		assertTrue(bonds[1].isRingBond());
		assertEquals(smiles("CC1CCCCC1").export(0), c.export(0));
		c.generateAtomMap();
		// generateAtomMap numbers atoms from 1, so the seventh atom gets 7.
		assertEquals(7, c.getAtomArray()[6].getAtomMap());
		assertEquals(0, ((Nchemical) c).getDim());
		c.clean2D();
		assertEquals(2, ((Nchemical) c).getDim());
	}

	@Test
	public void wedgedStereoCentreGivesTheCdkInchiKey() throws Exception {
		// Bond 2-5 carries stereo flag 1, a wedge in V2000, making atom 2 a defined stereocentre.
		// CDK reads the same text, so both InChIKeys come from identical input.
		String mol = "butanol\n\n\n"
				+ "  5  4  0  0  0  0  0  0  0  0999 V2000\n"
				+ "   -1.2990   -0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
				+ "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
				+ "    1.2990   -0.7500    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
				+ "    2.5981    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
				+ "    0.0000    1.5000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
				+ "  1  2  1  0\n  2  3  1  0\n  3  4  1  0\n  2  5  1  1\n"
				+ "M  END\n";
		Nchemical c = new Nchemical();
		c.load(mol, 1);
		IAtomContainer cdk = new MDLV2000Reader(new StringReader(mol))
				.read(SilentChemObjectBuilder.getInstance().newAtomContainer());
		String key = InChIGeneratorFactory.getInstance().getInChIGenerator(cdk).getInchiKey();
		assertEquals("InChIKey=" + key, c.export(4));
		// The key must differ from that of the same molecule without the wedge, so the stereo
		// reaches the key.
		assertNotEquals(smiles("CCC(C)O").export(4), c.export(4));
	}
}
