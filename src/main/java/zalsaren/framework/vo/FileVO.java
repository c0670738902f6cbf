package zalsaren.framework.vo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class FileVO implements Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** Nom du fichier. */
	private String				fichier;

	/** Extention du fichier. */
	private String				extention;

	/** Type du fichier. */
	private String				contentType;

	/** Flux permettant d accéder à la donnée brute. */
	private InputStream			fluxDonnees;

	/** Taille du flux en octet. */
	private int					taille;
	
	/** Constructeur par défaut. */
	public FileVO() {
	}

	/**
	 * Constructeur.
	 * 
	 * @param _nomFichier
	 *            Nom du fichier.
	 */
	public FileVO(String _nomFichier) {

		// Goes through the setter so the content type and extention are derived from the name.
		setFichier(_nomFichier);
	}

	/**
	 * @return Returns the contentType.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            The contentType to set.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return Returns the extention.
	 */
	public String getExtention() {
		return extention;
	}

	/**
	 * @param extention
	 *            The extention to set.
	 */
	public void setExtention(String extention) {
		this.extention = extention;
	}

	/**
	 * @return Returns the fichier.
	 */
	public String getFichier() {
		return fichier;
	}

	/**
	 * Sets the file name, and derives its content type and extention from it.
	 * 
	 * @param fichier
	 *            The fichier to set.
	 */
	public void setFichier(String fichier) {
		this.fichier = fichier;

		// Used when the name is null or matches none of the suffixes below.
		String contentType = new String("multipart/binary");
		// A null name leaves the previous extention in place but still resets the content type to
		// the default.
		if (fichier != null) {
			// Each test matches the suffix anywhere after the first character, so "x.docx" counts
			// as ".doc", and a name starting with the suffix, such as ".pdf", does not match. When
			// several match, the last test wins: "a.pdf.zip" gets multipart/x-zip.
			if (fichier.indexOf(".pdf") > 0)
				contentType = new String("application/pdf");

			if (fichier.indexOf(".rtf") > 0)
				contentType = new String("application/rtf");

			if (fichier.indexOf(".doc") > 0)
				contentType = new String("application/msword");

			if (fichier.indexOf(".xls") > 0)
				contentType = new String("application/x-excel");

			if (fichier.indexOf(".zip") > 0)
				contentType = new String("multipart/x-zip");

			if (fichier.indexOf(".ppt") > 0 || fichier.indexOf(".pps") > 0)
				contentType = new String("application/vnd.ms-powerpoint");

			if (fichier.indexOf(".gif") > 0)
				contentType = new String("image/gif");

			if (fichier.indexOf(".jpg") > 0 || fichier.indexOf(".jpeg") > 0 || fichier.indexOf(".jpe") > 0)
				contentType = new String("image/jpeg");

			// With no dot, lastIndexOf gives -1, so the whole name becomes the extention.
			// "rapport.v2.pdf" gives "pdf".
			setExtention(fichier.substring(fichier.lastIndexOf('.') + 1));
		}
		setContentType(contentType);
	}

	/**
	 * @return the fluxDonnees
	 */
	public InputStream getFluxDonnees() {
		return fluxDonnees;
	}

	/**
	 * Sets the stream and records its available size.
	 * 
	 * @param fluxDonnees the fluxDonnees to set
	 */
	public void setFluxDonnees(InputStream fluxDonnees) {
		this.fluxDonnees = fluxDonnees;
		try {
			// available() counts only the bytes readable without blocking, which is not always the
			// full length. A null stream throws NullPointerException here.
			taille = fluxDonnees.available();
		} catch (IOException e) {
			taille = 0;
		}
	}

	/**
	 * @return the taille
	 */
	public int getTaille() {
		return taille;
	}

	/**
	 * @param taille the taille to set
	 */
	public void setTaille(int taille) {
		this.taille = taille;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "[ fichier = " + this.getFichier() +
				", extention = " + this.getExtention() +
				", contentType = " + this.getContentType() +
				" ]";
	}

}
