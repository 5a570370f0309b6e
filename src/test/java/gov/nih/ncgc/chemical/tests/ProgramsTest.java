/*
 * Runs several programs' main methods in-process and checks what they print or the files they
 * write. Before each test, System.out is pointed at an in-memory buffer, and after it the stream
 * saved when the test object was built is put back. JUnit 4 builds a new test object for each
 * test, so each test starts with an empty buffer. Inputs are either files in the working directory
 * or temporary files, and the temporary files are deleted after use.
 */
package gov.nih.ncgc.chemical.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nih.ncgc.chemical.features.MinorGenerator;
import gov.nih.ncgc.chemical.features.ScaffoldFeatureExtractor;
import gov.nih.ncgc.chemical.util.ChemicalGeometry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs each program's main as a user does, from data/, and reads what it prints.
 */
public class ProgramsTest {
    /**
     * Taken when the test object is built, which happens before capture runs, so this is the real
     * console stream that restore puts back.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void capture() {
        // Autoflush makes each println reach the buffer at once, so the checks see the output
        // without an explicit flush.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void chemicalTesterPrintsPropertyAndInchiKey() throws Exception {
        // With no arguments the program reads its default input; each expected line is a running
        // index, the record ID and the key, separated by tabs.
        ChemicalTester.main(new String[0]);
        assertTrue(out.toString().contains("0\tNCGC-0001\tInChIKey=BSYNRYMUTXBXSQ-UHFFFAOYSA-N\n"));
        assertTrue(out.toString().contains("1\tNCGC-0002\tInChIKey=RYYVLZVUVIJVGH-UHFFFAOYSA-N\n"));
        assertTrue(out.toString().contains("2\tNCGC-0003\tInChIKey=HEFNNWSXXWATRW-UHFFFAOYSA-N\n"));
    }

    @Test
    public void standardizerSandboxReadsAndWritesBatchScript() throws Exception {
        File smiles = File.createTempFile("standardizer", ".smi");
        StringBuilder lines = new StringBuilder();
        // A thousand identical records, so the program's progress message is expected to report
        // the count 1000.
        for (int i = 0; i < 1000; i++) lines.append("CCO\n");
        Files.write(smiles.toPath(), lines.toString().getBytes());
        StandardizerSandbox.main(new String[]{smiles.getPath()});
        smiles.delete();
        assertTrue(out.toString().contains("1000 compounds so far"));

        // the program closes System.out when it is done
        capture();
        // In this mode the "%" in the pattern is replaced by each index from 0 up to but not
        // including 3, giving part0.sdf, part1.sdf and part2.sdf, one command each.
        StandardizerSandbox.main(new String[]{"part%.sdf", "0", "3"});
        // The script's file name is taken from the printed "bash" command line; \S+ stops at the
        // first whitespace.
        Matcher m = Pattern.compile("bash (MYBASH\\S+\\.sh)").matcher(out.toString());
        assertTrue(m.find());
        File script = new File(m.group(1));
        List<String> commands = Files.readAllLines(script.toPath());
        script.delete();
        assertEquals(3, commands.size());
        for (int i = 0; i < 3; i++) assertTrue(commands.get(i).endsWith("standardizer.jar part" + i + ".sdf"));
    }

    @Test
    public void pathEnumSandboxWritesFragmentKeys() throws Exception {
        File smiles = File.createTempFile("scaffolds", ".smi");
        // the second record reaches the states that the first one cached
        Files.write(smiles.toPath(), "C1CCCC2CCC(CCC3=CC=CC=C3)CC12 scaffold\nC1CCCC2CCC(CCC3=CC=CC=C3)CC12 again\n".getBytes());
        // The fragments are written to a file named after the input path with "frag" appended, one
        // fragment and record name per line, separated by a tab.
        PathEnumSandbox.main(new String[]{smiles.getPath()});
        File keys = new File(smiles.getPath() + "frag");
        List<String> lines = Files.readAllLines(keys.toPath());
        smiles.delete();
        keys.delete();
        assertTrue(lines.contains("c1ccccc1\tscaffold"));
        assertTrue(lines.contains("C1CCC2CCCCC2C1\tscaffold"));
        assertTrue(lines.contains("c1ccc(cc1)CCC2CCC3CCCCC3C2\tscaffold"));
        // The benzene fragment must also appear under the second record's name, so the cached
        // states must not stop that record from writing its own lines.
        assertTrue(lines.contains("c1ccccc1\tagain"));
    }

    @Test
    public void scaffoldFeatureExtractorFingerprintsEachMolecule() throws Exception {
        // Reads the file from the working directory; "made 2" is expected after both records are
        // processed.
        ScaffoldFeatureExtractor.main(new String[]{"small_molecule2.sdf"});
        assertTrue(out.toString().contains("made 2\n"));
    }

    @Test
    public void minorGeneratorPrintsEachCodeTwice() throws Exception {
        MinorGenerator.main(new String[0]);
        List<String> codes = new ArrayList<String>();
        for (String line : out.toString().split("\n")) {
            // Keeps only lines of four dash-separated lowercase hex groups, so any other output is
            // ignored.
            if (line.matches("[0-9a-f]+(-[0-9a-f]+){3}")) codes.add(line);
        }
        assertEquals(6, codes.size());
        // Codes come in consecutive equal pairs, (0,1), (2,3), (4,5), so each of the three codes
        // is printed twice in a row.
        for (int i = 0; i < 6; i += 2) assertEquals(codes.get(i), codes.get(i + 1));
    }

    @Test
    public void chemicalGeometryPrintsTheSurroundings() throws Exception {
        ChemicalGeometry.main(new String[0]);
        // The molfile counts line for 3 atoms and 2 bonds, followed by the block terminator.
        assertTrue(out.toString().contains("  3  2  0  0  0  0  0  0  0  0999 V2000\n"));
        assertTrue(out.toString().contains("M  END"));
    }
}
