package zalsaren.framework.strutsacube.action;

import zalsaren.framework.vo.ErrorVO;

import java.util.ArrayList;

/**
 * Abstraction d'une logique métier spécifique à réaliser après le travail standard de strutsacube
 * Cette interface permet à strutsacube de réaliser l'appel de la logique métier
 * Une logique métier spécifique peut être par exemple l'insertion des XML en CDL : la connaissance des treatments est alors centralisée
 * dans un seul objet qui pourra être utiliser par n'importe qu'elle action de strutsacube.
 */
public interface SpecificAction
{
   /**
    * Receives the XML produced by the standard processing and an extra object. It returns the
    * errors found, which may be an empty list.
    */
   public ArrayList<ErrorVO> getSpecificAction(byte[] xml, Object obj);
}
