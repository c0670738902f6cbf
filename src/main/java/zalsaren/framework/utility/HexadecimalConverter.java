package zalsaren.framework.utility;

/**
 * Conversion d'un tableau d'octets (un condensé par exemple) en texte hexadécimal.
 */
public class HexadecimalConverter
{
    private static final char[] CHIFFRES = "0123456789abcdef".toCharArray();

    /**
     * @param octets les octets à convertir
     * @return deux chiffres hexadécimaux par octet
     */
    public static String convert(byte[] octets)
    {
        StringBuilder resultat = new StringBuilder(octets.length * 2);
        for (int i = 0; i < octets.length; i++)
        {
            // The mask drops the sign bits after the shift. Byte -1 shifts to -1, which masks to
            // 15, so it gives f and then f.
            resultat.append(CHIFFRES[(octets[i] >> 4) & 0x0f]);
            resultat.append(CHIFFRES[octets[i] & 0x0f]);
        }
        return resultat.toString();
    }
}
