/*
 * Generates Java source for a model's rate equations and Jacobian entries into a temp directory,
 * compiles it by running an external compiler through Exec, then loads the compiled class with a
 * URLClassLoader over that directory and attaches the instance to the Model. The temp path, its
 * URL, the compiler name and the command fragments are computed once on first use and cached in
 * static fields. Each generate method writes the class header, calls writeParameters first because
 * later code refers to its p, s and reaction fields, then the method writers, then the closing
 * brace, and compiles only after the writer is closed.
 */
package io.java;

import edu.caltech.sbw.Sys;

import io.Exec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import model.Model;
import model.Parameter;
import model.Species;

public class BytecodeGenerator {

   /**
    * Scratch holder for the line being emitted, overwritten by every writer method.
    */
   static String line;
   /**
    * Lazily filled caches; once set they are reused for the life of the JVM.
    */
   private static String m_sTempPath = null;
   private static URL[] m_oTempUrl = null;
   private static String m_sCompiler = null;
   private static String m_sCommandClassPath = null;
   private static String m_sCommandBootPath = null;
   private static String m_sCommandTempPath = null;
	
	/**
	 * Assembles compiler, classpath, bootpath, source file and "-d tempdir", so the class file
	 * lands where getTempURL's loader looks. On Windows every ';' becomes '";"' inside outer
	 * quotes, so "a;b" yields "\"a\";\"b\"" and each entry is quoted separately.
	 */
	public static String getCommandString(String javaFile) throws IOException {
		
	   if ((m_sCommandClassPath == null) || (m_sCommandBootPath == null) || (m_sCommandTempPath == null)) {
	   	if (Sys.OSIsWindows()) {
            m_sCommandBootPath = System.getProperty("sun.boot.class.path") == null ? "+Z0 " : "+Z0 -bootclasspath \"" + System.getProperty("sun.boot.class.path").replaceAll(";","\";\"") + "\" ";
            m_sCommandClassPath = " -classpath \"" + System.getProperty("java.class.path").replaceAll(";","\";\"") + "\" ";
            m_sCommandTempPath = " -d \"" + getTempPath() + "\"";
	      } else {
            m_sCommandBootPath = System.getProperty("sun.boot.class.path") == null ? " " : " -bootclasspath " + System.getProperty("sun.boot.class.path").replaceAll(";","\";\"") + " ";
            m_sCommandClassPath = " -classpath " + System.getProperty("java.class.path").replaceAll(";","\";\"") + " ";
            m_sCommandTempPath = " -d " + getTempPath();
	      }	      
	   }
	   
	   return getCompiler() + m_sCommandClassPath + m_sCommandBootPath + javaFile + m_sCommandTempPath;
   }
	
	/**
	 * Chooses the compiler command by OS on the first call and caches it.
	 */
	public static String getCompiler() {
		if (m_sCompiler == null) {
			if (Sys.OSIsWindows()) {
				m_sCompiler = "jikes";
		   } else {
			   m_sCompiler = "javac";
			}			
		}
		
		return m_sCompiler;
	}

	/**
	 * Probes java.io.tmpdir first; if the probe file can't be written, falls back to a directory
	 * in user.home named after the tmpdir's last component, and throws if that fails too. The
	 * result always ends with a separator so names can be appended directly.
	 */
	public static String getTempPath() throws IOException {
		if (m_sTempPath == null) {
			m_sTempPath = System.getProperty("java.io.tmpdir") + File.separator; 
			if (!checkTempPath()) {
				// if to few permission use the userhome directory
				m_sTempPath = System.getProperty("user.home") + File.separator + new File(System.getProperty("java.io.tmpdir")).getName() + File.separator; 
				try {
					(new File(m_sTempPath)).mkdirs();
				} catch (Exception e) {
					// to few permission to create this directory
				}	
				
				if (!checkTempPath()) {
					throw new IOException("Could not create writable temp directory."); 
				}			
			}
		}
		return m_sTempPath;		
   }

