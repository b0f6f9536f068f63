package app.zenvario;

/**
 * Heartbeat source used once the view has ended; it sends to the same host as DefaultHeartbeat.
 */
public class AltHeartbeat extends DefaultHeartbeat {
}
