package zalsaren.framework.utility;

import zalsaren.framework.technical.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFR
    /**
     * Les méthodes de cette classe permettent :
     * <li> Gérer des dates incomplètes (de la forme JJ/MM/AAAA, MM/AAAA, AAAA)
     * <li> Passer d'un format de date Java (java.util.Date) à un format de date en français (dates dont les formats sont dd/MM/yyyy, MM/yyyy, yyyy)
     */
{
    /**
     * Input lengths are used to tell the date forms apart: dd/MM/yyyy is 10 characters, MM/yyyy is
     * 7 and yyyy is 4.
     */
    private final static int LONG_DATE_JJMMAAAA    = 10;
    private final static int LONG_DATE_MMAAAA      = 7;
    private final static int LONG_DATE_AAAA        = 4;
    /**
     * Length of a prefix pattern whose third character is taken as the separator in
     * toFRString(Date, int, String).
     */
    private final static int CAR_SEPARATION        = 3;

	/**
     * Le format de date obtenu est dd/MM/yyyy<br>
     * La méthode de conversion converti 31/12/9999 en ""
     * @param pDate
     * @return la date sous la forme dd/MM/yyyy
     */
	static public String toFRString(Date pDate)
    {
		String dateStr = "";

		if (pDate != null) 
        {
			Calendar date = Calendar.getInstance();
			// Only year, month and day are set, so the time stays the current one. That is why the
			// two dates are compared as formatted text rather than as Date values.
			date.set(9999, Calendar.DECEMBER, 31);
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			String dateSt1 = df.format(pDate);
			String dateSt2 = df.format(date.getTime());
			// Any time on 31/12/9999 is rendered as an empty string, the same result as a null
			// date.
			if (dateSt2.equals(dateSt1)) dateStr = "";
            else dateStr = df.format(pDate);
		}
		return dateStr;
	}
    
    /**
     * Le format de date obtenu est yyMMdd
     * @param pDate
     * @return la date sous la forme yyMMdd
     */
    static public String toStandardString(Date pDate)
    {
        String dateStr = "";

        if (pDate != null) 
        {
            // A two-digit year is written, so the century is lost.
            DateFormat df = new SimpleDateFormat("yyMMdd"); 
            dateStr = df.format(pDate);
        }
        return dateStr;
    }

    /**
     * Cette méthode gère les dates incomplètes. 
     * Cela signifie qu'elle accepte en entrée une String la forme JJ/MM/AAAA, MM/AAAA, ou même AAAA,
     * ceci en débordant sur les jours ou mois antérieurs ou postérieurs.<br>
     * Exemple :<br>
     * <li>01/13/1976 renvoit 01/01/1977  
     * 
     * @param pDateIncomplete
     * @return la date complète sous le formt java de type java.util.Date
     */
    static public Date fromIncompleteStringFR(String pDateIncomplete)
    {
    	Date dateJava = null;
    	String dateStr = "";

		if (pDateIncomplete != null) {
			/* type dates avec JJMMAAAA complète */
			switch (pDateIncomplete.length()) {
				// A bare year becomes the first of January, and a month/year becomes the first of
				// that month.
				case LONG_DATE_AAAA :
				{
					dateStr = "01/01/" + pDateIncomplete;
					break;
				}
				case LONG_DATE_MMAAAA :
				{
					dateStr = "01/" + pDateIncomplete;
					break;
				}
				case LONG_DATE_JJMMAAAA :
				{
					dateStr = pDateIncomplete;
					break;
				}
				// Any other length is passed through unchanged, so the dd/MM/yyyy parse alone
				// decides whether it is accepted.
				default :
					{
						dateStr = pDateIncomplete;
						break;
					}
			}
            try
            {
                // SimpleDateFormat is lenient by default, so out-of-range days or months roll over
                // instead of failing. Parsing starts at the beginning of the text and ignores
                // anything after a valid date. A new instance is created on each call because
                // SimpleDateFormat is not thread-safe.
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                dateJava = df.parse(dateStr);                
            }
            catch (ParseException e)
            {
                // Unparsable input yields null, the same result as null input.
                dateJava = null;
            }
		}
        
        return dateJava;
    }
    
    /**
     * Cette méthode retourne le type de la date (entier) en tenant compte de ses imperfections:
     * <br>DATE_INCOMPLETE_JJMMAAAA                = 0;
     * <br>DATE_INCOMPLETE_MMAAAA                  = 1;
     * <br>DATE_INCOMPLETE_AAAA                    = 2;
     * @param laDate
     * @return le type sous la forme d'un entier
     */
    
    static public int type(String laDate)
    {
    	// Null input returns 0, the full-date code.
    	int typeDate = 0;

		if (laDate != null) {
			/* type dates avec JJMMAAAA complète */
			switch (laDate.length()) {
				case LONG_DATE_AAAA :
				{
					typeDate = Constants.DATE_INCOMPLETE_AAAA;
					break;
				}
				case LONG_DATE_MMAAAA :
				{
					typeDate = Constants.DATE_INCOMPLETE_MMAAAA;
					break;
				}
				case LONG_DATE_JJMMAAAA :
				{
					typeDate = Constants.DATE_INCOMPLETE_JJMMAAAA;
					break;
				}
				// Unknown lengths count as full dates, matching fromIncompleteStringFR, which
				// parses them unchanged.
				default :
					{
						typeDate = Constants.DATE_INCOMPLETE_JJMMAAAA;
						break;
					}
			}
		}
        
        return typeDate;
    }
    
    /**
     * La méthode de conversion prend en compte la présence éventuelle de séparateur. Elle en fournit une dans
     * le cas où celui-ci soit absent. Le séparateur doit être placé à la dernière place de la chaine à 3 caractères. <br>
     * Types de date :<br>
     * Constants.DATE_INCOMPLETE_JJMMAAAA  0<br>
     * Constants.DATE_INCOMPLETE_MMAAAA    1<br>
     * Constants.DATE_INCOMPLETE_AAAA      2<br>
     * 
     * @param pDate
     * @param pTypeDate
     * @param pPattern
     * @return une date incomplète sous la forme d'une chaine de caractère
     */
     static public String toFRString(Date pDate, int pTypeDate, String pPattern)
     {
         String dateStr = "";
         String pattern = null;
         char separator = '/';
         String prefixe = "";
         
         // Only a pattern of exactly three characters supplies a separator, its last character.
         // Otherwise '/' is kept. pPattern must not be null.
         if (pPattern.length() == CAR_SEPARATION) separator = pPattern.charAt(CAR_SEPARATION - 1); 
         
         switch (pTypeDate)
         {
             case Constants.DATE_INCOMPLETE_JJMMAAAA :
             {
                 pattern = "dd" + separator + "MM" + separator + "yyyy";
                 break;
             }
             case Constants.DATE_INCOMPLETE_MMAAAA :
             {
                 pattern = "MM" + separator + "yyyy";
                 // pPattern is prepended once here and twice for year-only output. With "xx/" the
                 // results look like "xx/MM/yyyy" and "xx/xx/yyyy".
                 prefixe = pPattern;
                 break;
             }
             case Constants.DATE_INCOMPLETE_AAAA :
             {
                 pattern = "yyyy";
                 prefixe = pPattern + pPattern;
                 break;
             }
             default :
             {
                 pattern = "dd" + separator + "MM" + separator + "yyyy";
                 break;
             }         
         }
         
         // A null date returns an empty string, but a null pPattern has already thrown before this
         // check.
         if (pDate != null) 
         {
             DateFormat df = new SimpleDateFormat(pattern); 
             dateStr = prefixe + df.format(pDate);
         }
         return dateStr;
     }

     /**
      * Cette méthode renvoit une date convertie sous le format dd/MM/yyyy.
      * En entrée, la date est sous une chaine de caractères au format dd/MM/yyyy.
      * @param pDate
      * @return la date sous la forme java de type java.util.Date
      */
     static public Date fromStringFR(String pDate)
     {
         DateFormat df;
         Date dateJava = null;
         
         if (pDate != null) 
         {
             try
             {
                 // The same lenient parse applies: day 32 rolls into the next month, and text
                 // after a valid date is ignored.
                 df = new SimpleDateFormat("dd/MM/yyyy");
                 dateJava = df.parse(pDate);
             }
             catch (ParseException e)
             {
                 dateJava = null;
             }
         }
         return dateJava;
     }

     /**
      * Renvoit une date convertie au format GMT (EEE, d MMM yyyy HH:mm:ss) pour la gestion des entêtes du navigateur. 
      * @param laDate
      * @return la date au format GMT
      */
     public static String dateHeureToGMTString(Date laDate) 
     {
       TimeZone
         tz ;
       String
         stringDateGMT ;
   
       stringDateGMT = "" ;
              
       tz
         = TimeZone.getTimeZone("UTC") ;
              
       if (laDate != null) {
           // English names and UTC give the form used in HTTP date headers. The 'd' field prints
           // days 1 to 9 without a leading zero.
           SimpleDateFormat ss = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH) ;
           ss.setTimeZone(tz) ;
              
           // The zone used is UTC, but the suffix written is the literal " GMT".
           stringDateGMT = ss.format(laDate) +
                           " GMT" ;
         }
   
       return(
         stringDateGMT) ;
     }
}