	/**
	 * Probes writability by creating Evaluator.java; createNewFile returning false for an existing
	 * file is fine, since only canWrite decides.
	 */
	private static boolean checkTempPath() {
		try {
			File evaluator = new File(m_sTempPath + "Evaluator.java");
			evaluator.createNewFile();
			return evaluator.canWrite();
		} catch (Exception e) {			
		}
		
		return false;	
	}
	
	/**
	 * If the URL is malformed the cache stays null, null is returned, and the next call tries
	 * again.
	 */
	public static URL[] getTempURL() throws Exception {
		if (m_oTempUrl == null) {
			try {
				m_oTempUrl = new URL[]{new URL("file:" + getTempPath())};
			} catch (MalformedURLException e) {
				// ignore
			}	
		} 
		return m_oTempUrl;			
	}	
	
	/**
	 * Deleting old files first keeps a stale Evaluator.class from being loaded when the new
	 * compile produces nothing. The writer is closed in finally so the source is complete before
	 * compiling; a fresh loader per call loads the newly compiled class instead of one cached by
	 * an earlier loader.
	 */
	public static void generateEvalClass(Model model, boolean ode) throws IOException{
		deleteOldFiles("Evaluator");		
		// write the java-code for this model
		File file = new File(getTempPath() + "Evaluator.java");
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		
		try {
			line = "import io.java.EvalIF;";
			bw.write(line);bw.newLine();
			line = "public class Evaluator implements EvalIF{";
			bw.write(line);bw.newLine();
		
			writeParameters     (bw, model, ode);
			writeGetReactionRateMethod_1(bw);
			writeGetReactionRateMethod_2(bw, model); 
			writeEvalMethod     (bw, model);		
			writeGetPropensityMethod(bw, model);
		
			line = "}";bw.write(line);bw.newLine();
			bw.flush();
		} finally {
			bw.close();
		}
		
		compile(getTempPath() + "Evaluator.java");
		
		// load evaluator class and create instance
		try {
			URLClassLoader loader = new URLClassLoader(getTempURL());
			EvalIF eval = (EvalIF) loader.loadClass("Evaluator").newInstance();			
			model.setEvaluator(eval);
		} catch (Exception e){
			throw new IOException("Couldn't load Evaluator class: " + e.getMessage());
		}
	}
	
	/**
	 * Same write, compile and load sequence as generateEvalClass, but the class holds only the
	 * parameter fields and the Jacobian methods.
	 */
	public static void generateJacobClass(Model model, boolean ode, String[][] derivatives) throws IOException{
		deleteOldFiles("Jacob");
		// write the java-code for this model
		File file = new File(getTempPath() + "Jacob.java");
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		
		try {
			line = "import io.java.JacobIF;";
			bw.write(line);bw.newLine();
			line = "public class Jacob implements JacobIF{";
			bw.write(line);bw.newLine();
		
			writeParameters     (bw, model, ode);		
			writeJacob          (bw, derivatives);
		
			line = "}";bw.write(line);bw.newLine();
			bw.flush();
		} finally {
			bw.close();
		}
		
		compile(getTempPath() + "Jacob.java");
		
		// load jacobian class and create instance
		try {
			URLClassLoader loader = new URLClassLoader(getTempURL());
			JacobIF jacob = (JacobIF) loader.loadClass("Jacob").newInstance();			
			model.setJacobian(jacob);
		} catch (Exception e){
			throw new IOException("Couldn't load Jacob class: " + e.getMessage());
		}
	}	
			
