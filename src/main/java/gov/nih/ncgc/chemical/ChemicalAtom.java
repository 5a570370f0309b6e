package gov.nih.ncgc.chemical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openscience.cdk.config.Elements;

/**
 * An atom of a Chemical: its element, charge, isotope, parity, radical, atom map and coordinates.
 * The bonds are kept by the implementation.
 */
public abstract class ChemicalAtom {
	private int _atomNo;
	private int _charge;
	private int _isotope;
	private int _parity;
	private int _radical;
	private int _atomMap;
	private float[] _coords = new float[3];
	private boolean _lonePairDonor;

	/**
	 * A new list at each call, so callers may remove bonds while they loop over it.
	 */
	public abstract List<ChemicalBond> getBonds();

	public abstract int getBondCount();

	public abstract ChemicalBond getBond(int i);

	/**
	 * A new unbonded atom of the same element.
	 */
	public abstract ChemicalAtom copyElement();

	/**
	 * A new unbonded atom with every field of this one.
	 */
	public Object clone() {
		ChemicalAtom ca = copyElement();
		ca.setCharge(_charge);
		ca.setIsotope(_isotope);
		ca.setParity(_parity);
		ca.setRadical(_radical);
		ca.setAtomMap(_atomMap);
		ca.setCoords(_coords);
		ca.setLonePairDonor(_lonePairDonor);
		return ca;
	}

	public Collection<ChemicalAtom> getNeighbors() {
		List<ChemicalAtom> neighbors = new ArrayList<ChemicalAtom>();
		for (ChemicalBond cb : getBonds()) {
			neighbors.add(cb.getOtherAtom(this));
		}
		return neighbors;
	}

	public boolean isRingAtom() {
		for (ChemicalBond cb : getBonds()) {
			if (cb.isRingBond()) return true;
		}
		return false;
	}

	/**
	 * Computed at each call from the default valence less the bond orders and the radical; an
	 * atom's aromatic bonds count as their number plus one, or as their number alone on an atom
	 * that gives its lone pair to the ring.
	 */
	public int getImplicitHydrogenCount() {
		int valence;
		switch (_atomNo) {
			case 6: case 14:
				valence = 4 - Math.abs(_charge);
				break;
			case 7: case 15:
				valence = 3 + _charge;
				break;
			case 5:
				valence = 3 - _charge;
				break;
			case 8: case 16:
				valence = 2 + _charge;
				break;
			case 1:
				valence = 1;
				break;
			case 9: case 17: case 35: case 53:
				valence = 1 + _charge;
				break;
			default:
				valence = 0;
		}
		int aromatic = 0;
		for (ChemicalBond cb : getBonds()) {
			if (cb.getType() == 4) aromatic++;
			else valence -= cb.getType();
		}
		if (aromatic > 0) valence -= _lonePairDonor ? aromatic : aromatic + 1;
		return Math.max(0, valence - Math.abs(_radical));
	}

	public String getSymbol() {
		return Elements.ofNumber(_atomNo).symbol();
	}

	public float getX() {
		return _coords[0];
	}

	public float getY() {
		return _coords[1];
	}

	public float[] getCoords() {
		return _coords;
	}

	public void setCoords(float[] coords) {
		_coords = coords.clone();
	}

	public int getAtomNo() {
		return _atomNo;
	}

	public void setAtomNo(int atomNo) {
		_atomNo = atomNo;
	}

	public int getCharge() {
		return _charge;
	}

	public void setCharge(int charge) {
		_charge = charge;
	}

	public int getIsotope() {
		return _isotope;
	}

	public void setIsotope(int isotope) {
		_isotope = isotope;
	}

	public int getParity() {
		return _parity;
	}

	public void setParity(int parity) {
		_parity = parity;
	}

	public int getRadical() {
		return _radical;
	}

	public void setRadical(int radical) {
		_radical = radical;
	}

	public int getAtomMap() {
		return _atomMap;
	}

	public void setAtomMap(int atomMap) {
		_atomMap = atomMap;
	}

	/**
	 * Set by aromatize() on an aromatic atom that had no double bond before, such as the N of
	 * pyrrole or the O of furan.
	 */
	public boolean isLonePairDonor() {
		return _lonePairDonor;
	}

	public void setLonePairDonor(boolean lonePairDonor) {
		_lonePairDonor = lonePairDonor;
	}
}
