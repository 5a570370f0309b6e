/*
 * Nchemical's atom keeps its bonds in a package-visible list that Nchemical fills. It hands out
 * copies of that list, so callers can change the molecule while they loop over it.
 */
package gov.nih.ncgc.nchemical;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;

import java.util.ArrayList;
import java.util.List;

/**
 * Nchemical's atom; Nchemical keeps its bonds in _bonds.
 */
public class NchemicalAtom extends ChemicalAtom {
	List<ChemicalBond> _bonds = new ArrayList<ChemicalBond>();
	private Chemical _parent;
	private int _smallestRing;

	public NchemicalAtom() {
	}

	/**
	 * The no-argument constructor leaves the atomic number 0.
	 */
	public NchemicalAtom(int atomNo) {
		setAtomNo(atomNo);
	}

	public void setParent(Chemical parent) {
		_parent = parent;
	}

	public void setSmallestRing(int size) {
		_smallestRing = size;
	}

	public List<ChemicalBond> getBonds() {
		return new ArrayList<ChemicalBond>(_bonds);
	}

	public int getBondCount() {
		return _bonds.size();
	}

	public ChemicalBond getBond(int i) {
		return _bonds.get(i);
	}

	/**
	 * Only the atomic number is copied here; ChemicalAtom.clone sets the other fields.
	 */
	public ChemicalAtom copyElement() {
		return new NchemicalAtom(getAtomNo());
	}
}