	/**
	 * Creates two separate instances of the combined class, so the Jacobian and the evaluator each
	 * hold their own p, s fields and reaction array.
	 */
	public static void generateEvalAndJacobClass(Model model, boolean ode, String[][] derivatives) throws IOException{
		deleteOldFiles("JacobEval");
		// write the java-code for this model
		File file = new File(getTempPath() + "JacobEval.java");
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		
		try {
			line = "import io.java.EvalIF;";
			bw.write(line);bw.newLine();
			line = "import io.java.JacobIF;";
			bw.write(line);bw.newLine();
			line = "public class JacobEval implements EvalIF,JacobIF{";
			bw.write(line);bw.newLine();
		
			writeParameters     (bw, model, ode);
			writeGetReactionRateMethod_1(bw);
			writeGetReactionRateMethod_2(bw, model);
			writeEvalMethod     (bw, model);
			writeJacob          (bw, derivatives);
			writeGetPropensityMethod(bw, model);
		
			line = "}";bw.write(line);bw.newLine();
			bw.flush();
		} finally {
			bw.close();
		}
		
		compile(getTempPath() + "JacobEval.java");
		
		// load combined evaluator/jacobian class and create instances
		try {
			URLClassLoader loader = new URLClassLoader(getTempURL());
			JacobIF jacob = (JacobIF) loader.loadClass("JacobEval").newInstance();			
			EvalIF eval = (EvalIF) loader.loadClass("JacobEval").newInstance();			
			model.setJacobian(jacob);
			model.setEvaluator(eval);
		} catch (Exception e){
			throw new IOException("Couldn't load JacobEval class: " + e.getMessage());
		}
	}						

	// tries to compile the given file
	private static void compile(String javaFile) throws IOException{
		File oTemp = new File(javaFile);
		if(!oTemp.canRead()){
		  throw new IOException("File '" + javaFile + "' could not be found.");
	   }
		
		Exec.exec(getCommandString(javaFile));
	}
	
	/**
	 * Each delete is guarded on its own so a failure on the .java file still lets the .class file
	 * be removed.
	 */
	private static void deleteOldFiles(String sFileBaseName) {
		// clean up old files		
	   try {
	   	File file = new File(getTempPath() + sFileBaseName + ".java");
			file.delete();
	   } catch (Exception e) {
			// ignore
	   }	
		
	   try {
		   File file = new File(getTempPath() + sFileBaseName + ".class");
		   file.delete();
	   } catch (Exception e) {
			// ignore
	   }		
	}
	
	/**
	 * Entry i of getAllParameter becomes field p<i>: a Parameter contributes its value, anything
	 * else is cast to Species and contributes initial concentration when ode is set, otherwise
	 * initial amount. Boundary species become s0, s1, ... the same way, and reaction is sized by
	 * the number of readable rate expressions.
	 */
	private static void writeParameters(BufferedWriter bw, Model model, boolean ode) throws IOException{
		for(int i=0; i<model.getAllParameter().size();i++){
			if (model.getAllParameter().get(i) instanceof Parameter) {
			   line = "double p" + i + "=" + ((Parameter)model.getAllParameter().get(i)).getValue() + ";";
			} else if (ode) {
				line = "double p" + i + "=" + ((Species)model.getAllParameter().get(i)).getInitialConcentration() + ";";
			} else {
			   line = "double p" + i + "=" + ((Species)model.getAllParameter().get(i)).getInitialAmount() + ";";			
			}
			bw.write(line);bw.newLine();
		}
		
		for(int i=0; i<model.getBoundaryTrueSpecies().length; i++){
			if (ode) {
				line = "double s" + i + "=" + model.getBoundaryTrueSpecies()[i].getInitialConcentration() + ";";
			} else {
			   line = "double s" + i + "=" + model.getBoundaryTrueSpecies()[i].getInitialAmount() + ";";			
			}			
			bw.write(line);bw.newLine();			
		}
		
		line = "double[] reaction = new double[" + model.get_javaReadableReactionRates().length + "];";
		bw.write(line);bw.newLine();
	}	
	
	private static void writeGetReactionRateMethod_1(BufferedWriter bw) throws IOException{
		line = "public double getReactionRate(int reac){";bw.write(line);bw.newLine();
		line = "return reaction[reac];}";bw.write(line);bw.newLine();
	}	
	
