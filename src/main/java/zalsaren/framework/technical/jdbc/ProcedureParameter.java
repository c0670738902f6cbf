/*
 * Mutable holder for one stored-procedure argument: its value, its direction (the TYPE_IN,
 * TYPE_OUT and TYPE_IN_OUT codes), its SQL kind (the TYPE_SQL_* codes) and two names kept as
 * strings.
 */
package zalsaren.framework.technical.jdbc;

/*PROPRIETES*/
public class ProcedureParameter 
{
	private Object 	param = null;
	/**
	 * -1 means not set, but the constructor always overwrites both, and nothing checks them
	 * against the constants below.
	 */
	private int 	type = -1, typeSQL=-1;
	private String	structName = null, className = null;
	
	public final static int TYPE_IN 	 = 0;
	public final static int TYPE_OUT 	 = 1;
	public final static int TYPE_IN_OUT  = 2;
	
	/**
	 * These kind codes reuse the values 0 to 2 of the direction codes, so passing type and typeSQL
	 * in swapped order cannot be detected.
	 */
	public final static int TYPE_SQL_STANDARD	= 0;
	public final static int TYPE_SQL_CURSOR		= 1;
	public final static int TYPE_SQL_STRUCT		= 2;
	public final static int TYPE_SQL_COLLECTION	= 3;
	
	/*
	 * FONCTION		: constructeur
	 */
	public ProcedureParameter(Object param, int type, int typeSQL, String structName, String className)
	{
		this.param 		= param;
		this.type 		= type;
		this.typeSQL	= typeSQL;
		this.structName = structName;
		this.className	= className;
	}



	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public Object getParam() {
		return param;
	}
	public void setParam(Object param) {
		this.param = param;
	}
	public String getStructName() {
		return structName;
	}
	public void setStructName(String structName) {
		this.structName = structName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}


	public int getTypeSQL() {
		return typeSQL;
	}


	public void setTypeSQL(int typeSQL) {
		this.typeSQL = typeSQL;
	}
	
}
