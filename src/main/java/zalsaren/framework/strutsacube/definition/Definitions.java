/*
 * Collects Definition objects in a map keyed by each one's path, beside a single separately set
 * definition that is not put in that map.
 */
package zalsaren.framework.strutsacube.definition;

import java.util.HashMap;

public class Definitions
{
  public Definition definition;
  public HashMap<String, Definition> definitions;
  
  public Definitions()
  {
    definitions = new HashMap<String, Definition>();
  }
  
  public HashMap<String, Definition> getDefinitions()
  {
    return this.definitions;
  }
  
  public void addDefinition(Definition def)
  {
    // A null definition is ignored, and a later definition with the same path replaces the earlier
    // one.
    if(def!=null)
      definitions.put(def.path, def);
  }
  
  public void setDefinition(Definition def)
  {
    this.definition = def;
  }
}
