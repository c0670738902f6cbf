package zalsaren.framework.technical.file;

import zalsaren.framework.exception.FileWrapperException;
import zalsaren.framework.exception.JDBCWrapperException;
import zalsaren.framework.technical.Configuration;
import zalsaren.framework.technical.ConfigurationManager;
import zalsaren.framework.technical.jdbc.JDBCWrapper;
import zalsaren.framework.technical.log.BuildLogger;
import zalsaren.framework.vo.FileVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;
import org.apache.log4j.Logger;

/**
 * Cette classe est un wrapper permettant de gérer des fichiers non textuels.
 * Typiquement il permet :
 * <p>
 * - de télécharger un fichier sur le site dans un emplacement décrit dans un
 * fichier de configuration,<br>
 * - de stocker un fichier téléchargé directement dans la base de données,<br>
 * - de renommer un fichier selon les besoins,<br>
 * - de stocker un fichier en base de donnée à partir d'un FileVO,<br>
 * - lire un fichier en base de données.
 * <p>
 * Pour toutes ces opérations, les méthodes FileWrapper.upload... sont à
 * utiliser pour uploader de fichier et FileWrapper.download... pour télécharger
 * de fichier.
 * 
 * Par exemple pour uploader un fichier depuis un navigateur et le stocker sur
 * le serveur d'applications il suffit d'utiliser le code suivant:
 * 
 * <pre>
 * FileWrapper fw = new FileWrapper();
 * 
 * fw.uploadFileInFile("photoChemin", request, TYPE_ECRASEMENT_FICHIER);
 * </pre>
 * 
 * <strong>Où :</strong><br>
 * <li>"photoChemin" est la clef d'accès contenue dans le fichier de
 * configuration</li> La méthode uploadFileInFile prend
 * différents paramètres voici la liste de ces paramètres :<br>
 * <li>String key => La clef d'accès contenu dans le fichier de configuration</li>
 * <li>HttpServletRequest request => la requête http multipart contenant le
 * fichier à uploader</li> <li>boolean overwrite =>
 * une valeur booléenne autorisant l'écrasement d'un fichier en doublon.</li>
 */
public class FileWrapper {

	/**
	 * Log4j (Logger).
	 */
	protected static Logger logger = BuildLogger.getLogger();
	/**
	 * Nom de la classe (utilisé dans les traces).
	 */
	private static final String THIS_CLASS = "[zalsaren.framework.technical.FileWrapper]";
	/**
	 * Corresponds au paramètre de configuration de l'outil (récupéré par le
	 * configurationService).
	 */
	protected static Configuration _configServer;
	/**
	 * Constante pour écraser un fichier en doublon.
	 */
	public static final boolean TYPE_ECRASEMENT_FICHIER = true;
	/**
	 * Constante empêchant d'écraser un fichier en doublon.
	 */
	public static final boolean TYPE_ECRASEMENT_IMPOSSIBLE = false;

	/**
	 * Constant determine Insert request
	 */
	public static final String UPLOAD_INSERT = "insert";
	/**
	 * Constant determine update request
	 */
	public static final String UPLOAD_UPDATE = "update";

	/**
	 * Initialise le wrapper
	 */
	public FileWrapper() {
		// The configuration is held in a static field, so each new FileWrapper replaces the
		// instance that all wrappers use.
		_configServer = ConfigurationManager
				.getInstance("file");
	}

	/**
	 * Vérifie que le chemin et le fichier existent bien.
	 * 
	 * @param chemin
	 *            java.lang.String
	 * @param fichier
	 *            java.lang.String
	 * @throws FileWrapperException si le chemin ou le fichier n'existe pas
	 */
	private void verifieFichier(String chemin, String fichier) throws FileWrapperException {
		File Ppath = new File(chemin);
		// The path is built by plain concatenation, so chemin must end with a separator to name a
		// file inside that directory.
		File file = new File(chemin + fichier);

		if (!Ppath.exists())
			throw new FileWrapperException("Erreur.FileWrapper.verifieFichier : Chemin inexistant (" + chemin + ")");
		else if (!file.exists()) {
			throw new FileWrapperException(
					"Erreur.FileWrapper.verifieFichier : fichier inexistant (" + chemin + fichier + ")");
		}
	}

