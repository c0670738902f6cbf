/*
 * Configuration holder naming a bean property and the tag to write it under.
 * BeanSerializer.addAttributeMapping resolves the property to its getter and pairs that getter
 * with tagName.
 */
package zalsaren.framework.strutsacube.serializer;

public class AttributeMappingConfig {

	private String property;
	private String tagName;
	private String itemTagName;

	public String getProperty() {
		return property;
	}
	
	public void setProperty(String property) {
		this.property = property;
	}
	
	public String getItemTagName() {
		return itemTagName;
	}
	
	public void setItemTagName(String itemTagName) {
		this.itemTagName = itemTagName;
	}
	
	public String getTagName() {
		return tagName;
	}
	
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	

	
}
