/*
 * Checks the feature extractors, fingerprints and encoders on small molecules parsed from SMILES.
 * Each molecule is parsed anew, so changes made in one check, such as aromatize, cannot reach
 * another.
 */
package gov.nih.ncgc.chemical.features;

import static gov.nih.ncgc.nchemical.NchemicalTest.smiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.encoder.DefaultChemicalEncoder;
import gov.nih.ncgc.chemical.encoder.LayeredHashEncoder;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class FeaturesTest {
    private static final String SCAFFOLD = "C1CCCC2CCC(CCC3=CC=CC=C3)CC12";

    @Test
    public void scaffoldEnumerationLeavesTheMoleculeAlone() throws Exception {
        Chemical c = smiles(SCAFFOLD);
        String before = c.export(0);
        // The enumeration must hold the aromatized whole scaffold and smaller ring systems, all
        // exported as SMILES.
        Set<String> keys = ScaffoldFeatureExtractor.getEnumeration(c, new DefaultChemicalEncoder(0));
        assertTrue(keys.contains(wholeScaffold()));
        assertTrue(keys.contains("c1ccccc1"));
        assertTrue(keys.contains(smiles("C1CCC2CCCCC2C1").export(0)));
        assertTrue(keys.contains(smiles("C1CCCCC1").export(0)));
        // Enumerating must not alter the molecule: its export and its 18 atoms stay the same.
        assertEquals(before, c.export(0));
        assertEquals(18, c.getAtomCount());
        Map<String, Integer> features = new ScaffoldFeatureExtractor(new DefaultChemicalEncoder(0)).getFeatures(c);
        assertEquals(keys, features.keySet());
        assertEquals(1, (int) features.get("c1ccccc1"));
    }

    private static String wholeScaffold() throws Exception {
        Chemical c = smiles(SCAFFOLD);
        // A fresh parse is aromatized here, so the test's own molecule stays untouched.
        c.aromatize();
        return c.export(0);
    }

    @Test
    public void fingerprintsOverScaffoldsAndPaths() throws Exception {
        FeatureFingerprint[] prints = {
                new FeatureFingerprint(new ScaffoldFeatureExtractor(new DefaultChemicalEncoder(0)), 1024),
                new FeatureFingerprint(new PathFeatureExtractor(9), 1024)};
        for (FeatureFingerprint fp : prints) {
            int[] bits = fp.getFingerprint(smiles(SCAFFOLD));
            // 1024 bits in 32-bit ints give 32 words; 1000 bits still need 32 words (31 full words
            // and 8 bits).
            assertEquals(32, bits.length);
            int set = 0;
            for (int word : bits) set += Integer.bitCount(word);
            assertNotEquals(0, set);
            assertArrayEquals(bits, fp.getFingerprint(smiles(SCAFFOLD)));
            assertFalse(Arrays.equals(fp.getFingerprint(smiles("c1ccccc1")), fp.getFingerprint(smiles("C1CCCCC1"))));
            fp.setNumberBits(1000);
            assertEquals(32, fp.getFingerprint(smiles(SCAFFOLD)).length);
        }
    }

    @Test
    public void pathsAreCountedOnce() {
        Map<String, Integer> expected = new HashMap<String, Integer>();
        expected.put("C", 2);
        expected.put("O", 1);
        expected.put("C1C", 1);
        expected.put("C1O", 1);
        expected.put("C1C1O", 1);
        // With maxBonds 2, C counts twice, once for each carbon. C1C reads the same from both
        // ends, so the lower atom index keeps it once. C1O sorts before O1C.
        assertEquals(expected, new PathFeatureExtractor(2).getFeatures(smiles("CCO")));
        // Each bond and each two-bond path of the ring is counted once. A three-bond path would
        // revisit an atom, so there are three keys.
        Map<String, Integer> ring = new PathFeatureExtractor(9).getFeatures(smiles("C1CC1"));
        assertEquals(3, (int) ring.get("C1C"));
        assertEquals(3, (int) ring.get("C1C1C"));
        assertEquals(3, ring.size());
    }

    @Test
    public void layeredHashLayers() {
        LayeredHashEncoder enc = new LayeredHashEncoder();
        // The hash ignores atom order, so all four layers match.
        assertEquals(enc.encode(smiles("OCC")), enc.encode(smiles("CCO")));
        // Layer 1 sees only a three-atom chain; elements split them.
        assertEquals(1, sharedLayers(enc.encode(smiles("CCO")), enc.encode(smiles("COC"))));
        // Charge enters only in layer 4.
        assertEquals(3, sharedLayers(enc.encode(smiles("CC(O)=O")), enc.encode(smiles("CC([O-])=O"))));
        // Bond types first differ in layer 3.
        assertEquals(2, sharedLayers(enc.encode(smiles("CC=O")), enc.encode(smiles("CCO"))));
        // Isotope also enters only in layer 4.
        assertEquals(3, sharedLayers(enc.encode(smiles("CC")), enc.encode(smiles("C[13CH3]"))));
    }

    private static int sharedLayers(String a, String b) {
        String[] la = a.split("-"), lb = b.split("-");
        assertEquals(4, la.length);
        int n = 0;
        while (n < 4 && la[n].equals(lb[n])) n++;
        return n;
    }

    @Test
    public void inchiKeyEncoders() throws Exception {
        Chemical c = smiles("CCO");
        assertEquals(c.export(4), new DefaultChemicalEncoder(4).encode(c));
        // The first 14 letters after the prefix are read as base-26 digits, with A as 0. longValue
        // keeps the low 64 bits, since 26^14 exceeds 2^63.
        String block = c.export(4).substring("InChIKey=".length(), "InChIKey=".length() + 14);
        BigInteger value = BigInteger.ZERO;
        for (char ch : block.toCharArray()) value = value.multiply(BigInteger.valueOf(26)).add(BigInteger.valueOf(ch - 'A'));
        long small = new ScaffoldFeatureExtractor.SmallInchiKeyIntHashEncoder().encode(c);
        assertEquals(value.longValue(), small);
        assertEquals(Long.toHexString(small), new ScaffoldFeatureExtractor.HexSmallInchiKeyIntHashEncoder().encode(c));
    }

    @Test
    public void minorsOfAChainOnARing() throws Exception {
        Chemical c = smiles("OCCCCC1CCCCC1");
        Collection<MinorGenerator.BondGroup> groups = MinorGenerator.getBondGroups(c);
        // One ring group and one chain group are expected.
        assertEquals(2, groups.size());
        MinorGenerator.BondGroup chain = null, ring = null;
        for (MinorGenerator.BondGroup bg : groups) {
            if (bg.isRingGroup()) ring = bg;
            else chain = bg;
        }
        assertEquals(1, ring.smallestRepeatUnit());
        ChemicalAtom oxygen = c.getAtomArray()[0];
        // The chain read from the first parsed atom, the O, has map numbers 1 and 2 at its ends.
        assertEquals(smiles("[CH3:1]CCCC[CH3:2]").export(0), chain.getGroupAsSmiles(oxygen));
        // A filter that accepts no bonds leaves the export unchanged; the second filter cuts the
        // 11 atoms to 5.
        assertEquals(c.export(0), MinorGenerator.getCollapsedMinor(c, MinorGenerator.ACCEPT_NONE_BOND_FILTER).export(0));
        Chemical minor = MinorGenerator.getCollapsedMinor(c, MinorGenerator.SINGLE_CARBONIC_WITH_ONE_ATOM_FILTER);
        assertEquals(5, minor.getAtomCount());
        assertEquals(smiles("OCC1CC1").export(0), minor.export(0));
        // Trimming leaves the 6 ring atoms.
        MinorGenerator.trimToScaffold(c);
        assertEquals(6, c.getAtomCount());
    }

    /**
     * Each two-part mixture gives one bond group per part, within 10 seconds.
     */
    @Test(timeout = 10000)
    public void minorsOfEveryComponent() throws Exception {
        for (String mixture : new String[]{"OCCCC.NCCCC", "C1CCCCC1.OCCCC"}) {
            Chemical c = smiles(mixture);
            assertEquals(2, MinorGenerator.getBondGroups(c).size());
            assertEquals(c.export(0), MinorGenerator.getCollapsedMinor(c, MinorGenerator.ACCEPT_NONE_BOND_FILTER).export(0));
        }
    }
}
