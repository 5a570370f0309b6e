/*
 * Backs Graphics2DParent's geometry with java.awt.geom.
 */
package gov.nih.ncgc.chemical;

import java.awt.geom.AffineTransform;

/**
 * Graphics2DParent over java.awt.geom.
 */
public class Graphics2DTemp {

	public static class AWTGeomGenerator implements Graphics2DParent.GeomGenerator {
		/**
		 * Each call gives a new transform that starts as the identity, so callers never share one.
		 */
		public Graphics2DParent.AffineTransformParent makeAffineTransform() {
			return new AWTAffineTransform();
		}
	}

	/**
	 * java.awt.geom.AffineTransform already holds every method of AffineTransformParent.
	 */
	public static class AWTAffineTransform extends AffineTransform
			implements Graphics2DParent.AffineTransformParent {
	}
}
