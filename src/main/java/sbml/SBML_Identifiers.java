/*
 * Holds the exact element and attribute names that SBML_Reader passes to JDOM lookups when it
 * walks a parsed SBML document. Because the class extends SBML_Reader, that class's public static
 * load and getSBML methods can also be called through this name.
 */
package sbml;

/**
 * Contains string constants for identifying XML elements and attributes in
 * SBML.
 */
public class SBML_Identifiers extends SBML_Reader {
    public static final String MODEL = "model";
    public static final String NAME = "name";
    public static final String ID = "id";

    /**
     * Each listOf name is a container element under the model element, and the reader builds its
     * arrays from that container's child elements.
     */
    public static final String listOfFunctionDefinitions = "listOfFunctionDefinitions";
    public static final String listOfUnitDefinitions = "listOfUnitDefinitions";
    
    public static final String listOfCompartments = "listOfCompartments";
    public static final String listOfSpecies = "listOfSpecies";
    public static final String listOfParameters = "listOfParameters";
    public static final String listOfRules = "listOfRules";
    public static final String listOfReactions = "listOfReactions";

    public static final String OUTSIDE = "outside";
    public static final String VOLUME = "volume";
    public static final String COMPARTMENT = "compartment";
    public static final String INITIAL_AMOUNT = "initialAmount";
    public static final String BOUNDARY_CONDITION = "boundaryCondition";
    public static final String CHARGE = "charge";

    public static final String listOfReactants = "listOfReactants";
    public static final String listOfProducts = "listOfProducts";
    public static final String KINETIC_LAW = "kineticLaw";
    public static final String REVERSIBLE = "reversible";
    public static final String FAST = "fast";

    /**
     * Reactant and product references are read from the SPECIES attribute first, and SPECIE is
     * used only when SPECIES is absent.
     */
    public static final String SPECIE = "specie";
    public static final String SPECIES = "species";
    public static final String STOICHIOMETRY = "stoichiometry";
    /**
     * DENOMINATOR divides STOICHIOMETRY, so stoichiometry "3" with denominator "2" is read as 1.5.
     */
    public static final String DENOMINATOR = "denominator";
    public static final String FORMULA = "formula";
    public static final String TIME_UNITS = "timeUnits";
    public static final String SUBSTANCE_UNITS = "substanceUnits";
    public static final String VALUE = "value";
    public static final String UNITS = "units";
}
