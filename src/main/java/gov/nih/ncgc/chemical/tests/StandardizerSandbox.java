/*
 * Reads a chemical file and walks through every record it yields, logging timing every thousand
 * records. When the first argument holds a "%" placeholder, it reads nothing and instead writes a
 * shell script that runs the jar once per index in a given range. Timing goes through two
 * TimeLogger instances: one marks each batch, the other updates a running total.
 */
package gov.nih.ncgc.chemical.tests;

import gov.nih.ncgc.chemical.Chemical;
import gov.nih.ncgc.chemical.ChemicalFactory;
import gov.nih.ncgc.chemical.ChemicalReader;
import gov.nih.ncgc.debug.TimeLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;

public class StandardizerSandbox {
    public static ChemicalFactory DEFAULTFAC = ChemicalReader.DEFAULT_CHEMICAL_FACTORY();
    public static String JARNAME = "standardizer.jar";

    public static void main(String args[]) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: enum < file>");
            return;
        }
        System.out.println(args[0]);
        if (args[0].contains("%")) {
            // The script name takes six characters from just after the "0." of a random double, so
            // repeated runs usually write to different files.
            String fname = "MYBASH" + (Math.random() + "").substring(2, 8) + ".sh";
            PrintWriter out = new PrintWriter(new FileWriter(fname));
            // Indices run from args[1] inclusive to args[2] exclusive. For example, "in%.sdf 0 3"
            // writes three lines naming in0.sdf, in1.sdf and in2.sdf. If either bound is missing,
            // an index exception is thrown.
            for (int i = Integer.parseInt(args[1]); i < Integer.parseInt(args[2]); i++) {
                String outstr = "bash runlinux java -jar -Xmx4000M " + JARNAME + " " + args[0].replace("%", i + "");
                out.println(outstr);
            }
            out.close();
            System.out.println("bash " + fname);
            return;
        }

        InputStream fis = new FileInputStream(new File(args[0]));
        PrintWriter out = new PrintWriter(System.out);
        TimeLogger tl = new TimeLogger();
        TimeLogger tl2 = new TimeLogger();
        tl.printDebug = true;
        tl2.printDebug = true;
        tl2.setEvent("initialize");
        int i = 0;
        for (Chemical c : DEFAULTFAC.createChemicalReader(fis)) {
            // The name is read only to touch each record; the result is discarded.
            c.getName();
            i++;
            // At each multiple of 1000, tl starts a new event labelled with the count and tl2
            // updates its "TOTAL TIME" event, which follows the "initialize" event set before the
            // loop.
            if (i % 1000 == 0) {
                tl.setEvent(i + " compounds so far");
                tl2.updateEvent("TOTAL TIME");
            }
        }
        out.close();
        fis.close();
    }
}
