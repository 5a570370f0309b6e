package gov.nih.ncgc.chemical.util;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;

public class ChemicalAligner {

    /**
     * Moves moving by the rotation and translation that best fit, by least squares in x and y,
     * its mapped atoms onto their partners in fixed. map[k] is the index in moving's atom array
     * of fixed's atom k, or -1.
     */
    public static void align(Chemical fixed, Chemical moving, int[] map) {
        ChemicalAtom[] fatoms = fixed.getAtomArray();
        ChemicalAtom[] matoms = moving.getAtomArray();
        double fx = 0, fy = 0, mx = 0, my = 0;
        int n = 0;
        for (int k = 0; k < map.length; k++) {
            if (map[k] < 0) continue;
            fx += fatoms[k].getX();
            fy += fatoms[k].getY();
            mx += matoms[map[k]].getX();
            my += matoms[map[k]].getY();
            n++;
        }
        if (n == 0) return;
        fx /= n;
        fy /= n;
        mx /= n;
        my /= n;
        // the angle that turns the centred moving atoms best onto the centred fixed ones
        double dot = 0, cross = 0;
        for (int k = 0; k < map.length; k++) {
            if (map[k] < 0) continue;
            double ax = matoms[map[k]].getX() - mx, ay = matoms[map[k]].getY() - my;
            double bx = fatoms[k].getX() - fx, by = fatoms[k].getY() - fy;
            dot += ax * bx + ay * by;
            cross += ax * by - ay * bx;
        }
        double angle = Math.atan2(cross, dot);
        double cos = Math.cos(angle), sin = Math.sin(angle);
        for (ChemicalAtom ca : matoms) {
            float[] coord = ca.getCoords();
            double x = coord[0] - mx, y = coord[1] - my;
            coord[0] = (float) (fx + cos * x - sin * y);
            coord[1] = (float) (fy + sin * x + cos * y);
            ca.setCoords(coord);
        }
    }
}
