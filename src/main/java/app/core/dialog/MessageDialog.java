package app.core.dialog;

import android.view.View;
import android.widget.TextView;

import app.zenvario.LayoutIds;
import app.zenvario.ViewIds;

/**
 * Dialog with a title, a message and the confirm and cancel buttons. Subclasses finish their set-up
 * in initViews(), which runs once the views exist.
 */
public class MessageDialog extends BaseDialog {
    private String title;
    private String content;
    private TextView titleView;
    private TextView contentView;

    @Override
    public int getLayoutId() {
        return LayoutIds.messageDialog;
    }

    @Override
    public void initViews(View view) {
        titleView = (TextView) view.findViewById(ViewIds.title);
        contentView = (TextView) view.findViewById(ViewIds.content);
        // Runs after the title and content views are found, so subclass set-up can use them.
        initViews();
    }

    public void initViews() {
    }

    /**
     * May be called before show; the text is stored and applied when the view exists.
     */
    public void setTitle(String title) {
        this.title = title;
        refreshView();
    }

    public void setContent(String content) {
        this.content = content;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // titleView is null until the view is built; onCreateView's final refreshView then applies
        // the stored texts.
        if (titleView != null) {
            titleView.setText(title);
            contentView.setText(content);
        }
    }
}
