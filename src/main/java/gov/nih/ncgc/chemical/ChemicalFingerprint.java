package gov.nih.ncgc.chemical;

/**
 * A bit vector of a chemical, held as ints of 32 bits.
 */
public abstract class ChemicalFingerprint {
	public abstract int[] getFingerprint(Chemical c);

	public abstract int getNumberBits();

	public abstract void setNumberBits(int nBits);
}
