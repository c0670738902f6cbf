/*
 * Holds one error as a serializable value object: an error code, two parameter strings and three
 * boolean flags, with plain getters and setters and a bracketed text form. Nothing is validated,
 * so any field may be null.
 */
package zalsaren.framework.vo;

import java.io.Serializable;

/**
 * Erreur contenant des paramètres
 * 
 */
public class ErrorVO implements Serializable
{
	/**
	 * Fixed version id, so instances serialized earlier still deserialize; changing it makes
	 * reading older streams fail.
	 */
	private static final long serialVersionUID = 1L;

	private String cd_error;
	private String lst_paramLabel;
	private String lst_paramNota;
	private boolean bl_mailto;
	private boolean bl_faq;
	private boolean bl_help;

	/**
	 * Leaves every string null and every flag false until setters are called.
	 */
	public ErrorVO()
	{
		
	}

	/**
	 * Goes through the setters, so any logic later added to them also applies here.
	 */
	public ErrorVO(String cd_error, String lst_paramLabel, String lst_paramNota, boolean bl_mailto, boolean bl_faq, boolean bl_help)
	{
		this.setCdError(cd_error);
		this.setParamLabel(lst_paramLabel);
		this.setParamNota(lst_paramNota);
		this.setMailTo(bl_mailto);
		this.setFaq(bl_faq);
		this.setHelp(bl_help);
	}

	public String getCdError()
	{
		return this.cd_error;
	}

	public String getParamLabel()
	{
		return this.lst_paramLabel;
	}

	public String getParamNota()
	{
		return this.lst_paramNota;
	}

	public boolean getMailTo()
	{
		return this.bl_mailto;
	}

	public boolean getFaq()
	{
		return this.bl_faq;
	}

	public boolean getHelp()
	{
		return this.bl_help;
	}

	public void setCdError(String cd_error)
	{
		this.cd_error = cd_error;
	}

	public void setParamLabel(String lst_paramLabel)
	{
		this.lst_paramLabel = lst_paramLabel;
	}

	public void setParamNota(String lst_paramNota)
	{
		this.lst_paramNota = lst_paramNota;
	}

	public void setMailTo(boolean bl_mailto)
	{
		this.bl_mailto = bl_mailto;
	}

	public void setFaq(boolean bl_faq)
	{
		this.bl_faq = bl_faq;
	}

	public void setHelp(boolean bl_help)
	{
		this.bl_help = bl_help;
	}

	/**
	 * Null fields print as "null", e.g. "[ CdErreur = null, ParamLibelle = null, ... ]".
	 */
	public String toString()
	{
		return "[ CdErreur = " + getCdError() +
				", ParamLibelle = " + getParamLabel() +
				", ParamNota = " + getParamNota() +
				", MailTo = " + getMailTo() +
				", Faq = " + getFaq() +
				", Aide = " + getHelp() + " ]";
	}


}
