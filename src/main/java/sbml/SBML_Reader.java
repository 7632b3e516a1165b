/*
 * Turns SBML text into a Model with JDOM. load(String) first tries to convert the text to level 1
 * through the SBW NOM service, then parses it the same way as load(File). The Reader overload
 * checks that the root namespace is the level 1 namespace and collects the children of each listOf
 * container under the model element. It then passes the compartment, species, parameter and
 * reaction lists to extract helpers that build the arrays for the Model constructor. Missing
 * attributes get fixed defaults such as empty strings, NaN or a MIN_VALUE sentinel.
 */
package sbml;

import edu.caltech.sbw.Module;
import edu.caltech.sbw.SBW;
import edu.caltech.sbw.Service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import model.Compartment;
import model.KineticLaw;
import model.Model;
import model.Parameter;
import model.Reaction;
import model.Species;
import model.SpeciesReference;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import sbw.NomInterface;

public class SBML_Reader {
    /**
     * Reads the file one line at a time and appends "\n" after every line, including the last, so
     * a file holding "a\r\nb" comes back as "a\nb\n" and an empty file comes back as "".
     */
    public static String getSBML(File aFile) throws IOException {
        String sbml = "";
        FileReader fileReader;
        BufferedReader bufferedReader;
        fileReader = new FileReader(aFile);
        bufferedReader = new BufferedReader(fileReader);
        String line = bufferedReader.readLine();
        while (line != null) {
            sbml += line + "\n";
            line = bufferedReader.readLine();
        }
        bufferedReader.close();
        return sbml;
    }

    /**
     * Nothing on this path converts the model to level 1, so the file must already use the level 1
     * namespace or the Reader overload throws.
     */
    public static Model load(File aFile) throws Exception {
        return load(new FileReader(aFile));
    }

    /**
     * Every child lookup below uses the root element's namespace, so elements in any other
     * namespace are treated as absent.
     */
    static Model load(Reader oReader) throws Exception {
        List listOfFunctionDefinitions = null;
        List listOfUnitDefinitions = null;
        List listOfCompartments = null;
        List listOfSpecies = null;
        List listOfParameters = null;
        List listOfRules = null;
        List listOfReactions = null;
        
        SAXBuilder builder = new SAXBuilder();
        // Every external entity or DTD reference resolves to empty input, so the parser reads
        // nothing from outside the given text.
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        try {
        	Document doc = builder.build(oReader);
            Element root = doc.getRootElement();
            Namespace ns = root.getNamespace();
            // If there is no model element in the root namespace, getChild returns null and the
            // next line throws a NullPointerException, which neither catch clause below handles.
            Element child = root.getChild(SBML_Identifiers.MODEL,ns);
            String name = child.getAttributeValue(SBML_Identifiers.NAME);
            
        	// JDOM Namespace equality compares only the URI, so the prefix used in the document
        	// does not matter.
        	if (isLevel1(ns)) {
		        if (child.getChild(SBML_Identifiers.listOfFunctionDefinitions,ns) != null) {
		            listOfFunctionDefinitions =  child.getChild(SBML_Identifiers.listOfFunctionDefinitions,ns).getChildren();
		        }
		        if (child.getChild(SBML_Identifiers.listOfUnitDefinitions,ns) != null) {
		            listOfUnitDefinitions =  child.getChild(SBML_Identifiers.listOfUnitDefinitions,ns).getChildren();
		        }
		        if (child.getChild(SBML_Identifiers.listOfCompartments,ns) != null) {
                    listOfCompartments =  child.getChild(SBML_Identifiers.listOfCompartments,ns).getChildren();
                }
		        if (child.getChild(SBML_Identifiers.listOfSpecies,ns) != null) {
                    listOfSpecies =  child.getChild(SBML_Identifiers.listOfSpecies,ns).getChildren();
                }
		        if (child.getChild(SBML_Identifiers.listOfParameters,ns) != null) {
                    listOfParameters =  child.getChild(SBML_Identifiers.listOfParameters,ns).getChildren();
                }
		        if (child.getChild(SBML_Identifiers.listOfRules,ns) != null) {
                    listOfRules =  child.getChild(SBML_Identifiers.listOfRules,ns).getChildren();
                }
		        if (child.getChild(SBML_Identifiers.listOfReactions,ns) != null) {
                    listOfReactions =  child.getChild(SBML_Identifiers.listOfReactions,ns).getChildren();
                }
		       
		        // Each helper returns null for a null list, so a model without a listOfParameters
		        // element gets a null parameters array rather than an empty one.
		        Compartment[] compartments = extractCompartments(listOfCompartments);
		        Species[] species = extractSpecies(listOfSpecies);
		        Parameter[] parameters = extractParameters(listOfParameters);
		        Reaction[] reactions = extractReactions(listOfReactions);

                Model model = new Model(name, compartments, species, parameters, reactions);

                return model;            		
            } else {
            	throw new IllegalArgumentException("Currently only SBML level 1 is supported.");
            }
       } catch (JDOMException e) {
           throw new IllegalArgumentException("Couldn't parse SBML file: " + e.getMessage());
       } catch (IOException e) {
           throw new IllegalArgumentException("Couldn't read SBML file: " + e.getMessage());
       }
    }

