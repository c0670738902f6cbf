package exemple.action;

import exemple.vo.PersonneVO;
import zalsaren.framework.action.BaseAction;
import zalsaren.framework.exception.FunctionalException;
import zalsaren.framework.exception.TechnicalException;
import zalsaren.framework.technical.Constants;
import zalsaren.framework.utility.GetRequest;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Action d'exemple de l'ancienne base d'action : une personne lue dans les paramètres nom et age,
 * rendue en HTML par la feuille de style de l'activité exemple.
 */
public class ExempleCXAction extends BaseAction {

	protected ArrayList<Serializable> getBeansActions(HttpServletRequest request)
			throws FunctionalException, TechnicalException {
		// The older base takes a list of beans, and here it always holds exactly one PersonneVO.
		ArrayList<Serializable> beans = new ArrayList<Serializable>();
		beans.add(new PersonneVO(GetRequest.getNotEmptyString(request, "nom"), GetRequest.getInt(request, "age")));
		return beans;
	}

	protected String getActivite() {
		// The activity name picks the stylesheet that renders the beans as HTML.
		return "exemple";
	}

	protected int getTypeOfFlux() {
		return Constants.TYPE_FLUX_HTML;
	}
}
