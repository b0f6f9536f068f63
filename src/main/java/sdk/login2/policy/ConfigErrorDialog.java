/*
 * Message dialog whose title, appId error text and confirm label are all fixed in its constructor.
 */
package sdk.login2.policy;

import app.core.dialog.MessageDialog;

/**
 * ConfigErrorDialog：游戏的 appId 未被识别时提示接入配置有误, 确定按钮关闭弹窗
 */
public class ConfigErrorDialog extends MessageDialog {

    public ConfigErrorDialog() {
        setTitle("提示");
        setContent("游戏配置错误：appId 无法识别，请检查SDK的接入配置");
        setConfirmText("确定");
    }
}
