/*
 * Geometry helpers for 2D chemical layouts, built from bounding boxes, average bond lengths and
 * ring-system extraction. Bounding boxes and average bond lengths feed a transform that centres a
 * structure and rescales it to a target bond length. ringSystemClean ties these together: it gives
 * atoms temporary map numbers, cleans each ring system on its own and aligns it back onto the
 * parent. It then copies ring-atom coordinates across by map number and finally restores the
 * original maps. getSurroundingFraction uses the same temporary-map approach to recognise the
 * start atom after the molecule is split into components.
 */
package gov.nih.ncgc.chemical.util;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.ChemicalReader;
import gov.nih.ncgc.chemical.Graphics2DParent;
import gov.nih.ncgc.chemical.Graphics2DTemp;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChemicalGeometry {
    /**
     * This is the target bond length when none is given. It is also the value averageBondLength
     * returns for a structure with no bonds or only zero-length bonds.
     */
    public static double DEFAULT_EXPECTED_BOND_LENGTH = 1.54d;
    public static Graphics2DParent.GeomGenerator GGEN = new Graphics2DTemp.AWTGeomGenerator();

    public static Graphics2DParent.AffineTransformParent getSTDTransform(Chemical c) {
        return getSTDTransform(c, DEFAULT_EXPECTED_BOND_LENGTH);
    }

    /**
     * The centre comes from the bounding box, and the scale factor is the target divided by the
     * current average. For example, an average of 0.77 with a target of 1.54 gives a factor of 2.
     * Scaling is skipped when the average is at most 0.001.
     */
    public static Graphics2DParent.AffineTransformParent getSTDTransform(Chemical c, double bondlength) {
        Rectangle2D bbox = getBoundingBox(c);
        double x = bbox.getCenterX();
        double y = bbox.getCenterY();
        double blen = averageBondLength(c);
        System.out.println(blen);
        Graphics2DParent.AffineTransformParent at = GGEN.makeAffineTransform();
        if (blen > 1e-3)
            at.scale(bondlength / blen, bondlength / blen);
        at.translate(-x, -y);
        return at;
    }

    public static Rectangle2D getBoundingBox(Chemical c) {
        double minx = Double.POSITIVE_INFINITY,
                maxx = Double.NEGATIVE_INFINITY,
                miny = Double.POSITIVE_INFINITY,
                maxy = Double.NEGATIVE_INFINITY;
        // Only x and y are read, so the box ignores z.
        for (ChemicalAtom ca : c.getAtomArray()) {
            double x = ca.getX();
            double y = ca.getY();
            maxx = Math.max(maxx, x);
            minx = Math.min(minx, x);
            maxy = Math.max(maxy, y);
            miny = Math.min(miny, y);
        }
        return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
    }

    public static void printpos(Chemical c) {
        for (ChemicalAtom ca : c.getAtomArray()) {
            System.out.println(Arrays.toString(ca.getCoords()));
        }
    }

    public static double averageBondLength(Chemical c) {
        return averageBondLength(c.getBondArray());
    }

    /**
     * Returns the arithmetic mean of getBondLength. An empty array or a mean of exactly 0 falls
     * back to DEFAULT_EXPECTED_BOND_LENGTH, so getSTDTransform never divides by zero.
     */
    public static double averageBondLength(ChemicalBond... bonds) {
        if (bonds.length == 0) return DEFAULT_EXPECTED_BOND_LENGTH;
        double len = 0;
        for (ChemicalBond cb : bonds) {
            len += cb.getBondLength();
        }
        len /= bonds.length;
        if (len == 0) return DEFAULT_EXPECTED_BOND_LENGTH;
        return len;
    }

    /**
     * Gets all ring systems, also splitting them at atoms with more than three bonds
     */
    public static List<Chemical> getRingSystems(Chemical chemical) {
        List<Chemical> comp = getAllRingSystems(chemical);
        // comp grows while it is walked, because split pieces are appended at the end. Those
        // pieces are examined in turn by later iterations.
        for (int x = 0; x < comp.size(); x++) {
            Chemical com = comp.get(x);
            List<Chemical> additions = new ArrayList<Chemical>();
            for (ChemicalAtom ca : com.getAtomArray()) {
                if (ca.getBondCount() > 3) {
                    //we have a hub - remove it and resort
                    for (ChemicalBond cb : ca.getBonds()) {
                        // Each bond of a hub is taken out one at a time, so the ring systems are
                        // collected without it. The bond is put back before the next one is tried,
                        // leaving com with its original bonds.
                        com.removeBond(cb);
                        additions.addAll(getAllRingSystems(com));
                        com.addBond(cb);
                    }
                }
            }
            if (additions.size() > 0) {
                //we have additions, must validate
                for (int i = 0; i < additions.size(); i++) {
                    Chemical addition = additions.get(i);
                    Set<Integer> atomIds = new HashSet<Integer>(addition.getAtomMap().values());
                    for (int j = i + 1; j < additions.size(); j++) {
                        Chemical otherAddition = additions.get(j);
                        Set<Integer> otherAtomIds = new HashSet<Integer>(otherAddition.getAtomMap().values());
                        if (atomIds.containsAll(otherAtomIds)) {
                            //other addition is part of this one - fine to remove it.
                            additions.remove(j);
                            // Removal shifts later elements down one place, so j is stepped back
                            // to examine the element now at j.
                            j--;
                        } else if (otherAtomIds.containsAll(atomIds)) {
                            //we are a subset of another addition - remove us
                            additions.remove(i);
                            // After removing element i, stepping back lets the outer loop's
                            // increment land on the element that moved into slot i.
                            --i;
                            break; //we don't need to iterate anymore since we are already deleted.
                        }
                    }
                }
                // The split pieces replace the hub-containing system. Stepping x back keeps the
                // loop on the element that shifted into slot x.
                comp.remove(x);
                x--;
                comp.addAll(additions);
            }
        }
        return comp;
    }

    /**
     * Gives the fragment of a molecule within dist bonds of the given atom; ring bonds are only
     * followed when keepRing is set.
     */
    public static Chemical getSurroundingFraction(Chemical c, final ChemicalAtom ca1, int dist, boolean keepRing) {
        // The current maps are read before generateAtomMap renumbers the atoms. They are written
        // back at the end, while the fresh numbers identify ca1 inside the split components.
        Map<ChemicalAtom, Integer> amap = c.getAtomMap();
        c.generateAtomMap();
        Set<ChemicalBond> keepBonds = new HashSet<ChemicalBond>();
        Set<ChemicalAtom> keepAtoms = new HashSet<ChemicalAtom>();
        Set<ChemicalAtom> borderAtoms = new HashSet<ChemicalAtom>();
        borderAtoms.add(ca1);
        keepAtoms.add(ca1);
        // Breadth-first growth runs for dist rounds. A bond to an atom not yet kept is itself
        // kept, and its far atom joins the next frontier. With keepRing off, a ring bond keeps the
        // current atom on the frontier, so its unkept bonds are cut later. For example, on chain
        // A-B-C-D from A with dist 2, A-B and B-C are kept and C-D is cut.
        for (int i = 0; i < dist; i++) {
            Set<ChemicalAtom> tborderAtoms = new HashSet<ChemicalAtom>();
            for (ChemicalAtom ca : borderAtoms) {
                System.out.println(i + ":" + ca.toString());
                for (ChemicalBond cb : ca.getBonds()) {
                    if (cb.isRingBond() && !keepRing) {
                        tborderAtoms.add(ca);
                    } else {
                        if (!keepBonds.contains(cb)) {
                            if (!keepAtoms.contains(cb.getOtherAtom(ca))) {
                                keepAtoms.add(cb.getOtherAtom(ca));
                                keepBonds.add(cb);
                                tborderAtoms.add(cb.getOtherAtom(ca));
                            }
                        }
                    }
                }
            }
            borderAtoms = tborderAtoms;
        }
        // Cutting every unkept bond at the final frontier detaches the fragment. The bonds are
        // re-added after the fragment's component is found, so c gets its bonds back.
        Set<ChemicalBond> remBond = new HashSet<ChemicalBond>();
        for (ChemicalAtom ca : borderAtoms) {
            for (ChemicalBond cb : ca.getBonds()) {
                if (!keepBonds.contains(cb)) remBond.add(cb);
            }
        }
        for (ChemicalBond cb : remBond) {
            c.removeBond(cb);
        }
        Chemical toRet = null;
        // The component holding ca1 is recognised by its generated map number rather than by
        // object identity.
        for (Chemical component : c.getComponents()) {
            for (ChemicalAtom ca : component.getAtomArray()) {
                if (ca.getAtomMap() == ca1.getAtomMap()) {
                    toRet = component;
                    break;
                }
            }
            if (toRet != null) break;
        }
        for (ChemicalBond cb : remBond)
            c.addBond(cb);

        // Each atom gets its saved number back, or 0 when none was saved. The fragment atom
        // carrying the same generated number gets that number too.
        for (ChemicalAtom ca : amap.keySet()) {
            int omap = ca.getAtomMap();
            Integer am = amap.get(ca);
            if (am == null) am = 0;
            ca.setAtomMap(am);
            for (ChemicalAtom ca2 : toRet.getAtomArray()) {
                if (ca2.getAtomMap() == omap) ca2.setAtomMap(am);
            }
        }
        return toRet;
    }

    public static List<Chemical> getAllRingSystems(Chemical chemical) {
        // Removals are made on cloneChemical's result rather than on the argument. Non-ring bonds
        // go first, then non-ring atoms, and the connected pieces left over are returned as ring
        // systems.
        Chemical c = chemical.cloneChemical();
        List<ChemicalAtom> toRemoveA = new ArrayList<ChemicalAtom>();
        List<ChemicalBond> toRemoveB = new ArrayList<ChemicalBond>();
        for (ChemicalBond cb : c.getBondArray()) {
            if (!cb.isRingBond()) {
                toRemoveB.add(cb);
            }
        }
        for (ChemicalAtom ca : c.getAtomArray()) {
            if (!ca.isRingAtom()) {
                toRemoveA.add(ca);
            }
        }
        for (ChemicalBond cb : toRemoveB) {
            c.removeBond(cb);
        }
        for (ChemicalAtom ca : toRemoveA) {
            c.removeAtom(ca);
        }
        return c.getComponents();
    }


    public static void ringSystemClean(Chemical c) {
        // Original maps are saved here and restored at the end. The generated numbers let each
        // ring-system atom reach its parent atom as satoms[map - 1].
        Map<ChemicalAtom, Integer> omap = c.getAtomMap();
        c.generateAtomMap();
        // The whole molecule is put into the standard frame first. Each ring system, after
        // clean2D, gets the same standard transform, so both sides have the same average bond
        // length before alignment.
        c.applyAffineTransform(getSTDTransform(c));
        ChemicalAtom satoms[] = c.getAtomArray();
        for (Chemical cr : getRingSystems(c)) {
            System.out.println("Ring system");
            cr.clean2D();
            cr.applyAffineTransform(getSTDTransform(cr));
            // map[k] holds the index within cr of the atom numbered k + 1, or -1 for parent atoms
            // outside this ring system. For example, a ring system with numbers 3, 4 and 5 gives
            // map[2]=0, map[3]=1 and map[4]=2.
            int map[] = new int[c.getAtomCount()];
            Arrays.fill(map, -1);
            int i = 0;
            for (ChemicalAtom ca : cr.getAtomArray()) {
                int m = ca.getAtomMap();
                map[m - 1] = i;
                i++;
            }
            ChemicalAligner.align(c, cr, map);
            // The coordinates cr holds after align are copied onto the matching parent atoms, so
            // only atoms in a ring system are moved.
            for (ChemicalAtom ca : cr.getAtomArray()) {
                satoms[ca.getAtomMap() - 1].setCoords(ca.getCoords());
            }
        }
        for (ChemicalAtom ca : omap.keySet()) {
            Integer m = omap.get(ca);
            if (m == null) m = 0;
            ca.setAtomMap(m);
        }
    }

    public static void main(String args[]) throws Exception {
        ChemicalReader cr = ChemicalReader.DEFAULT_CHEMICAL_FACTORY().createChemicalReader();
        cr.load("test.mol");
        for (Chemical c : cr) {
            // For each record in test.mol, prints the fragment within two bonds of its first atom,
            // without following ring bonds.
            Chemical ct = getSurroundingFraction(c, c.getAtomArray()[0], 2, false);
            System.out.println(ct.export(1));
        }
    }
}
