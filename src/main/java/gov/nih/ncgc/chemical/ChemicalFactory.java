/*
 * Chooses the chemical implementation: both static methods hand out a new NchemicalReader, which
 * works as factory and reader at once.
 */
package gov.nih.ncgc.chemical;

import gov.nih.ncgc.nchemical.NchemicalReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes chemicals and readers of one implementation.
 */
public abstract class ChemicalFactory {

	public static ChemicalFactory DEFAULT_CHEMICAL_FACTORY() {
		return new NchemicalReader();
	}

	/**
	 * A fresh list at each call, holding one factory.
	 */
	public static List<ChemicalFactory> getAllImplementingFactories() {
		List<ChemicalFactory> factories = new ArrayList<ChemicalFactory>();
		factories.add(new NchemicalReader());
		return factories;
	}

	/**
	 * An empty chemical.
	 */
	public abstract Chemical createChemical();

	/**
	 * A reader with no source yet.
	 */
	public abstract ChemicalReader createChemicalReader();

	public abstract ChemicalReader createChemicalReader(InputStream is) throws IOException;

	/**
	 * NchemicalReader opens the file as a stream and reads its first lines to choose between
	 * SMILES and SDF.
	 */
	public abstract ChemicalReader createChemicalReader(String fileName) throws IOException;
}
