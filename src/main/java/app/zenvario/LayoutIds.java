package app.zenvario;

import app.core.R;

/**
 * Layout resource ids of the SDK's dialogs.
 */
public final class LayoutIds {
    /**
     * Copied from R when the class loads; ids change between builds, so never persist them.
     */
    public static final int antiDialog = R.layout.anti_dialog;
    public static final int messageDialog = R.layout.message_dialog;
}
