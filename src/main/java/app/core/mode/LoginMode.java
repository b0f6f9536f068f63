package app.core.mode;

/**
 * How the SDK was entered: the pay flow or the single login flow.
 */
public enum LoginMode {
    /**
     * SdkConfig uses PAY until setPayType changes it.
     */
    PAY, SINGLE
}
