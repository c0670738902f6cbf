package exemple.action;

import exemple.vo.PersonneVO;
import zalsaren.framework.exception.FileWrapperException;
import zalsaren.framework.exception.FunctionalException;
import zalsaren.framework.exception.TechnicalException;
import zalsaren.framework.strutsacube.action.BaseAction;
import zalsaren.framework.technical.file.FileWrapper;
import zalsaren.framework.utility.GetRequest;
import zalsaren.framework.vo.SuccesVO;

import javax.servlet.http.HttpServletRequest;

/**
 * Action d'exemple de strutsacube : une personne lue dans les paramètres nom et age, rendue en XML,
 * HTML ou PDF suivant l'extension du path, ou le fichier nommé par le paramètre fichier.
 */
public class ExempleAction extends BaseAction {

	protected Object getBeansActions(HttpServletRequest request)
			throws FunctionalException, TechnicalException, FileWrapperException {
		// When fichier is present the file is returned in place of a person, and nom and age are
		// never read.
		if (request.getParameter("fichier") != null) {
			// dossier donné par la clé exemple.chemin de file.properties
			return new FileWrapper().downloadFileFromFile("exemple", GetRequest.getString(request, "fichier"));
		}
		// A missing nom or a non-numeric age ends here, and the framework renders its error page.
		return new PersonneVO(GetRequest.getNotEmptyString(request, "nom"), GetRequest.getInt(request, "age"));
	}

	/** Flux 3 : la sortie est choisie par l'extension du path. */
	protected int getTypeOfFlux() {
		return 3;
	}

	protected String getDataTagName() {
		return "personne";
	}

	protected boolean getExtraTransformation() {
		// With no extra transformation, the extra object and the SuccesVO below are returned as
		// null.
		return false;
	}

	protected Object getExtraTransformationObject() {
		return null;
	}

	protected SuccesVO getSuccesVO() {
		return null;
	}
}
