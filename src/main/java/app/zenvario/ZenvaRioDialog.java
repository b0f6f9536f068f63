/*
 * Non-cancelable notice dialog that displays the type 1 NoticeItem as primaryItem and keeps a type
 * 2 item as secondaryItem for the floating display. setItems picks these items out of a list and
 * rebinds. bindData fills the title, time tip, content, link and up to two action buttons.
 * handleAction carries out a button's action string: identity verification, closing into the
 * floating display, or exiting the game. Verification results come back through onActivityResult,
 * which on success hides the dialog, ends the countdown and sends a heartbeat. updateTime
 * refreshes only the time text.
 */
package app.zenvario;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.core.SdkConfig;
import app.core.mode.LoginMode;
import app.core.model.NoticeButton;
import app.core.dialog.BaseDialog;
import app.core.util.ActivityUtils;
import app.core.util.ClickUtils;
import app.core.util.LogUtils;
import app.core.util.ToastUtils;
import app.core.util.UrlUtils;
import app.core.util.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ZenvaRioDialog extends BaseDialog {
    public TextView verifyButton;
    public TextView titleView;
    public TextView timeView;
    public TextView contentView;
    public TextView linkButton;

    public List<NoticeItem> items = new ArrayList<>();
    public NoticeItem primaryItem;
    public NoticeItem secondaryItem;

    /**
     * Must be a ZenvaRioView.ExitListenerImpl, because handleAction, onActivityResult and
     * ButtonClickListener cast it to reach the owning view.
     */
    public ExitListener listener;

    @Override
    public int getLayoutId() {
        return LayoutIds.antiDialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        verifyButton = (TextView) findView(ViewIds.verify);
        titleView = (TextView) findView(ViewIds.title);
        timeView = (TextView) findView(ViewIds.time);
        contentView = (TextView) findView(ViewIds.content);
        linkButton = (TextView) findView(ViewIds.link);
        setOutsideCancelable(false);
        setCancelable(false);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens through an ACTION_VIEW intent only when its URL passes
                // UrlUtils.isValidUrl. Otherwise the click does nothing.
                if (primaryItem != null && primaryItem.link != null) {
                    if (!UrlUtils.isValidUrl(primaryItem.link.getUrl())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(primaryItem.link.getUrl());
                    intent.setData(uri);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean isCustomView() {
        return true;
    }

    @Override
    public void loadData() {
        super.loadData();
        // primaryItem must be set before the view loads, since bindData dereferences it without a
        // null check.
        bindData();
    }

    public final void bindData() {
        LogUtils.d(TAG, "initData");
        if (!TextUtils.isEmpty(primaryItem.title)) {
            setHtmlText(titleView, primaryItem.title);
        }
        refreshTimeText();
        // Content strings are joined with no separator and rendered as HTML, so any line breaks
        // must come from the strings' own markup.
        if (primaryItem.contents != null && primaryItem.contents.size() != 0) {
            contentView.setVisibility(View.VISIBLE);
            setHtmlText(contentView, getContentText(primaryItem.contents));
        } else {
            contentView.setVisibility(View.GONE);
        }
        if (primaryItem.link != null && !TextUtils.isEmpty(primaryItem.link.getText()) && !TextUtils.isEmpty(primaryItem.link.getUrl())) {
            linkButton.setText(primaryItem.link.getText());
            linkButton.setVisibility(View.VISIBLE);
        } else {
            linkButton.setVisibility(View.GONE);
        }

        // One button becomes confirm and cancel is blanked. With two buttons, the second is
        // confirm and the first is cancel. Buttons past the second are ignored.
        List<NoticeButton> buttons = primaryItem.buttons;
        if (buttons != null && buttons.size() > 0) {
            setConfirmText(primaryItem.buttons.get(0).text);
            setCancelText("");
            setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(ZenvaRioDialog.this, primaryItem.buttons.get(0));
                }
            });
            if (primaryItem.buttons.size() > 1) {
                setConfirmText(primaryItem.buttons.get(1).text);
                setCancelText(primaryItem.buttons.get(0).text);
                setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(ZenvaRioDialog.this, primaryItem.buttons.get(1));
                    }
                });
                setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAction(ZenvaRioDialog.this, primaryItem.buttons.get(0));
                    }
                });
            }
        }
        // Shown only when the item asks for it and the configured pay type is LoginMode.SINGLE. A
        // click then leads to a relogin through ButtonClickListener.
        if (primaryItem.verify != null && primaryItem.verify.visible && SdkConfig.getInstance().getPayType() == LoginMode.SINGLE) {
            verifyButton.setVisibility(View.VISIBLE);
            verifyButton.setText(primaryItem.verify.text);
            verifyButton.setEnabled(true);
            verifyButton.setClickable(true);
            verifyButton.setOnClickListener(new ButtonClickListener(this));
        } else {
            verifyButton.setVisibility(View.GONE);
        }
    }

    public final void refreshTimeText() {
        if (timeView == null) return;
        if (!TextUtils.isEmpty(primaryItem.startTip)) {
            timeView.setVisibility(View.VISIBLE);
            // With beforeStart 125, min is 2 and sec is 5. With 45, min is 0 and sec is 45. The
            // filled startTip then replaces %before_start% inside tip, so tip must be non-null
            // here.
            int min = primaryItem.beforeStart >= 60 ? primaryItem.beforeStart / 60 : 0;
            int sec = primaryItem.beforeStart >= 60 ? primaryItem.beforeStart % 60 : primaryItem.beforeStart;
            String start = primaryItem.startTip.replace("%min%", String.valueOf(min)).replace("%sec%", String.valueOf(sec));
            String top = primaryItem.tip.replace("%before_start%", start);
            setHtmlText(timeView, top);
        } else {
            // Without startTip, the raw tip is shown as HTML, and the time row hides when tip is
            // empty as well.
            if (TextUtils.isEmpty(primaryItem.tip)) {
                timeView.setVisibility(View.GONE);
                return;
            }
            timeView.setVisibility(View.VISIBLE);
            setHtmlText(timeView, primaryItem.tip);
        }

    }

    private String getContentText(List<String> contents) {
        if (contents == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.size(); i++) {
            String t = contents.get(i);
            sb.append(t);
        }
        return sb.toString();
    }

    public final void setHtmlText(TextView textView, String str) {
        // FROM_HTML_MODE_LEGACY on API 24 and later matches what the single-argument fromHtml does
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(str));
        }
    }

    /**
     * Dispatches on the button's action string, which must be non-null. Unknown actions do
     * nothing.
     */
    public static void handleAction(ZenvaRioDialog dialog, NoticeButton action) {
        switch (action.getAction()) {
            case "wssfxx":
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // If the target app of the ComponentName below is installed, its activity is
                // started for a result with the user's id, nick, platform and app id. The answer
                // comes back in onActivityResult under request code 1002. Otherwise the view's own
                // popup is shown.
                if (ActivityUtils.isHykbInstalled(dialog.getActivity())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("uid", UserManager.getUid());
                    intent.putExtra("nick", UserManager.getNick());
                    intent.putExtra("platform", UserManager.getPlatform());
                    intent.putExtra("app_id", SdkConfig.getInstance().getAppId());
                    intent.putExtra("key", "loginsdk");
                    ComponentName componentName = new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.idcard.IdCardActivity");
                    intent.setComponent(componentName);
                    dialog.startActivityForResult(intent, 1002);
                } else {
                    ZenvaRioView.getInstance().showPopup();
                }
                break;
            case "exit_popup":
                // The secondary item, which is null if no type 2 item was ever set, goes to the
                // floating display before the owner's callback hears that the popup closed. The
                // dialog is dismissed even without a listener.
                if (dialog.listener != null) {
                    NoticeItem item = dialog.secondaryItem;
                    ZenvaRioView.ExitListenerImpl popupListener = (ZenvaRioView.ExitListenerImpl) dialog.listener;
                    ZenvaRioView.showFloatFor(popupListener.view, item);
                    if (ZenvaRioView.getCallback(popupListener.view) != null) {
                        ZenvaRioView.getCallback(popupListener.view).onClosePopup();
                    }
                }
                dialog.dismiss();
                break;
            // The dialog is dismissed and the callback notified before the SDK is marked
            // uninitialized and the app exits.
            case "exit_game":
                dialog.dismiss();
                if (dialog.listener != null) {
                    ZenvaRioView.ExitListenerImpl exitListener = (ZenvaRioView.ExitListenerImpl) dialog.listener;
                    if (ZenvaRioView.getCallback(exitListener.view) != null) {
                        ZenvaRioView.getCallback(exitListener.view).onExit();
                    }
                }
                SdkConfig.getInstance().setInitialized(false);
                ActivityUtils.exitApp(dialog.getActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the verification request code is handled, and only when result data came back. A
        // false status shows its message as a toast when the message is non-empty.
        if (requestCode == 1002 && data != null) {
            boolean status = data.getBooleanExtra("status", false);
            String msg = data.getStringExtra("msg");
            LogUtils.d("anti_sdk", "status = " + status + ", msg = " + msg);
            // Success follows the same steps as WebFragment's success path, except for dismissing
            // the tip popup.
            if (status) {
                if (listener != null) {
                    ZenvaRioView.ExitListenerImpl listenerImpl = (ZenvaRioView.ExitListenerImpl) listener;
                    ZenvaRioView.hideDialog(listenerImpl.view);
                    listenerImpl.view.presenter.onCountdownEnd();
                    listenerImpl.view.presenter.onHeartbeat(HeartbeatManager.getInstance().elapsedSeconds);
                }
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(getActivity(), msg);
                }
            }
        }
    }

    /**
     * Ignored until the view is created or while no primary item exists. Otherwise beforeStart is
     * overwritten, so 90 shows as 1 min 30 sec.
     */
    public void updateTime(int times) {
        LogUtils.d(TAG, "update");
        if (!isViewCreated()) {
            return;
        }
        if (primaryItem == null) return;
        primaryItem.beforeStart = times;
        refreshTimeText();
    }

    public void setItems(List<NoticeItem> items) {
        LogUtils.d(TAG, "update 22");
        if (!isViewCreated()) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        // Buttons are cleared first, so a primary item without buttons does not keep those from
        // the previous binding.
        setCancelText("");
        setConfirmText("");
        setConfirmListener(null);
        setCancelListener(null);
        // The last type 1 and the last type 2 item in the list win. primaryItem and secondaryItem
        // are not reset here, so a list lacking one of these types keeps the earlier item.
        int count = this.items != null ? this.items.size() : 0;
        for (int i = 0; i < count; i++) {
            NoticeItem item = this.items.get(i);
            if (item != null) {
                if (item.type == 1) {
                    primaryItem = item;
                } else {
                    if (item.type == 2) {
                        secondaryItem = item;
                    }
                }
            }
        }
        // If no type 1 item has ever been set, nothing is bound and refreshView is skipped.
        if (primaryItem == null) {
            return;
        }
        bindData();
        refreshView();
    }

    public interface ExitListener {
        void onClose(NoticeItem item);
    }
}
