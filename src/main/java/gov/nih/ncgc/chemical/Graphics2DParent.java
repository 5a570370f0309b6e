package gov.nih.ncgc.chemical;

import java.awt.geom.Point2D;

/**
 * The geometry that drawing and layout code use, apart from any one graphics library.
 */
public interface Graphics2DParent {

	public interface GeomGenerator {
		public AffineTransformParent makeAffineTransform();
	}

	/**
	 * A 2D affine transform; scale and translate are concatenated as in java.awt.geom, so the last
	 * one called applies to a point first.
	 */
	public interface AffineTransformParent {
		public void scale(double sx, double sy);

		public void translate(double tx, double ty);

		/**
		 * Maps src; the result goes into dst, or into a new point when dst is null.
		 */
		public Point2D transform(Point2D src, Point2D dst);
	}
}