	/**
	 * With at least one reaction, the last one becomes the default branch so every index returns;
	 * e.g. three reactions give case 0, case 1 and default for index 2 or anything out of range.
	 */
	private static void writeGetReactionRateMethod_2(BufferedWriter bw, Model model) throws IOException{
		line = "public double getReactionRate(int reac, double[] y){";bw.write(line);bw.newLine();
		line = "switch(reac){";bw.write(line);bw.newLine();
		for(int i=0; i<model.getReaction().length; i++){
			if(i<model.getReaction().length-1)
				line = "case " + i + ": return " + model.get_javaReadableReactionRates()[i] + ";";
			else
				line = "default: return " + model.get_javaReadableReactionRates()[i] + ";";
			bw.write(line);bw.newLine();
		}
		line = "}}";bw.write(line);bw.newLine();		
	}
	
	/**
	 * Emits the same switch shape as the rate method, taking the same rate expressions.
	 */
	private static void writeGetPropensityMethod(BufferedWriter bw, Model model) throws IOException{
		line = "public double getPropensity(int reac, double[] y){";bw.write(line);bw.newLine();
		line = "switch(reac){";bw.write(line);bw.newLine();
		for(int i=0; i<model.getReaction().length; i++){
			if(i<model.getReaction().length-1)
				line = "case " + i + ": return " + model.get_javaReadableReactionRates()[i] + ";";
			else
				line = "default: return " + model.get_javaReadableReactionRates()[i] + ";";
			bw.write(line);bw.newLine();
		}
		line = "}}";bw.write(line);bw.newLine();		
	}	
	
	/**
	 * Generated eval first stores every rate into reaction, then builds each derivative from one
	 * row of the stoichiometry matrix N, skipping zero entries. Example: a row [1, 0, -2] emits
	 * "r[0]=0+1.0*reaction[0]-2.0*reaction[2];", a negative value carrying its own sign. r is
	 * sized by y.length, so y must have at least as many entries as N has rows.
	 */
	private static void writeEvalMethod(BufferedWriter bw, Model model) throws IOException{
		line = "public double[] eval(double[] y, double x){";bw.write(line);bw.newLine();
		line = "double[] r = new double[y.length];";bw.write(line);bw.newLine();
		for(int i=0; i<model.get_javaReadableReactionRates().length; i++){
			line = "reaction[" + i + "]=" + model.get_javaReadableReactionRates()[i] + ";";
			bw.write(line);bw.newLine();
		}		
		for(int i=0; i<model.getN().getRowDimension(); i++){
			line = "r[" + i + "]=0";
			for(int ii=0; ii<model.getN().getColumnDimension(); ii++){
				if(model.getN().get(i,ii)!=0){
					if(model.getN().get(i,ii)>0)
						line += ("+"+model.getN().get(i,ii)+"*reaction["+ii+"]");
					else
						line += (model.getN().get(i,ii)+"*reaction["+ii+"]");
				}
			}
			line = line + ";";
			bw.write(line);bw.newLine();
		}
		line = "return r;}"; 
		bw.write(line);bw.newLine();		
	}	
	
	private static void writeJacob(BufferedWriter bw, String[][] derivatives) throws IOException {	
		for (int i = 0; i < derivatives.length; i++) {
			for (int ii = 0; ii < derivatives[0].length; ii++) {
				line = "public double get_" + i + "_" + ii + "(double[] y){";
				bw.write(line);bw.newLine();
				
			   line = "return " + derivatives[i][ii] + ";}";						
				bw.write(line);bw.newLine();						
			}
		}
		
		line = "public double[][] get_SpeciesElasticityCoefficients(double[] y){";
		bw.write(line);bw.newLine();
		
		line = "double[][] r = new double[" + derivatives.length + "]" + "[" + derivatives[0].length + "];";

		bw.write(line);bw.newLine();
		
		for(int i=0; i<derivatives.length; i++){
			for(int ii=0; ii<derivatives[0].length; ii++){
				line = "r[" + i + "]" + "[" + ii + "]=" + "get_" + i + "_" + ii + "(y);";
				bw.write(line);bw.newLine();
			}
		}
		
		line = "return r;}";
		bw.write(line);bw.newLine();		
	}

}
