/*
 * Builds a dynamic proxy that implements both HttpServletRequest and HttpSession and answers from
 * the public fields. A caller fills parametres, session and cookies, then passes requete() to the
 * code being exercised. Only getParameter, getParameterMap, getCookies, getSession and
 * getAttribute are answered; any other method throws UnsupportedOperationException carrying the
 * method name.
 */
package zalsaren.framework;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Requête HTTP de test : ses paramètres, les attributs de sa session et ses cookies.
 */
public class FausseRequete implements InvocationHandler {

	public final Map<String, String> parametres = new HashMap<String, String>();
	public final Map<String, Object> session = new HashMap<String, Object>();
	/**
	 * Stays null until a test sets it, so getCookies then returns null.
	 */
	public Cookie[] cookies;

	public HttpServletRequest requete() {
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class, HttpSession.class }, this);
	}

	public Object invoke(Object proxy, Method methode, Object[] args) {
		String nom = methode.getName();
		if (nom.equals("getParameter")) {
			return parametres.get(args[0]);
		} else if (nom.equals("getParameterMap")) {
			return parametres;
		} else if (nom.equals("getCookies")) {
			return cookies;
		} else if (nom.equals("getSession")) {
			// The proxy is also the session, so getSession, with or without an argument, returns
			// it, and its getAttribute reads the session map.
			return proxy;
		} else if (nom.equals("getAttribute")) {
			return session.get(args[0]);
		}
		throw new UnsupportedOperationException(nom);
	}
}
