package app.core.mvp;

import app.core.callback.BaseListener;
import app.core.callback.LifecycleView;
import app.core.callback.Requester;

/**
 * Base presenter: holds the view and the model the subclass creates; the tag is the runtime
 * subclass name.
 */
public abstract class BasePresenter implements BaseListener {
    public LifecycleView view;
    public Requester model;
    public String tag = getClass().getSimpleName();

    public BasePresenter(LifecycleView view) {
        this.view = view;
        // createModel runs inside this constructor, before subclass fields are set, so it must not
        // rely on them.
        this.model = createModel();
    }

    public abstract Requester createModel();
}