	/**
	 * Récupère un fichier via un InputStream pour créer un FileVO
	 * contenant la donnée recherchée.
	 */
	/**
	 * Vérifie que le fichier désigné reste dans le répertoire du chemin.
	 * 
	 * @throws FileWrapperException si le fichier sort du répertoire
	 */
	private void verifieChemin(String chemin, String fichier) throws FileWrapperException {
		try {
			String repertoire = chemin;
			// If chemin does not end with a separator, its last part becomes a prefix of the file
			// name, so the check uses the parent directory as its base.
			if (!chemin.endsWith("/") && !chemin.endsWith(File.separator)) {
				File parent = new File(chemin).getParentFile();
				repertoire = (parent == null) ? "" : parent.getPath();
			}
			String base = new File(repertoire).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				// The trailing separator keeps a sibling such as "/data/up2" from passing as
				// inside "/data/up".
				base = base + File.separator;
			}
			// Canonical paths resolve ".." and symbolic links, so a name like "../x" is compared
			// by where it really ends up.
			String cible = new File(chemin + fichier).getCanonicalPath();
			if (!cible.startsWith(base)) {
				throw new FileWrapperException(
						"Erreur.FileWrapper.verifieChemin : fichier hors du chemin (" + fichier + ")");
			}
		} catch (IOException e) {
			throw new FileWrapperException("Erreur.FileWrapper.verifieChemin : " + e.getMessage(), e);
		}
	}

	/**
	 * The stream is stored as given, so reading it is left to the caller.
	 */
	private FileVO downloadFile(InputStream str, String nomFichier) {
		FileVO fichierRecherche = new FileVO();
		fichierRecherche.setFichier(nomFichier);
		fichierRecherche.setFluxDonnees(str);
		return (fichierRecherche);
	}
	
	/**
	 * à partir de l'objet request, récupère le InputStream du fichier
	 * téléchargé par le bouton file.(upload)
	 * 
	 * @return pour chaque fichier uploadé, son nom puis son flux
	 */
	private List uploadFile(HttpServletRequest request) throws FileWrapperException {
		boolean isMultipart = ServletFileUpload
				.isMultipartContent(new ServletRequestContext(request));
		List result = new ArrayList();
		if (isMultipart) {
			try {
				DiskFileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				// The factory defaults decide which items stay in memory and which are written to
				// temporary files.
				List items = upload.parseRequest(request);
				// Process the uploaded items
				Iterator iter = items.iterator();

				while (iter.hasNext()) {
					FileItem item = (FileItem) iter.next();
					if (item.isFormField()) {
						// les champs de formulaire sont ignorés
					} else {
						// getName() returns the name the client sent, which can include a full
						// client path.
						String fieldName = item.getName();
						// ne garde que le nom du fichier, sans le chemin du client
						int lastIndex = fieldName.lastIndexOf("/");
						if (lastIndex == -1) {
							// The backslash is tried only if no slash was found. For example,
							// "C:\dir\a.pdf" gives "a.pdf".
							lastIndex = fieldName.lastIndexOf("\\");
						}
						if (lastIndex == -1) {
							lastIndex = fieldName.lastIndexOf(":");
						}
						// The list stores two entries per file, name then stream, so file n has
						// its name at index 2n and its stream at 2n+1.
						result.add(fieldName.substring(lastIndex + 1));
						result.add(item.getInputStream());
					}
				}
			} catch (FileUploadException ex) {
				throw new FileWrapperException("Erreur.FileWrapper.uploadFile : " + ex.getMessage(), ex);
			}
			catch (IOException e) {
				throw new FileWrapperException("Erreur.FileWrapper.uploadFile : " + e.getMessage(), e);
			}
		} else {
			// A request that is not multipart fails here rather than returning an empty list.
			throw new FileWrapperException("Erreur.FileWrapper.uploadFile : Ceci n'est pas une requête multipart");
		}
		// The result can be empty when the request has only form fields. Callers that read index 0
		// or 1 then get an IndexOutOfBoundsException.
		return (result);
	}
	
	/**
	 * à partir de l'objet request, récupère le InputStream du fichier téléchargé par le bouton file.(upload)
	 * 
	 * @return un FileVO contenant le nom et le flux du dernier fichier uploadé,
	 *         ou null si la requête n'en contient aucun
	 */
	public FileVO getInfoFile(HttpServletRequest request) throws FileWrapperException {
		boolean isMultipart = ServletFileUpload.isMultipartContent(new ServletRequestContext(request));
		FileVO fileVO = null; 
		if (isMultipart) {
			try {
				DiskFileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				// Parse the request
				List items = upload.parseRequest(request);
				// Process the uploaded items
				Iterator iter = items.iterator();

				while (iter.hasNext()) {
					FileItem item = (FileItem) iter.next();
					if (item.isFormField()) {
						// les champs de formulaire sont ignorés
					} else { 
						String fieldName = item.getName();
						// ne garde que le nom du fichier, sans le chemin du client
						int lastIndex = fieldName.lastIndexOf("/");
						if (lastIndex == -1) {
							lastIndex = fieldName.lastIndexOf("\\");
						}
						if (lastIndex == -1) {
							lastIndex = fieldName.lastIndexOf(":");
						}
                        
						String fichier=fieldName.substring(lastIndex + 1);
						// Each file item replaces the previous one, so only the last uploaded file
						// is returned.
						fileVO = new FileVO();
						fileVO.setFichier(fichier);
						fileVO.setFluxDonnees(item.getInputStream());
						 
					}
				}

			} catch (FileUploadException ex) {
				throw new FileWrapperException(
						"Erreur.FileWrapper.uploadFile : " + ex.getMessage(),
						ex);
			}
			catch (IOException e) {
				throw new FileWrapperException("Erreur.FileWrapper.uploadFile : " + e.getMessage(), e);
			}
		} else {
			throw new FileWrapperException("Erreur.FileWrapper.uploadFile : Ceci n'est pas une requête multipart");
		}
		// The result is null when the request has only form fields.
		return fileVO;
	}

	/**
	 * Lit un fichier via les flux puis renvoie un InputStream dessus.
	 */

	private InputStream lectureFichier(String chemin, String fichier) throws FileWrapperException {
		InputStream fluxDonnees_courant = null;
		ByteArrayInputStream reponse = null;
		FileInputStream input = null;

		try {
			// vérification que le fichier est présent
			verifieChemin(chemin, fichier);
			verifieFichier(chemin, fichier);
			input = new FileInputStream(chemin + fichier);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// The buffer size comes from available(), and a single read() call fills it. The whole
			// file ends up copied into memory.
			try {
				byte buffer[] = new byte[input.available()];
				input.read(buffer);
				outputStream.write(buffer);
			} finally {
				input.close();
			}
			reponse = new ByteArrayInputStream((outputStream.toByteArray()));
		} catch (FileNotFoundException e) {
			throw new FileWrapperException( 
				"Erreur.FileWrapper.lectureFichier : " + e.getMessage(), e);
		}catch (FileWrapperException e1){
			// A FileWrapperException thrown by either check is wrapped a second time, so the
			// message carries both prefixes.
			throw new FileWrapperException( 
					"Erreur.FileWrapper.lectureFichier : " + e1.getMessage(), e1);
		}catch (IOException e2) {
			throw new FileWrapperException( 
					"Erreur.FileWrapper.lectureFichier : " + e2.getMessage(), e2);
		}
		return (reponse);
	}

	/**
	 * Écrit un fichier sur le disque dur à partir d'un InputStream.
	 */
	private void ecritureFichier(
		String chemin,
		String fichier,
		InputStream reStream,
		boolean typeEcrasementFichier)throws FileWrapperException 
		{
		// The target must resolve inside chemin before any directory or overwrite checks run.
		verifieChemin(chemin, fichier);
		File f = new File(chemin + fichier);

		byte buf[] = new byte[8192];

		File Ppath = new File(chemin);

		// Vérifie si le chemin existe
		if (!Ppath.exists()) {
			throw new FileWrapperException("Erreur.FileWrapper.ecritureFichier : Chemin " + chemin + " inexistant");
		}
		// Vérifie si l'on a les droits d'écriture
		else if (!Ppath.canWrite()) {
			throw new FileWrapperException("Erreur.FileWrapper.ecritureFichier : Vous n'avez pas les droits d'écriture");
		}
		// Vérifie que le fichier ne soit pas déja écrit
		File tmpFile = new File(chemin + fichier);
		// Without overwrite permission, an existing file stops the write before the input stream
		// is read.
		if (!(typeEcrasementFichier) && tmpFile.exists()) {
			throw new FileWrapperException(
				"Erreur.FileWrapper.ecritureFichier : Vous essayez d'écraser un fichier existant");
		}
		// il est nécessaire de réaliser un blocking stream pour vérifier que
		// des informations sont présentes dans l'inputstream InputStream
		// sinon le fichier créé sera de taille nulle.

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			int b;

			// The whole input is buffered in memory before the output file is opened. A read
			// failure therefore leaves any existing file untouched.
			while ((b = reStream.read(buf, 0, 8192)) != -1) {
				outputStream.write(buf, 0, b);
			}
			reStream.close();

		} catch (IOException e2) {
			throw new FileWrapperException(
				"Erreur.FileWrapper.ecritureFichier : "
					+ chemin
					+ " "
					+ fichier
					+ "  "
					+ e2.getMessage(),
				e2);
		}
		FileOutputStream outStream = null;
		try {
			// écriture du fichier sur le disque dur
			outStream = new FileOutputStream(f);
			try {
				outStream.write(outputStream.toByteArray());
			} finally {
				outStream.close();
			}
		} catch (FileNotFoundException e2) {
			throw new FileWrapperException(
				"Erreur.FileWrapper.ecritureFichier : "
					+ chemin
					+ " "
					+ fichier
					+ "  "
					+ e2.getMessage(),
				e2);
		} catch (IOException e2) {
			throw new FileWrapperException(
				"Erreur.FileWrapper.ecritureFichier : " + e2.getMessage(),
				e2);
		}
	}

	/**
	 * permet d'effacer un fichier
	 * 
	 * Prend en paramètre le
	 * 
	 * chemin et le nom du fichier à effacer
	 */
	public boolean effacerFichier(String chemin, String fichier) throws FileWrapperException{
		logger.info(THIS_CLASS + "effacerFichier");
		boolean ok = false;
		File Ppath = new File(chemin);
		if (!Ppath.exists()) {
			throw new FileWrapperException("Erreur.FileWrapper.effacerFichier : Chemin inexistant");
		} else {
			File tmpFile = new File(chemin + fichier);
			// This throws if the file is missing, so the method returns false only when delete()
			// itself fails.
			verifieFichier(chemin,fichier);
			// vérifie si l'on a les droit d'écriture
			if (!tmpFile.canWrite()) {
				throw new FileWrapperException("Erreur.FileWrapper.effacerFichier : Vous n'avez pas les droits d'écriture");
			} else {
				ok = tmpFile.delete();
			}
		}
		return ok;
	}

	/**
	 * permet de renommer un fichier
	 * 
	 * Prend en paramètre le
	 * 
	 * chemin et le nom du fichier source
	 * 
	 * le nouveau chemin et le nouveau nom du fichier
	 */
	public boolean renommerFichier(
		String cheminName,
		String fichierName,
		String cheminNName,
		String fichierNName)throws FileWrapperException 
		{
		logger.info(THIS_CLASS + "renommerFichier");
		boolean ok = false;
		try {
			verifieFichier(cheminName, fichierName);
		} catch (FileWrapperException ex) {
			throw new FileWrapperException("Erreur.FileWrapper.renommerFichier : " + ex.getMessage(), ex);
		}
		File oldName = new File(cheminName + fichierName);
		File newName = new File(cheminNName + fichierNName);

		try {
			// renameTo() reports failure through its return value, for example across file systems
			// or when the target exists, not through an exception.
			ok = oldName.renameTo(newName);
		} catch (NullPointerException e) {
			throw new FileWrapperException("Erreur.FileWrapper.renommerFichier : " + e.getMessage(), e);
		}
		return ok;
	}

	/**
	 * upload un fichier vers le système de fichier
	 * 
	 * via la requete http
	 */
	public void uploadFileInFile(
		String key,
		HttpServletRequest request,
		boolean erasableFile)throws FileWrapperException{
		logger.info(THIS_CLASS + "uploadFileInFile");
		// The key is expanded into "<key>.chemin", and that value must end with a separator.
		String chemin = _configServer.getString(key + ".chemin");
		List result = uploadFile(request);
		//lance l'écriture
		ecritureFichier(
			chemin,
			(String) result.get(0),
			(InputStream) result.get(1),
			erasableFile);
	}
	
	/**
	 * upload un fichier vers le système de fichier
	 * 
	 * à partir d'un FileVO
	 */
	public void uploadFileInFile(String key, FileVO result,boolean erasableFile)throws FileWrapperException{
		logger.info(THIS_CLASS + "uploadFileInFile");
		String chemin = _configServer.getString(key + ".chemin");
		//lance l'écriture
		ecritureFichier(chemin, result.getFichier(), result.getFluxDonnees(), erasableFile);
	}

	/**
	 * upload un fichier vers le système de base de données
	 * 
	 * via la requete http
	 */
	public void uploadFileInSGBD(
			String key,  
			String ds,
			HttpServletRequest request,
			Object idColonne,
			String strRequete,
			boolean FichierOuBlob, 
			boolean nomHorsRequete)throws FileWrapperException, JDBCWrapperException{
		logger.info(THIS_CLASS + "uploadFileInSGBD");
		String datasource = null;
		// The datasource name comes from "<key>.datasource" only when ds is non-null. The value of
		// ds is never used otherwise.
		if (ds != null) {
			datasource = _configServer.getString(key + ".datasource");
		}
		String strReq = _configServer.getString(key + ".req." + strRequete);
		// Only the first uploaded file is stored.
		List param = uploadFile(request);
		JDBCWrapper jdbc = new JDBCWrapper(datasource);
		InputStream reStream = (InputStream) param.get(1);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int b;
		byte buf[] = new byte[8192];
		try {
			while ((b = reStream.read(buf, 0, 8192)) != -1)
				outputStream.write(buf, 0, b);
			reStream.close();
		} catch (IOException e2) {
			throw new FileWrapperException(
				"Erreur.FileWrapper.uploadFileInSGBD : " + e2.getMessage(),
				e2);
		}
		// The parameters are bound in this order: the optional file name, then the content, then
		// the row id. The configured query must use placeholders in that order.
		Vector vector = new Vector();
		if (FichierOuBlob)
			vector.addElement((String) param.get(0));
		vector.addElement(outputStream);
		vector.add(idColonne);
		// une seule ligne doit être modifiée
		try {
			if (jdbc.execute(strReq, JDBCWrapper.TYPE_REQUETE_UPDATE, vector)
				!= 1) {
				throw new FileWrapperException(
					"Erreur.FileWrapper.uploadFileInSGBD : Fichier non inséré en base");	
			}
		} finally {
			jdbc.close();
		}

	}
	
	
	/**
	 * upload un fichier vers le système de base de données
	 * 
	 * à partir d'un FileVO
	 */
	public void uploadFileInSGBD(
			String key,  
			String ds,
			FileVO result,
			Object idColonne,
			String strRequete,
			boolean FichierOuBlob, 
			boolean nomHorsRequete)throws FileWrapperException, JDBCWrapperException{
		logger.info(THIS_CLASS + "uploadFileInSGBD");
		String datasource = null;
		if (ds != null) {
			datasource = _configServer.getString(key + ".datasource");
		}
		String strReq = _configServer.getString(key + ".req." + strRequete); 
		JDBCWrapper jdbc = new JDBCWrapper(datasource);
		InputStream reStream = result.getFluxDonnees();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int b;
		byte buf[] = new byte[8192];
		try {
			while ((b = reStream.read(buf, 0, 8192)) != -1)
				outputStream.write(buf, 0, b);
			reStream.close();
		} catch (IOException e2) {
			throw new FileWrapperException(
				"Erreur.FileWrapper.uploadFileInSGBD : " + e2.getMessage(),
				e2);
		}
		// Same parameter order as the request overload: the optional file name, then the content,
		// then idColonne.
		Vector vector = new Vector();
		if (FichierOuBlob)
			vector.addElement(result.getFichier());
		vector.addElement(outputStream);
		vector.add(idColonne);
		// une seule ligne doit être modifiée
		try {
			if (jdbc.execute(strReq, JDBCWrapper.TYPE_REQUETE_UPDATE, vector)
				!= 1) {
				throw new FileWrapperException(
					"Erreur.FileWrapper.uploadFileInSGBD : Fichier non inséré en base");	
			}
		} finally {
			jdbc.close();
		}

	}

	/**
	 * Download un fichier du système de fichiers
	 * 
	 * et le renvoie sous forme de FileVO
	 */
	public FileVO downloadFileFromFile(String key, String chemin_fichier)throws FileWrapperException {
		logger.info(THIS_CLASS + "downloadFileFromFile");
		String chemin = _configServer.getString(key + ".chemin");
		InputStream lecture = lectureFichier(chemin, chemin_fichier);
		FileVO fichierRecherche = downloadFile(lecture, chemin_fichier);
		return (fichierRecherche);

	}
	/**
	 * Download un fichier à partir d'un SGBD
	 * 
	 * et le renvoie sous forme de FileVO
	 */
	public FileVO downloadFileFromSGBD(
				String key, 
				String ds, 
				Vector param)throws FileWrapperException, JDBCWrapperException {
		logger.info(THIS_CLASS + "downloadFileFromSGBD");
		String datasource = null;
		if (ds != null) {
			datasource = _configServer.getString(key + ".datasource");
		}
		// The query always comes from "<key>.req.select"; the blob column is "<key>.nomlob" and
		// the name column is "<key>.nomfic".
		String strReq = _configServer.getString(key + ".req.select");
		String nomCol = _configServer.getString(key + ".nomlob");
		String nomFic = _configServer.getString(key + ".nomfic");
		JDBCWrapper jdbc = new JDBCWrapper(datasource);
		jdbc.execute(strReq, JDBCWrapper.TYPE_REQUETE_QUERY, param);

		InputStream is = null;
		String nomFichier = null;
		try {
			// When no row matches, is and nomFichier stay null, and the returned FileVO has a null
			// name and stream.
			if (jdbc.next()) {
				// An empty "<key>.nomfic" means no name column, and the file name stays null.
				if (!nomFic.equals("")) {
					nomFichier = jdbc.getString(nomFic);
				}
				is = jdbc.getBlob(nomCol);
			}
		} catch (JDBCWrapperException e1) {
			// seconde tentative de lecture
			try {
				if (!nomFic.equals("")) {
					nomFichier = jdbc.getString(nomFic);
				}
				is = jdbc.getBlob(nomCol);

			} catch (JDBCWrapperException e2) {
				jdbc.close();
				throw new FileWrapperException(
					"Erreur.FileWrapper.uploadFileInSGBD : Fichier indisponible : "
						+ e1.getMessage(),
						e1);
			}
		}

		jdbc.close();
		return (downloadFile(is, nomFichier));
	}

}
