package gov.nih.ncgc.chemical.encoder;

import gov.nih.ncgc.chemical.Chemical;

/**
 * Turns a chemical into a key.
 */
public interface ChemicalEncoder<T> {
	public T encode(Chemical c) throws Exception;
}
