package app.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.R;
import app.core.util.ResourceUtils;

/**
 * Base of the SDK's dialogs: a DialogFragment built from a layout (by id or by name) that its
 * subclasses fill through hooks. It keeps the texts and listeners of the confirm (right) and cancel
 * (left) buttons and applies them once the view exists; a button without text is hidden, one
 * without a listener closes the dialog.
 */
public class BaseDialog extends DialogFragment {
    /**
     * Also used as the fragment tag by show(), so each subclass gets its own tag.
     */
    public final String TAG = getClass().getSimpleName();
    public Activity activity;

    private View rootView;
    private TextView confirmButton;
    private TextView cancelButton;
    private String confirmText;
    private String cancelText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private boolean outsideCancelable;
    private boolean viewCreated;

    public BaseDialog show(Activity activity) {
        // Stored before showing so createView can use it; onCreateView then replaces it with
        // getActivity().
        this.activity = activity;
        // A dialog that is already added stays as it is: adding a fragment twice throws.
        if (!isAdded()) {
            show(activity.getFragmentManager(), TAG);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the system title bar; layouts supply their own title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks run in this order. The buttons are looked up first, so refreshView at the end
        // can apply texts set before the view existed.
        activity = getActivity();
        rootView = createView(inflater, container);
        // A layout without these ids leaves the button null, and applyButton then skips it.
        confirmButton = (TextView) rootView.findViewById(R.id.confirm);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        readArguments();
        initView(savedInstanceState);
        initViews(rootView);
        bindEvents();
        loadData();
        bindData();
        refreshView();
        viewCreated = true;
        return rootView;
    }

    /** Builds the dialog's view; by default from getLayoutId(), else from the layout named getLayoutName(). */
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // A non-zero getLayoutId wins; otherwise the layout is looked up by the name getLayoutName
        // returns.
        int layoutId = getLayoutId() != 0 ? getLayoutId() : ResourceUtils.getLayout(activity, getLayoutName());
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // outsideCancelable must be set before onStart to take effect for this showing.
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        // A custom view draws its own background over the whole window.
        if (isCustomView()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Cleared so refreshView between views touches no detached buttons; the stored texts and
        // listeners are kept for the next view.
        confirmButton = null;
        cancelButton = null;
    }

    public int getLayoutId() {
        return 0;
    }

    public String getLayoutName() {
        return null;
    }

    public void initView(Bundle savedInstanceState) {
    }

    public boolean isCustomView() {
        return false;
    }

    public void loadData() {
    }

    public void readArguments() {
    }

    public void initViews(View view) {
    }

    public void bindEvents() {
    }

    public void bindData() {
    }

    public View findView(int id) {
        // Needs the view to be built; before onCreateView, rootView is null.
        return rootView.findViewById(id);
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isShowing() {
        // False before the dialog is created and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    public void setOutsideCancelable(boolean cancelable) {
        outsideCancelable = cancelable;
    }

    public void setConfirmText(String text) {
        // May be called before show; the text is stored and applied when the view is created.
        confirmText = text;
        refreshView();
    }

    public void setCancelText(String text) {
        cancelText = text;
        refreshView();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        refreshView();
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        refreshView();
    }

    /** Applies the stored button texts and listeners to the view, when it exists. */
    public void refreshView() {
        applyButton(confirmButton, confirmText, confirmListener);
        applyButton(cancelButton, cancelText, cancelListener);
    }

    private void applyButton(TextView button, String text, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setText(text);
        // Null or empty text hides the button, and a hidden button takes no space.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }
}
