/*
 * Re-exports the core R.id view ids under short names, so dialog code and the session tests (such
 * as the exit dialog's confirm click) look views up through one class.
 */
package app.zenvario;

import app.core.R;

/**
 * View ids the dialogs look up in their layouts.
 */
public final class ViewIds {
    public static final int verify = R.id.verify;
    public static final int title = R.id.title;
    public static final int time = R.id.time;
    public static final int content = R.id.content;
    public static final int link = R.id.link;
    public static final int confirm = R.id.confirm;
    public static final int cancel = R.id.cancel;
    public static final int contentText = R.id.content_text;
    public static final int confirmButton = R.id.confirm_button;
}
