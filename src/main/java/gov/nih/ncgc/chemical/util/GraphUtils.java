/*
 * Geometry and graph helpers for chemical structures. They cover distances between atoms, random
 * or vector-driven displacement of atoms, rescaling, snapping atoms to a hexagonal lattice,
 * placing ring atoms on regular polygons, adding explicit hydrogens, and building adjacency and
 * Laplacian matrices. The coordinate helpers read getCoords, change that array and write it back
 * with setCoords. adjacencyMatrix fills a caller-supplied atom-to-index map whose indices match
 * the matrix rows, and its matrix is the input to laplacianMatrix.
 */
package gov.nih.ncgc.chemical.util;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalAtom;
import gov.nih.ncgc.chemical.ChemicalBond;
import gov.nih.ncgc.chemical.ChemicalComponentContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GraphUtils {


    /**
     * Computes the Euclidean distance over x, y and z, with the differences taken in float before
     * the final square root.
     */
    public static double getBondLength(ChemicalAtom ca1, ChemicalAtom ca2) {
        float a1[] = ca1.getCoords();
        float a2[] = ca2.getCoords();
        float dx = a1[0] - a2[0];
        float dy = a1[1] - a2[1];
        float dz = a1[2] - a2[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    final static double dx = .5;

    /**
     * Moves each atom by its (x, y) vector in cmap scaled by s, leaving z unchanged. Every atom
     * needs an entry in cmap, because the looked-up array is dereferenced directly.
     */
    protected static void descendChemical(Chemical c, Map<ChemicalAtom, double[]> cmap, double s) {
        for (ChemicalAtom ca : c.getAtomArray()) {
            final double dx = cmap.get(ca)[0] * s;
            final double dy = cmap.get(ca)[1] * s;

            float coord[] = ca.getCoords();
            coord[0] += dx;
            coord[1] += dy;
            ca.setCoords(coord);
        }
    }

    protected static void randomizeChemical(Chemical c, double s) {
        for (ChemicalAtom ca : c.getAtomArray()) {
            // The angle is uniform in [0, 2π) and the magnitude uniform in [0, s), so each atom
            // moves less than s in the x-y plane.
            final double theta = 2 * Math.PI * Math.random();
            final double mag = s * Math.random();
            final double dx = Math.cos(theta) *mag;
            final double dy = Math.sin(theta) *mag;

            float coord[] = ca.getCoords();
            coord[0] += dx;
            coord[1] += dy;
            ca.setCoords(coord);
        }
    }

    /**
     * Adds min(dvalance - bondCount, padd) hydrogens to each atom, where padd is the
     * implicit-hydrogen count, or dvalance when force is set. For example, dvalance 4 with three
     * bonds and two implicit hydrogens adds one hydrogen. A difference of zero or less adds none.
     */
    public static void addExplicitDummyHydrogens(Chemical c, int dvalance, boolean force) {
        Map<ChemicalAtom, ChemicalAtom> hadd = new HashMap<ChemicalAtom, ChemicalAtom>();
        for (ChemicalAtom ca : c.getAtomArray()) {
            int padd = ca.getImplicitHydrogenCount();
            if (force) padd = dvalance;
            for (int j = 0; j < Math.min(dvalance - ca.getBondCount(), padd); j++) {
                // Each hydrogen starts as a copy of its parent atom and is set to atomic number 1.
                // The new atoms are collected in hadd and only added and bonded to their parent
                // after every original atom is scanned.
                ChemicalAtom hydrogen = ca.copyElement();
                hydrogen.setAtomNo(1);
                hadd.put(hydrogen, ca);
            }
        }
        for (ChemicalAtom ca : hadd.keySet()) {
            c.addAtom(ca);
            c.addBond(ca, hadd.get(ca), 1, 0);
        }
    }

    protected static void setHexGrid(Chemical c, float avgbond) {
        // A non-positive average is replaced with 1 so the lattice spacing stays positive.
        if (avgbond <= 0) avgbond = 1;
        for (ChemicalAtom ca : c.getAtomArray()) {
            ca.setCoords(closestHex(ca.getCoords(), avgbond, 0, 0));
        }
    }

    /**
     * Scales about the origin so the mean bond becomes norm, then shifts x and y by 300 * norm.
     * For example, a mean of 2.0 with norm 1.0 gives a factor of 0.5 and a shift of 300. The
     * average is printed before and after as a check.
     */
    protected static void normalizeChemical(Chemical c, double norm) {
        double bl = 0;
        for (ChemicalBond cb : c.getBondArray()) {
            bl += cb.getBondLength();
        }
        bl /= c.getBondArray().length;
        System.out.println("Average bond:" + bl);
        double n = norm / bl;
        for (ChemicalAtom ca : c.getAtomArray()) {
            float coord[] = ca.getCoords();
            coord[0] *= n;
            coord[1] *= n;
            coord[0] += 300 * norm;
            coord[1] += 300 * norm;
            ca.setCoords(coord);
        }
        bl = 0;
        for (ChemicalBond cb : c.getBondArray()) {
            bl += cb.getBondLength();
        }
        bl /= c.getBondArray().length;
        System.out.println("new Average bond:" + bl);
    }

    /**
     * Constants for closesttri. dy is √3/2, the height of an equilateral triangle with unit side,
     * and idy is its reciprocal. slope is -0.5/dy, about -0.577. nx and ny hold the four candidate
     * offsets.
     */
    final static double dy = Math.sqrt(3) / 2;
    final static double idx = 2;
    final static double idy = 1 / dy;
    final static double slope = -.5 / dy;
    final static double[] nx = {0, 1, 1, 0};
    final static double[] ny = {0, 1, 0, 1};

    /**
     * ms is -1 when the summed integer parts are even and +1 when odd. px and py are the
     * fractional parts shifted to centre on 0. The index starts at 1 + ms, giving 0 or 2, and
     * rises by one when py lies above ms * slope * px; it then picks the offsets from nx and ny.
     */
    protected static float[] closesttri(float[] coord) {
        double sx = coord[0] * idx;
        double sy = coord[1] * idy;
        int ms = 2 * (Math.abs((int) sx + (int) sy) % 2) - 1;
        double px = sx - (int) sx - .5;
        double py = sy - (int) sy - .5;
        int i = 1 + ms;
        if (py > ms * slope * px) i++;
        return new float[]{(float) ((sx + nx[i]) * .5), (float) ((sy + ny[i]) * dy), 0};


    }

    protected static float[] closestHex(float[] coord, float size, float fudgex, float fudgey) {
        // The offset of (100 + fudge) * size keeps coordinates down to -100 * size positive before
        // the int casts, which truncate toward zero. The offset is taken off the result again. The
        // caller's array is changed in place.
        float fudgeaddx = (100 + fudgex) * size, fudgeaddy = (100 + fudgey) * size;
        coord[0] += fudgeaddx;
        coord[1] += fudgeaddy;
        //size per odd bond - half size is the distance from smallest odd
        double sx = Math.sqrt(3) * size;
        //size per even bond - half size is the distance from odd to even
        double sy = 3 * size;
        //get quasi-index for triangular grid
        int mx = (int) (coord[0] / sx);
        int my = (int) (coord[1] / sy);
        //guess the closest x
        double nx = mx * sx + sx / 2;
        //corresponding ys
        double ny = my * sy + sy / 2;
        double lmag = Double.POSITIVE_INFINITY;
        final double x1 = 0;
        final double x2 = sx / 2;
        final double y1 = size / 2;
        final double y2 = size;
        // There are ten candidates around the cell centre (nx, ny). Two sit at ±size/2 vertically,
        // four at ±half a column and ±size, two at ±half a column on the centre row, and two at
        // ±half a row. The nearest wins, and on a tie the earlier candidate is kept.
        final double[] testx = new double[]{nx + x1, nx + x1, nx + x2, nx + x2, nx - x2, nx - x2, nx - sx / 2, nx + sx / 2, nx, nx};
        final double[] testy = new double[]{ny + y1, ny - y1, ny + y2, ny - y2, ny + y2, ny - y2, ny, ny, ny - sy / 2, ny + sy / 2};
        // For finite coordinates these random starting values are always replaced, since every
        // candidate's distance is below the initial infinity.
        double retx = Math.random();
        double rety = Math.random();
        for (int i = 0; i < testx.length; i++) {
            double tmag = mag(testx[i], testy[i], coord[0], coord[1]);
            if (tmag < lmag) {
                retx = testx[i];
                rety = testy[i];
                lmag = tmag;
            }
        }

        return new float[]{(float) retx - fudgeaddx, (float) rety - fudgeaddy, 0};
    }


    protected static double mag(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Places each ring's unassigned atoms on a regular polygon with unit bonds. Each new atom is
     * set from the previous atom by rotating the direction back to the atom before it by the
     * interior angle, (size - 2) * π / size, which is 2π/3 for six atoms. Every ring restarts from
     * pivot (0,0) with a virtual previous point (0,-1). Atoms already placed by an earlier ring
     * keep their coordinates but still act as the pivot for the next atom.
     */
    protected static void testLayout(Chemical c, Collection<ChemicalComponentContainer> rings) {
        Set<ChemicalAtom> assigned = new LinkedHashSet<ChemicalAtom>();
        float bond_length = 1.0f;
        for (ChemicalComponentContainer cc : rings) {
            float[] prevCoord1 = new float[]{0.0f, 0.0f, 0.0f};
            float[] prevCoord2 = null;
            double interiorAngle = 0;
            int ringSize = cc.getAtoms().size();
            interiorAngle = (ringSize - 2) * Math.PI / ringSize;
            for (ChemicalAtom ca : cc.getAtoms()) {
                if (!assigned.contains(ca)) {
                    if(prevCoord2 == null){
                        prevCoord2 = new float[]{0.0f, -bond_length, 0.0f};
                    }
                    double pangle = Math.atan2(prevCoord2[1] - prevCoord1[1], prevCoord2[0] - prevCoord1[0]);
                    double newAngle = pangle + interiorAngle;
                    float[] newCoords = new float[]{
                            (float) (prevCoord1[0] + bond_length * Math.cos(newAngle)),
                            (float) (prevCoord1[1] + bond_length * Math.sin(newAngle)),
                            0
                    };
                    ca.setCoords(newCoords);
                }
                assigned.add(ca);
                prevCoord2 = prevCoord1;
                prevCoord1 = ca.getCoords();
            }
        }
    }

    /**
     * Rows and columns follow getAtomArray order, which is recorded in indexOf; pass a map to
     * receive these indices. Entry [i][j] is 1 when atom j is a neighbour of atom i. Every
     * neighbour must be in this chemical's atom array, because the indexOf lookup is unboxed.
     */
    public static int[][] adjacencyMatrix(Chemical c, Map<ChemicalAtom, Integer> indexOf) {
        boolean debug = false;
        ChemicalAtom[] catoms = c.getAtomArray();
        if (indexOf == null) {
            indexOf = new HashMap<ChemicalAtom, Integer>();
        } else indexOf.clear();
        int i = 0;
        for (ChemicalAtom ca : catoms) {
            indexOf.put(ca, i);
            i++;
        }


        int[][] adjacencyMatrix = new int[catoms.length][catoms.length];
        for (i = 0; i < catoms.length; i++) {
            Collection<ChemicalAtom> neighbors = catoms[i].getNeighbors();
            for(int j = 0; j < catoms.length; j++){
                adjacencyMatrix[i][j] = 0;
            }
            for (ChemicalAtom cn : neighbors) {
                adjacencyMatrix[i][indexOf.get(cn)] = 1;
            }
        }
        if (debug) {
            System.out.println("Adj mat (" + catoms.length + "x" + catoms.length + "):");
            for (i = 0; i < adjacencyMatrix.length; i++) {
                for (int j = 0; j < adjacencyMatrix.length; j++) {

                    System.out.print(adjacencyMatrix[i][j] + " ");

                }
                System.out.println();
            }
        }

        return adjacencyMatrix;
    }
    /**
     * Builds L = D - A: off-diagonal entries are the negated adjacency values, and the diagonal is
     * the count of positive entries in the row. For example, a three-atom chain gives rows
     * [1,-1,0], [-1,2,-1] and [0,-1,1]. The diagonal is written after the row loop, so it replaces
     * whatever the negation put there.
     */
    public static double[][] laplacianMatrix(int[][] adjacencyMatrix) {
        double[][] laplacianMatrix = new double[adjacencyMatrix.length][adjacencyMatrix.length];

        for (int i = 0; i < adjacencyMatrix.length; i++) {
            int deg = 0;
            for (int j = 0; j < adjacencyMatrix.length; j++) {
                laplacianMatrix[i][j] = -adjacencyMatrix[i][j];
                if (adjacencyMatrix[i][j] > 0)
                    deg++;
            }
            laplacianMatrix[i][i] = deg;
        }

        return laplacianMatrix;
    }




}
