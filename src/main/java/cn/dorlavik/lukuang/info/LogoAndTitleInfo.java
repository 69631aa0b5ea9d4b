/*
 * Declares string getters for logo, name, id and type.
 */
package cn.dorlavik.lukuang.info;

public interface LogoAndTitleInfo {

	public abstract String getLogo();

	public abstract String getName();

	public abstract String getId();

	public abstract String getType();
	
}
