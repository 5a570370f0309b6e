/*
 * Tests the reader returned by the default factory, which is also the factory. It reads SDF,
 * molfile and SMILES input given as a path, a stream or through load. It also checks that a bad
 * SMILES throws an unchecked exception, that exactly one implementing factory is registered, and
 * that iteration reads the stream only as far as it needs.
 */
package gov.nih.ncgc.nchemical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalFactory;
import gov.nih.ncgc.chemical.ChemicalReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class NchemicalReaderTest {
	private static final ChemicalFactory FACTORY = ChemicalFactory.DEFAULT_CHEMICAL_FACTORY();

	/**
	 * Drains the reader's iterator into a list, so each call consumes the reader it is given.
	 */
	private static List<Chemical> all(Iterable<Chemical> reader) {
		List<Chemical> list = new ArrayList<Chemical>();
		for (Chemical c : reader) list.add(c);
		return list;
	}

	/**
	 * Fixture _test.sdf in the working directory must hold three records in this order. Each name
	 * also appears as the NAME field, and the IDs are NCGC-0001 to NCGC-0003.
	 */
	private static void assertTestSdf(List<Chemical> records) {
		assertEquals(3, records.size());
		String[] names = {"aspirin", "caffeine", "ibuprofen"};
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], records.get(i).getName());
			assertEquals(names[i], records.get(i).getProperty("NAME"));
			assertEquals("NCGC-000" + (i + 1), records.get(i).getProperty("ID"));
		}
		assertEquals(13, records.get(0).getAtomCount());
	}

	@Test
	public void readsSdfFromFileStreamAndLoad() throws Exception {
		assertTestSdf(all(FACTORY.createChemicalReader("_test.sdf")));
		assertTestSdf(all(FACTORY.createChemicalReader(new FileInputStream("_test.sdf"))));
		ChemicalReader reader = FACTORY.createChemicalReader();
		reader.load("_test.sdf");
		assertTestSdf(all(reader));
		assertEquals(1, all(FACTORY.createChemicalReader("test.mol")).size());
	}

	@Test
	public void readsSmilesLinesAndBareSmiles() throws Exception {
		File f = File.createTempFile("reader", ".smi");
		try {
			// The blank middle line yields no record, and the text after the space becomes the
			// name.
			Files.write(f.toPath(), "CCO ethanol\n\nc1ccccc1 benzene\n".getBytes());
			List<Chemical> records = all(FACTORY.createChemicalReader(f.getPath()));
			assertEquals(2, records.size());
			assertEquals("ethanol", records.get(0).getName());
			assertEquals("benzene", records.get(1).getName());
			assertEquals(6, records.get(1).getAtomCount());
		} finally {
			f.delete();
		}
		// A stream of bare SMILES with no name or newline still yields one record: three heavy
		// atoms.
		List<Chemical> bare = all(FACTORY.createChemicalReader(new ByteArrayInputStream("CCO".getBytes())));
		assertEquals(1, bare.size());
		assertEquals(3, bare.get(0).getAtomCount());
	}

	@Test
	public void createChemicalReadsOrThrowsUnchecked() {
		ChemicalReader reader = FACTORY.createChemicalReader();
		assertEquals("C2H4O2", ((Nchemical) reader.createChemical("CC(=O)O", 0)).molFormula());
		try {
			reader.createChemical("C1CC(", 0);
			// AssertionError is an Error, not a RuntimeException, so the catch below cannot
			// swallow it if no exception is thrown.
			throw new AssertionError("no exception");
		} catch (RuntimeException expected) {
		}
		assertEquals(1, ChemicalFactory.getAllImplementingFactories().size());
		assertTrue(ChemicalFactory.getAllImplementingFactories().get(0) instanceof NchemicalReader);
		assertTrue(FACTORY instanceof NchemicalReader);
	}

	@Test
	public void readsOneRecordAtATime() throws Exception {
		Chemical c = FACTORY.createChemicalReader().createChemical("CCO", 0);
		StringBuilder sdf = new StringBuilder();
		for (int i = 0; i < 2000; i++) sdf.append(c.export(2));
		final long[] read = new long[1];
		// Adds up the bytes returned by the bulk read; Math.max keeps the -1 at end of stream out
		// of the total.
		InputStream counting = new FilterInputStream(new ByteArrayInputStream(sdf.toString().getBytes())) {
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				read[0] += Math.max(n, 0);
				return n;
			}
		};
		Iterator<Chemical> it = FACTORY.createChemicalReader(counting).iterator();
		assertEquals(3, it.next().getAtomCount());
		// After one record, less than a tenth of the 2000-record input may have been read, so the
		// reader cannot be loading everything up front. The text is ASCII, so sdf.length() equals
		// its byte count.
		assertTrue(read[0] < sdf.length() / 10);
	}
}
