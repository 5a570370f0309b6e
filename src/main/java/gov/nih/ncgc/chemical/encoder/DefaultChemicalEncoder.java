package gov.nih.ncgc.chemical.encoder;

import gov.nih.ncgc.chemical.Chemical;

/**
 * The chemical's export in one format, such as 0 (SMILES) or 4 (InChIKey).
 */
public class DefaultChemicalEncoder implements ChemicalEncoder<String> {
	private int _format;

	public DefaultChemicalEncoder(int format) {
		_format = format;
	}

	public String encode(Chemical c) throws Exception {
		return c.export(_format);
	}
}
