package gov.nih.ncgc.chemical;

import java.io.IOException;

/**
 * Reads the records of a source (SDF, molfile or SMILES) one at a time.
 */
public abstract class ChemicalReader extends ChemicalFactory implements Iterable<Chemical> {

	/**
	 * Makes the file the source of this reader.
	 */
	public abstract void load(String fileName) throws IOException;

	/**
	 * A new chemical loaded from data in Nchemical.load's format numbers; throws an unchecked
	 * exception when the data cannot be read.
	 */
	public abstract Chemical createChemical(String data, int format);
}
