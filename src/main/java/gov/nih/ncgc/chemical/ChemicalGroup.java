package gov.nih.ncgc.chemical;

import java.awt.geom.Rectangle2D;

/**
 * An sgroup of a chemical: its atoms, its type, and the brackets drawn around it.
 */
public abstract class ChemicalGroup {
	static final private float BRACKET_MARGIN = 0.2f;

	public abstract void setType(int type);

	public abstract void addAtom(ChemicalAtom ca);

	public abstract ChemicalAtom[] getAtomArray();

	/**
	 * Sets the type from its molfile STY name: MUL 1, SRU 2, SUP 10, DAT 0, any other 11.
	 */
	public void setType(String type) {
		if (type.equals("MUL")) setType(1);
		else if (type.equals("SRU")) setType(2);
		else if (type.equals("SUP")) setType(10);
		else if (type.equals("DAT")) setType(0);
		else setType(11);
	}

	/**
	 * The box around the atoms' x and y.
	 */
	public Rectangle2D getRealBoundingBox() {
		Rectangle2D box = null;
		for (ChemicalAtom ca : getAtomArray()) {
			if (box == null) box = new Rectangle2D.Double(ca.getX(), ca.getY(), 0, 0);
			else box.add(ca.getX(), ca.getY());
		}
		return box;
	}

	/**
	 * A vertical bracket left and one right of the bounding box, widened by a margin:
	 * {x1, y1, x2, y2, x3, y3, x4, y4}.
	 */
	public float[] calculateBracketCoordinates() {
		Rectangle2D box = getRealBoundingBox();
		float left = (float) box.getMinX() - BRACKET_MARGIN;
		float right = (float) box.getMaxX() + BRACKET_MARGIN;
		float bottom = (float) box.getMinY() - BRACKET_MARGIN;
		float top = (float) box.getMaxY() + BRACKET_MARGIN;
		return new float[]{left, bottom, left, top, right, bottom, right, top};
	}
}
