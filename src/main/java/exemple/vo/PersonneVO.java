package exemple.vo;

import java.io.Serializable;

/**
 * Personne décrite par les paramètres de la requête de l'exemple.
 */
public class PersonneVO implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String nom;
	private int age;

	public PersonneVO(String nom, int age) {
		this.nom = nom;
		this.age = age;
	}

	public String getNom() {
		return nom;
	}

	public int getAge() {
		return age;
	}
}
