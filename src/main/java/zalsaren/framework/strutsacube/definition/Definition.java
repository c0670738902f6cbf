package zalsaren.framework.strutsacube.definition;

/**
 * Une action du fichier struts-config.xml : son path et sa feuille de style.
 */
public class Definition
{
  /**
   * The fields are public and path has no getter, so readers take path from the field itself.
   */
  public String path;
  public String styleSheet;

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getStyleSheet()
  {
    return styleSheet;
  }

  public void setStyleSheet(String styleSheet)
  {
    this.styleSheet = styleSheet;
  }
}