    /**
     * Looks up the SBW module and its NOM service and asks it to convert the text to level 1. Any
     * exception during lookup or conversion is only reported on stderr, and the unconverted text
     * is then parsed, which succeeds only if it is already level 1.
     */
    public static Model load(String sbml) throws Exception {
        String sModel = sbml;
        try {
            Module oNomModule = SBW.getModuleInstance("edu.caltech.NOMClipboard");
            Service service = oNomModule.findServiceByName("NOM");
            NomInterface oNom = (NomInterface) service.getServiceObject(NomInterface.class);
            sModel = oNom.convertLevel2ToLevel1Impl(sbml);
        } catch (Exception e) {
           System.err.println("Couldn't find NOM ... Can load only SBML level 1 models.");
        }
        return load(new StringReader(sModel));
    }

    private static boolean isLevel1(Namespace ns) {
    	if (ns.equals(Namespace.getNamespace("http://www.sbml.org/sbml/level1"))) {
			return true;
		} else {
			return false;
		}   	
    }
    
    /**
     * Builds one Reaction per element, in list order. The namespace comes from the first element,
     * so a present but empty list throws IndexOutOfBoundsException at list.get(0).
     */
    private static Reaction[] extractReactions(List list) throws Exception {
    	if (list == null)
    		return null;
    	
    	SpeciesReference[] reactants = null;
        SpeciesReference[] products = null;
    	List listOfReactants = null;
        List listOfProducts = null;
        
    	Namespace ns = ((Element)list.get(0)).getNamespace();
		Reaction[] reaction = new Reaction[list.size()];
		KineticLaw kineticLaw = null;
		String name;
		String specName;
		double stoi;
		for(int i = 0; i < reaction.length; i++) {
			// reset per-reaction data so nothing carries over from the previous reaction
			reactants = null;
			products = null;
			kineticLaw = null;
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME) != null)
				name = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME);
			else
				name = "";
			// Both lists are set again for every reaction, so one reaction's reactants or products
			// are never reused for the next.
			if (((Element)list.get(i)).getChild(SBML_Identifiers.listOfReactants,ns) != null)
				listOfReactants = ((Element)list.get(i)).getChild(SBML_Identifiers.listOfReactants,ns).getChildren();
			else
				listOfReactants = null;
			if (((Element)list.get(i)).getChild(SBML_Identifiers.listOfProducts,ns) != null)
				listOfProducts = ((Element)list.get(i)).getChild(SBML_Identifiers.listOfProducts,ns).getChildren();
			else
				listOfProducts = null;
			
			// When the container is absent, reactants stays null instead of becoming an empty
			// array.
			if (listOfReactants != null) {
				reactants = new SpeciesReference[listOfReactants.size()];
				for (int ii = 0; ii < listOfReactants.size(); ii++) {
					// If neither species attribute is present, specName is null and that null goes
					// into the SpeciesReference.
					if (((Element)listOfReactants.get(ii)).getAttributeValue(SBML_Identifiers.SPECIES) != null)
						specName = ((Element)listOfReactants.get(ii)).getAttributeValue(SBML_Identifiers.SPECIES);
					else
						specName = ((Element)listOfReactants.get(ii)).getAttributeValue(SBML_Identifiers.SPECIE);
					// A missing stoichiometry counts as 1, so a denominator of "2" on its own
					// gives 0.5. A non-numeric value throws NumberFormatException.
					if (((Element)listOfReactants.get(ii)).getAttributeValue(SBML_Identifiers.STOICHIOMETRY) != null)
						stoi = Double.parseDouble(((Element)listOfReactants.get(ii)).getAttributeValue(SBML_Identifiers.STOICHIOMETRY));
					else
						stoi = 1;
					if (((Element)listOfReactants.get(ii)).getAttributeValue(SBML_Identifiers.DENOMINATOR) != null)
						stoi = stoi / Double.parseDouble(((Element)listOfReactants.get(ii)).getAttributeValue(SBML_Identifiers.DENOMINATOR));
					reactants[ii] = new SpeciesReference(specName, stoi);	
				}
			}
			// Products follow the same rules as reactants: the species name falls back to the
			// older attribute, stoichiometry defaults to 1, and it is divided by the denominator
			// when one is given.
			if (listOfProducts != null) {
				products = new SpeciesReference[listOfProducts.size()];
				for (int ii = 0; ii < listOfProducts.size(); ii++) {
					if (((Element)listOfProducts.get(ii)).getAttributeValue(SBML_Identifiers.SPECIES) != null)
						specName = ((Element)listOfProducts.get(ii)).getAttributeValue(SBML_Identifiers.SPECIES);
					else
						specName = ((Element)listOfProducts.get(ii)).getAttributeValue(SBML_Identifiers.SPECIE);
					if (((Element)listOfProducts.get(ii)).getAttributeValue(SBML_Identifiers.STOICHIOMETRY) != null)
						stoi = Double.parseDouble(((Element)listOfProducts.get(ii)).getAttributeValue(SBML_Identifiers.STOICHIOMETRY));
					else
						stoi = 1;
					if (((Element)listOfProducts.get(ii)).getAttributeValue(SBML_Identifiers.DENOMINATOR) != null)
						stoi = stoi / Double.parseDouble(((Element)listOfProducts.get(ii)).getAttributeValue(SBML_Identifiers.DENOMINATOR));
					products[ii] = new SpeciesReference(specName, stoi);	
				}
			}
			boolean reversible;
			// A missing reversible attribute means true. When the attribute is present, only the
			// exact string "true" gives true, so "True" or "1" gives false.
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.REVERSIBLE) != null) {
				if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.REVERSIBLE).equals("true"))
					reversible = true;
				else
					reversible = false;
			} else
				reversible = true;
			boolean fast;
			// A missing fast attribute means false, and as with reversible only the exact string
			// "true" sets it.
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.FAST) != null) {
				if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.FAST).equals("true"))
					fast = true;
				else
					fast = false;
			} else
				fast = false;
			
			// The kinetic law is optional, and a reaction without one gets a null kineticLaw. When
			// it is present, its units and formula default to empty strings.
			if (((Element)list.get(i)).getChild(SBML_Identifiers.KINETIC_LAW, ns) != null) {
                Element sbmlKineticLaw = ((Element)list.get(i)).getChild(SBML_Identifiers.KINETIC_LAW, ns);
                String timeUnits = "";
                String substanceUnits = "";
                String formula = "";
                Parameter[] localParameters = null;
                if (sbmlKineticLaw.getAttributeValue(SBML_Identifiers.TIME_UNITS) != null )
                	timeUnits = sbmlKineticLaw.getAttributeValue(SBML_Identifiers.TIME_UNITS);
                if (sbmlKineticLaw.getAttributeValue(SBML_Identifiers.SUBSTANCE_UNITS) != null )
                	substanceUnits = sbmlKineticLaw.getAttributeValue(SBML_Identifiers.SUBSTANCE_UNITS);
                if (sbmlKineticLaw.getAttributeValue(SBML_Identifiers.FORMULA) != null )
                	formula = sbmlKineticLaw.getAttributeValue(SBML_Identifiers.FORMULA);
                // Local parameters are parsed by the same helper as model parameters, so they get
                // the same defaults. They stay null when the kinetic law has no listOfParameters.
                if (sbmlKineticLaw.getChild(SBML_Identifiers.listOfParameters, ns) != null )
                	localParameters = extractParameters(sbmlKineticLaw.getChild(SBML_Identifiers.listOfParameters, ns).getChildren());
                kineticLaw = new KineticLaw(timeUnits,substanceUnits,localParameters,formula);
            }
			reaction[i] = new Reaction(name, reactants, products, reversible, fast, kineticLaw);
		}
		return reaction;
    }
    
    /**
     * The name, units and outside attributes default to empty strings, and a missing volume
     * becomes NaN. A volume that is present but non-numeric throws NumberFormatException.
     */
    private static Compartment[] extractCompartments(List list) throws Exception {
    	if (list == null)
			return null;
		Compartment[] compartment = new Compartment[list.size()];
		String name;
		String units;
		String outside;
		double volume;
		for(int i = 0; i < compartment.length; i++) {
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME) != null)
				name = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME);
			else
				name = "";
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.UNITS) != null)
				units = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.UNITS);
			else
				units = "";
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.OUTSIDE) != null)
				outside = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.OUTSIDE);
			else
				outside = "";
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.VOLUME) != null)
				volume = Double.parseDouble(((Element)list.get(i)).getAttributeValue(SBML_Identifiers.VOLUME));
			else
				volume = Double.NaN;
			compartment[i] = new Compartment(name, units, outside, volume);
		}
        return compartment;    	
    }
    
    /**
     * Used for both model parameters and kinetic law parameters. The name and units default to
     * empty strings.
     */
    private static Parameter[] extractParameters(List list) throws Exception {
    	if (list == null)
			return null;
		Parameter[] parameter = new Parameter[list.size()];
		String name;
		String units;
		double value;
		for(int i = 0; i < parameter.length; i++) {
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME) != null)
				name = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME);
			else
				name = "";
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.UNITS) != null)
				units = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.UNITS);
			else
				units = "";
			// A missing value becomes Double.MIN_VALUE, the smallest positive double (about
			// 4.9e-324), not a negative number.
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.VALUE) != null)
				value = Double.parseDouble(((Element)list.get(i)).getAttributeValue(SBML_Identifiers.VALUE));
			else
				value = Double.MIN_VALUE;
			parameter[i] = new Parameter(name, units, value);
		}
        return parameter;    	
    }
    
    private static Species[] extractSpecies(List list) throws Exception {
    	if (list == null)
			return null;
		Species[] species = new Species[list.size()];
		String name;
		String compartment;
		String units;
		double initialAmount;
		int charge;
		boolean boundaryCondition;
		for(int i = 0; i < species.length; i++) {
			// The name attribute is preferred, then id, then an empty string.
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME) != null)
				name = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.NAME);
			else if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.ID) != null)
				name = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.ID);
			else
				name = "";
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.COMPARTMENT) != null)
				compartment = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.COMPARTMENT);
			else
				compartment = "";
			// Species units default to "moles", unlike compartments and parameters, where missing
			// units become an empty string.
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.UNITS) != null)
				units = ((Element)list.get(i)).getAttributeValue(SBML_Identifiers.UNITS);
			else
				units = "moles";
			// A missing initialAmount becomes NaN and a missing charge becomes Integer.MIN_VALUE.
			// A charge that is present must parse as an int or Integer.parseInt throws.
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.INITIAL_AMOUNT) != null)
				initialAmount = Double.parseDouble(((Element)list.get(i)).getAttributeValue(SBML_Identifiers.INITIAL_AMOUNT));
			else
				initialAmount = Double.NaN;
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.CHARGE) != null)
				charge= Integer.parseInt(((Element)list.get(i)).getAttributeValue(SBML_Identifiers.CHARGE));
			else
				charge = Integer.MIN_VALUE;
			// The boundary condition is true only when the attribute is the exact string "true". A
			// missing attribute or any other value gives false.
			if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.BOUNDARY_CONDITION) != null) {
				if (((Element)list.get(i)).getAttributeValue(SBML_Identifiers.BOUNDARY_CONDITION).equals("true"))
					boundaryCondition = true;
				else
					boundaryCondition = false;
			} else
				boundaryCondition = false;
			species[i] = new Species(name,compartment,units,initialAmount,boundaryCondition,charge);
		}
        return species;    	
    }
}
