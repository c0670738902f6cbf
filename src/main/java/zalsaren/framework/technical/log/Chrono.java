package zalsaren.framework.technical.log;

/**
 * Chronomètre utilisé pour tracer les temps d'exécution (niveau Performance.TRACE).
 */
public class Chrono
{
    private long debut = 0;
    private long fin = 0;

    /** Démarre le chronomètre. */
    public void start()
    {
        debut = System.currentTimeMillis();
        // Resetting fin makes time() return 0 until stop, rather than a value left by an earlier
        // stop.
        fin = debut;
    }

    /** Arrête le chronomètre. */
    public void stop()
    {
        fin = System.currentTimeMillis();
    }

    /**
     * @return le temps écoulé entre start et stop, en millisecondes
     */
    public long time()
    {
        return fin - debut;
    }
}
