package gov.nih.ncgc.chemical;

import gov.nih.ncgc.chemical.util.GraphUtils;

/**
 * A bond of a Chemical. Types: 1 single, 2 double, 3 triple, 4 aromatic; stereo holds the molfile
 * value.
 */
public abstract class ChemicalBond {
	private ChemicalAtom[] _atoms;
	private int _type;
	private int _stereo;

	public ChemicalAtom[] getAtoms() {
		return _atoms;
	}

	public void setAtoms(ChemicalAtom[] atoms) {
		_atoms = atoms;
	}

	public ChemicalAtom getOtherAtom(ChemicalAtom ca) {
		return _atoms[0].equals(ca) ? _atoms[1] : _atoms[0];
	}

	public int getType() {
		return _type;
	}

	public void setType(int type) {
		_type = type;
	}

	public int getStereo() {
		return _stereo;
	}

	public void setStereo(int stereo) {
		_stereo = stereo;
	}

	public double getBondLength() {
		return GraphUtils.getBondLength(_atoms[0], _atoms[1]);
	}

	/**
	 * True when the two atoms stay connected without this bond.
	 */
	public boolean isRingBond() {
		return Chemical.ringSize(this) > 0;
	}
}
