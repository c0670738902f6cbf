/*
 * Factory variant that writes tags in upper snake case. Names are split into words and joined with
 * underscores, and class names first lose a trailing "VO".
 */
package zalsaren.framework.strutsacube.serializer;

import java.util.ArrayList;
import java.util.List;

public class SerializerFactoryClientRiche extends SerializerFactory {

	/**
	 * "firstName" becomes "FIRST_NAME" and "item2" becomes "ITEM_2", since a digit ends a
	 * lowercase run and starts a word of its own.
	 */
	@Override
	public String tagNameForAttribute(String name) {
		return toUpperCase(name);
	}

	/**
	 * "CustomerVO" becomes "CUSTOMER" and "HTTPServerVO" becomes "HTTP_SERVER"; a name that is
	 * exactly "VO" becomes the empty string.
	 */
	@Override
	public String tagNameForObject(String name) {
		if (name.endsWith("VO"))
		{
			name = name.substring(0, name.length() - 2);
		}
		return toUpperCase(name);
	}

	
	/**
	 * Splits on underscores and case changes. "HTTPServer" gives "http" and "server", since an
	 * uppercase run leaves the capital that starts the next word. "getURL" gives "get" and "url".
	 */
	private String[] splitWords(String word)
	    {
	        List<String> l = new ArrayList<String>();

	        for (int i = 0; i < word.length();)
	        {
	            while (i < word.length() && word.charAt(i) == '_')
	            {
	                i++;
	            }

	            int start = i++;

	            while (i < word.length() && Character.isUpperCase(word.charAt(i)))
	            {
	                i++;
	            }

	            // Backs off one position so that, in a run of capitals followed by lowercase, the
	            // last capital starts the next word.
	            if (i > start + 1 && i < word.length() && Character.isLowerCase(word.charAt(i)))
	            {
	                i--;
	            }

	            if (i == start + 1)
	            {
	                while (i < word.length() && Character.isLowerCase(word.charAt(i)))
	                {
	                    i++;
	                }
	            }

	            // Math.min caps the end because i can step one past the end after trailing
	            // underscores. For example, "a_" yields "a" and then an empty word, which
	            // toUpperCase joins as "A_".
	            l.add(word.substring(start, Math.min(i, word.length())).toLowerCase());
	        }

	        return l.toArray(new String[0]);
	    }
	 
	 private String toUpperCase(String str)
	    {
	        String[] words = splitWords(str);

	        StringBuilder sb = new StringBuilder();

	        for (int i = 0; i < words.length; i++)
	        {   
	            if (i > 0)
	            {
	                sb.append('_');
	            }            
	        	sb.append(words[i].toUpperCase());
	        }

	        return sb.toString();
	    }
}
