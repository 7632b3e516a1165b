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

   static String line;
   private static String m_sTempPath = null;
   private static URL[] m_oTempUrl = null;
   private static String m_sCompiler = null;
   private static String m_sCommandClassPath = null;
   private static String m_sCommandBootPath = null;
   private static String m_sCommandTempPath = null;
	
	public static String getCommandString(String javaFile) throws IOException {
		
	   if ((m_sCommandClassPath == null) || (m_sCommandBootPath == null) || (m_sCommandTempPath == null)) {
	   	if (Sys.OSIsWindows()) {
            m_sCommandBootPath = System.getProperty("sun.boot.class.path") == null ? "+Z0 " : new StringBuffer("+Z0 -bootclasspath \"").append(System.getProperty("sun.boot.class.path").replaceAll(";","\";\"")).append("\" ").toString();
            m_sCommandClassPath = new StringBuffer(" -classpath \"").append(System.getProperty("java.class.path").replaceAll(";","\";\"")).append("\" ").toString();
            m_sCommandTempPath = new StringBuffer(" -d \"").append(getTempPath()).append("\"").toString();
	      } else {
            m_sCommandBootPath = System.getProperty("sun.boot.class.path") == null ? " " : new StringBuffer(" -bootclasspath ").append(System.getProperty("sun.boot.class.path").replaceAll(";","\";\"")).append(" ").toString();
            m_sCommandClassPath = new StringBuffer(" -classpath ").append(System.getProperty("java.class.path").replaceAll(";","\";\"")).append(" ").toString();
            m_sCommandTempPath = new StringBuffer(" -d ").append(getTempPath()).toString();
	      }	      
	   }
	   
	   return new StringBuffer(String.valueOf(getCompiler())).append(m_sCommandClassPath).append(m_sCommandBootPath).append(javaFile).append(m_sCommandTempPath).toString();
   }
	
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

	public static String getTempPath() throws IOException {
		if (m_sTempPath == null) {
			m_sTempPath = new StringBuffer(String.valueOf(System.getProperty("java.io.tmpdir"))).append(File.separator).toString(); 
			if (!checkTempPath()) {
				// if to few permission use the userhome directory
				m_sTempPath = new StringBuffer(String.valueOf(System.getProperty("user.home"))).append(File.separator).append(new File(System.getProperty("java.io.tmpdir")).getName()).append(File.separator).toString(); 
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

	private static boolean checkTempPath() {
		try {
			if ((new File(new StringBuffer(String.valueOf(m_sTempPath)).append("Evaluator.java").toString())).createNewFile() || (new File(new StringBuffer(String.valueOf(m_sTempPath)).append("Evaluator.java").toString())).canWrite()) {
				
				if ((new File(new StringBuffer(String.valueOf(m_sTempPath)).append("Evaluator.java").toString())).createNewFile() || (new File(new StringBuffer(String.valueOf(m_sTempPath)).append("Evaluator.java").toString())).canWrite()) {
					if ((new File(new StringBuffer(String.valueOf(m_sTempPath)).append("Evaluator.java").toString())).createNewFile() || (new File(new StringBuffer(String.valueOf(m_sTempPath)).append("Evaluator.java").toString())).canWrite()) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {			
		}
		
		return false;	
	}
	
	public static URL[] getTempURL() throws Exception {
		if (m_oTempUrl == null) {
			try {
				m_oTempUrl = new URL[]{new URL(new StringBuffer("file:").append(getTempPath()).toString())};
			} catch (MalformedURLException e) {
				// ignore
			}	
		} 
		return m_oTempUrl;			
	}	
	
	public static void generateEvalClass(Model model, boolean ode) throws IOException{
		deleteOldFiles("Evaluator");		
		// write the java-code for this model
		File file = new File(new StringBuffer(String.valueOf(getTempPath())).append("Evaluator.java").toString());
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
		
		compile(new StringBuffer(String.valueOf(getTempPath())).append("Evaluator.java").toString());
		
		// load evaluator class and create instance
		try {
			URLClassLoader loader = new URLClassLoader(getTempURL());
			EvalIF eval = (EvalIF) loader.loadClass("Evaluator").newInstance();			
			model.setEvaluator(eval);
		} catch (Exception e){
			throw new IOException(new StringBuffer("Couldn't load Evaluator class: ").append(e.getMessage()).toString());
		}
	}
	
	public static void generateJacobClass(Model model, boolean ode, String[][] derivatives) throws IOException{
		deleteOldFiles("Jacob");
		// write the java-code for this model
		File file = new File(new StringBuffer(String.valueOf(getTempPath())).append("Jacob.java").toString());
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
		
		compile(new StringBuffer(String.valueOf(getTempPath())).append("Jacob.java").toString());
		
		// load jacobian class and create instance
		try {
			URLClassLoader loader = new URLClassLoader(getTempURL());
			JacobIF jacob = (JacobIF) loader.loadClass("Jacob").newInstance();			
			model.setJacobian(jacob);
		} catch (Exception e){
			throw new IOException(new StringBuffer("Couldn't load Jacob class: ").append(e.getMessage()).toString());
		}
	}	
			
	public static void generateEvalAndJacobClass(Model model, boolean ode, String[][] derivatives) throws IOException{
		deleteOldFiles("JacobEval");
		// write the java-code for this model
		File file = new File(new StringBuffer(String.valueOf(getTempPath())).append("JacobEval.java").toString());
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
		
		compile(new StringBuffer(String.valueOf(getTempPath())).append("JacobEval.java").toString());
		
		// load combined evaluator/jacobian class and create instances
		try {
			URLClassLoader loader = new URLClassLoader(getTempURL());
			JacobIF jacob = (JacobIF) loader.loadClass("JacobEval").newInstance();			
			EvalIF eval = (EvalIF) loader.loadClass("JacobEval").newInstance();			
			model.setJacobian(jacob);
			model.setEvaluator(eval);
		} catch (Exception e){
			throw new IOException(new StringBuffer("Couldn't load JacobEval class: ").append(e.getMessage()).toString());
		}
	}						

	// tries to compile the given file
	private static void compile(String javaFile) throws IOException{
		File oTemp = new File(javaFile);
		if(!oTemp.canRead()){
		  throw new IOException(new StringBuffer("File '").append(javaFile).append("' could not be found.").toString());
	   }
		
		double t0,t1;
		t0 = System.currentTimeMillis();
		Exec.exec(getCommandString(javaFile));
		t1 = System.currentTimeMillis();
	}
	
	private static void deleteOldFiles(String sFileBaseName) {
		// clean up old files		
	   try {
	   	File i = new File(new StringBuffer(String.valueOf(getTempPath())).append(sFileBaseName).append(".java").toString());
			i.delete();
	   } catch (Exception e) {
			// ignore
	   }	
		
	   try {
		   File i = new File(new StringBuffer(String.valueOf(getTempPath())).append(sFileBaseName).append(".class").toString());
		   i.delete();
	   } catch (Exception e) {
			// ignore
	   }		
	}
	
	private static void writeParameters(BufferedWriter bw, Model model, boolean ode) throws IOException{
		for(int i=0; i<model.getAllParameter().size();i++){
			if (model.getAllParameter().get(i) instanceof Parameter) {
			   line = new StringBuffer("double p").append(i).append("=").append(((Parameter)model.getAllParameter().get(i)).getValue()).append(";").toString();
			} else if (ode) {
				line = new StringBuffer("double p").append(i).append("=").append(((Species)model.getAllParameter().get(i)).getInitialConcentration()).append(";").toString();
			} else {
			   line = new StringBuffer("double p").append(i).append("=").append(((Species)model.getAllParameter().get(i)).getInitialAmount()).append(";").toString();			
			}
			bw.write(line);bw.newLine();
		}
		
		for(int i=0; i<model.getBoundaryTrueSpecies().length; i++){
			if (ode) {
				line = new StringBuffer("double s").append(i).append("=").append(model.getBoundaryTrueSpecies()[i].getInitialConcentration()).append(";").toString();
			} else {
			   line = new StringBuffer("double s").append(i).append("=").append(model.getBoundaryTrueSpecies()[i].getInitialAmount()).append(";").toString();			
			}			
			bw.write(line);bw.newLine();			
		}
		
		line = new StringBuffer("double[] reaction = new double[").append(model.get_javaReadableReactionRates().length).append("];").toString();
		bw.write(line);bw.newLine();
	}	
	
	private static void writeGetReactionRateMethod_1(BufferedWriter bw) throws IOException{
		line = "public double getReactionRate(int reac){";bw.write(line);bw.newLine();
		line = "return reaction[reac];}";bw.write(line);bw.newLine();
	}	
	
	private static void writeGetReactionRateMethod_2(BufferedWriter bw, Model model) throws IOException{
		line = "public double getReactionRate(int reac, double[] y){";bw.write(line);bw.newLine();
		line = "switch(reac){";bw.write(line);bw.newLine();
		for(int i=0; i<model.getReaction().length; i++){
			if(i<model.getReaction().length-1)
				line = new StringBuffer("case ").append(i).append(": return ").append(model.get_javaReadableReactionRates()[i]).append(";").toString();
			else
				line = new StringBuffer("default: return ").append(model.get_javaReadableReactionRates()[i]).append(";").toString();
			bw.write(line);bw.newLine();
		}
		line = "}}";bw.write(line);bw.newLine();		
	}
	
	private static void writeGetPropensityMethod(BufferedWriter bw, Model model) throws IOException{
		line = "public double getPropensity(int reac, double[] y){";bw.write(line);bw.newLine();
		line = "switch(reac){";bw.write(line);bw.newLine();
		for(int i=0; i<model.getReaction().length; i++){
			if(i<model.getReaction().length-1)
				line = new StringBuffer("case ").append(i).append(": return ").append(model.get_javaReadableReactionRates()[i]).append(";").toString();
			else
				line = new StringBuffer("default: return ").append(model.get_javaReadableReactionRates()[i]).append(";").toString();
			bw.write(line);bw.newLine();
		}
		line = "}}";bw.write(line);bw.newLine();		
	}	
	
	private static void writeEvalMethod(BufferedWriter bw, Model model) throws IOException{
		line = "public double[] eval(double[] y, double x){";bw.write(line);bw.newLine();
		line = "double[] r = new double[y.length];";bw.write(line);bw.newLine();
		for(int i=0; i<model.get_javaReadableReactionRates().length; i++){
			line = new StringBuffer("reaction[").append(i).append("]=").append(model.get_javaReadableReactionRates()[i]).append(";").toString();
			bw.write(line);bw.newLine();
		}		
		for(int i=0; i<model.getN().getRowDimension(); i++){
			line = new StringBuffer("r[").append(i).append("]=0").toString();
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
				line = new StringBuffer("public double get_").append(i).append("_").append(ii).append("(double[] y){").toString();
				bw.write(line);bw.newLine();
				
			   line = new StringBuffer("return ").append(derivatives[i][ii]).append(";}").toString();						
				bw.write(line);bw.newLine();						
			}
		}
		
		line = "public double[][] get_SpeciesElasticityCoefficients(double[] y){";
		bw.write(line);bw.newLine();
		
		line = new StringBuffer("double[][] r = new double[").append(derivatives.length).append("]").append("[").append(derivatives[0].length).append("];").toString();

		bw.write(line);bw.newLine();
		
		for(int i=0; i<derivatives.length; i++){
			for(int ii=0; ii<derivatives[0].length; ii++){
				line = new StringBuffer("r[").append(i).append("]").append("[").append(ii).append("]=").append("get_").append(i).append("_").append(ii).append("(y);").toString();
				bw.write(line);bw.newLine();
			}
		}
		
		line = "return r;}";
		bw.write(line);bw.newLine();		
	}

}
