/*
 * Shows blocking alert dialogs for startup, update and error conditions, and maps each dialog's
 * buttons to an action. initDialog fills a map with one reusable AlertDialog.Builder per
 * DialogEnum constant and attaches the button listeners. show then builds a fresh dialog from that
 * builder, optionally with a message. The inner listener classes either close the dialog, finish
 * the activity, or pass control on to the loading view or to GameContext.HANDLER's update message.
 * The manager is a lazily created singleton, and initDialog must run after GameContext.CONTEXT is
 * set and before any show call.
 */
package shell.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import shell.gamelib.GameContext;
import shell.gamelib.GameUIHandler;

public class DialogTipsManager {

    /**
     * Each constant keys one builder in dialog_map, and its text is looked up by name plus a
     * suffix; for example, EXIT_GAME reads the strings "EXIT_GAME_TITLE" and "EXIT_GAME_MESSAGE"
     * through AppUtil.getTextString.
     */
    public enum DialogEnum {
        NOT_ENOUGH_FREE,
        EXIT_GAME,
        NOT_IN_NETWORK,
        ANDROID_SDK_LOW,
        UPDATE_FORCE,
        UPDATE_FAILD,
        UPDATE,
        UPDATE_FORCE_APK_EXIST,
        UPDATE_CONTINUE_CHECK,
        SDK_INIT_FAIL,
        PERMISSION,
        UPDATE_CROSS_COPYMEDIA_FAILD,
        EXTERNAL_STORAGE_ERROR,
        SDK_INIT_DIALOG,
        ROBOT_SCRIPT_ERROR,
        ;

        public String getTitle() {
            return AppUtil.getTextString(this.name() + "_TITLE");
        }

        public String getMessage() {
            return AppUtil.getTextString(this.name() + "_MESSAGE");
        }
    }

    /**
     * Button labels shared by every dialog: each positive button uses confrimText and each
     * negative button uses cancelText.
     */
    private final CharSequence confrimText = "确认";
    private final CharSequence cancelText = "取消";

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static DialogTipsManager INSTANCE;

    /**
     * Holds one builder per constant and is reused by every show call, so anything set on a
     * builder, such as its message, stays there for later shows.
     */
    private Map<DialogEnum, AlertDialog.Builder> dialog_map = new HashMap<>();

    /**
     * The most recent dialog returned by show; dismiss acts only on this one and does not clear
     * the field afterwards.
     */
    private AlertDialog currDialog;

    public static DialogTipsManager getInstance() {
        if (null == INSTANCE)
            INSTANCE = new DialogTipsManager();
        return INSTANCE;
    }

    /**
     * Builds a builder for each of the fifteen constants and wires its buttons; for example,
     * EXIT_GAME's positive button finishes the activity while its negative button only closes the
     * dialog, and ANDROID_SDK_LOW's negative button carries on to checkCopyRes. Calling it again
     * replaces every builder in the map.
     */
    public void initDialog() {
        // The listener instances hold no state, so a single instance of each is shared by every
        // dialog that uses it.
        DialogInterface.OnClickListener onClickFinish = new OnClickFinish();
        DialogInterface.OnClickListener onClickCancel = new OnClickCancel();
        DialogInterface.OnClickListener onClickUpdateForce = new OnClickUpdateForce();
        DialogInterface.OnClickListener onClickUpdate = new OnClickUpdate();
        DialogInterface.OnClickListener onClickContinue = new OnClickContinueGame();
        DialogInterface.OnClickListener onClickContinue2Check = new OnClickCountinueCheckUpdate();
        CharSequence title = DialogEnum.NOT_ENOUGH_FREE.getTitle();
        dialog_map.put(DialogEnum.NOT_ENOUGH_FREE, createBuilder(title));
        dialog_map.get(DialogEnum.NOT_ENOUGH_FREE).setPositiveButton(confrimText, onClickFinish);
        title = DialogEnum.EXTERNAL_STORAGE_ERROR.getTitle();
        dialog_map.put(DialogEnum.EXTERNAL_STORAGE_ERROR, createBuilder(title));
        dialog_map.get(DialogEnum.EXTERNAL_STORAGE_ERROR).setPositiveButton(confrimText, onClickFinish);
        title = DialogEnum.ROBOT_SCRIPT_ERROR.getTitle();
        dialog_map.put(DialogEnum.ROBOT_SCRIPT_ERROR, createBuilder(title));
        dialog_map.get(DialogEnum.ROBOT_SCRIPT_ERROR).setPositiveButton(confrimText, onClickFinish);
        title = DialogEnum.EXIT_GAME.getTitle();
        dialog_map.put(DialogEnum.EXIT_GAME, createBuilder(title));
        dialog_map.get(DialogEnum.EXIT_GAME).setPositiveButton(confrimText, onClickFinish);
        dialog_map.get(DialogEnum.EXIT_GAME).setNegativeButton(cancelText, onClickCancel);
        title = DialogEnum.UPDATE_FORCE.getTitle();
        dialog_map.put(DialogEnum.UPDATE_FORCE, createBuilder(title));
        dialog_map.get(DialogEnum.UPDATE_FORCE).setPositiveButton(confrimText, onClickUpdateForce);
        dialog_map.get(DialogEnum.UPDATE_FORCE).setNegativeButton(cancelText, onClickFinish);
        title = DialogEnum.UPDATE_FORCE_APK_EXIST.getTitle();
        dialog_map.put(DialogEnum.UPDATE_FORCE_APK_EXIST, createBuilder(title));
        dialog_map.get(DialogEnum.UPDATE_FORCE_APK_EXIST).setPositiveButton(confrimText, onClickUpdateForce);
        dialog_map.get(DialogEnum.UPDATE_FORCE_APK_EXIST).setNegativeButton(cancelText, onClickFinish);
        title = DialogEnum.UPDATE_FAILD.getTitle();
        dialog_map.put(DialogEnum.UPDATE_FAILD, createBuilder(title));
        dialog_map.get(DialogEnum.UPDATE_FAILD).setPositiveButton(confrimText, onClickFinish);
        title = DialogEnum.NOT_IN_NETWORK.getTitle();
        dialog_map.put(DialogEnum.NOT_IN_NETWORK, createBuilder(title));
        dialog_map.get(DialogEnum.NOT_IN_NETWORK).setPositiveButton(confrimText, onClickFinish);
        title = DialogEnum.UPDATE.getTitle();
        dialog_map.put(DialogEnum.UPDATE, createBuilder(title));
        dialog_map.get(DialogEnum.UPDATE).setPositiveButton(confrimText, onClickUpdate);
        dialog_map.get(DialogEnum.UPDATE).setNegativeButton(cancelText, onClickFinish);
        title = DialogEnum.ANDROID_SDK_LOW.getTitle();
        dialog_map.put(DialogEnum.ANDROID_SDK_LOW, createBuilder(title));
        dialog_map.get(DialogEnum.ANDROID_SDK_LOW).setPositiveButton(confrimText, onClickFinish);
        dialog_map.get(DialogEnum.ANDROID_SDK_LOW).setNegativeButton(cancelText, onClickContinue);
        title = DialogEnum.UPDATE_CONTINUE_CHECK.getTitle();
        dialog_map.put(DialogEnum.UPDATE_CONTINUE_CHECK, createBuilder(title));
        dialog_map.get(DialogEnum.UPDATE_CONTINUE_CHECK).setPositiveButton(confrimText, onClickContinue2Check);
        dialog_map.get(DialogEnum.UPDATE_CONTINUE_CHECK).setNegativeButton(cancelText, onClickFinish);
        title = DialogEnum.SDK_INIT_FAIL.getTitle();
        dialog_map.put(DialogEnum.SDK_INIT_FAIL, createBuilder(title));
        dialog_map.get(DialogEnum.SDK_INIT_FAIL).setPositiveButton(confrimText, onClickFinish);
        title = DialogEnum.PERMISSION.getTitle();
        dialog_map.put(DialogEnum.PERMISSION, createBuilder(title));
        dialog_map.get(DialogEnum.PERMISSION).setPositiveButton(confrimText, onClickFinish);
        title = DialogEnum.UPDATE_CROSS_COPYMEDIA_FAILD.getTitle();
        dialog_map.put(DialogEnum.UPDATE_CROSS_COPYMEDIA_FAILD, createBuilder(title));
        dialog_map.get(DialogEnum.UPDATE_CROSS_COPYMEDIA_FAILD).setPositiveButton(confrimText, onClickFinish);
        // SDK_INIT_DIALOG gets no buttons, and since builders are not cancelable, it closes only
        // through dismiss().
        title = DialogEnum.SDK_INIT_DIALOG.getTitle();
        dialog_map.put(DialogEnum.SDK_INIT_DIALOG, createBuilder(title));
    }

    /**
     * The builder is bound to GameContext.CONTEXT at the time it is created. setCancelable(false)
     * stops the back key and outside touches from closing the dialog, so the user has to press one
     * of its buttons.
     */
    private AlertDialog.Builder createBuilder(CharSequence title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false);
        builder.setTitle(title);
        return builder;
    }

    /**
     * Does nothing if initDialog has not filled the map yet. A null message throws on length(). An
     * empty message leaves whatever message the builder already held, so a dialog can show an
     * earlier call's text. Each call creates a new AlertDialog from the builder.
     */
    public void show(DialogEnum dialogEnum, CharSequence message) {
        if (!dialog_map.containsKey(dialogEnum))
            return;
        AlertDialog.Builder builder = dialog_map.get(dialogEnum);
        if (message.length() > 0) builder.setMessage(message);
        currDialog = builder.show();
    }

    public void dismiss() {
        if (null == currDialog) return;
        currDialog.dismiss();
    }

    /**
     * Closes the dialog and then finishes the activity. It is the positive button on the error
     * dialogs and the negative button on the update prompts, so declining an update exits the app.
     */
    private class OnClickFinish implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            AppUtil.activityFinish(GameContext.CONTEXT);
        }
    }

    /**
     * Only closes the dialog and leaves the activity running; it is used as EXIT_GAME's negative
     * button.
     */
    private class OnClickCancel implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Negative button of ANDROID_SDK_LOW: closes the dialog and resumes the loading flow with the
     * resource copy check.
     */
    private class OnClickContinueGame implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            GameContext.WELCOM_AND_LOADING_VIEW.checkCopyRes();
        }
    }

    /**
     * Shared by UPDATE_FORCE and UPDATE_FORCE_APK_EXIST as their positive button.
     */
    private class OnClickUpdateForce implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Requires enough free space at the resource path before starting the update; otherwise
            // a NOT_ENOUGH_FREE dialog replaces this one.
            if (!AppUtil.haveEnoughFree(GameContext.PATH_SDCARD_RES, 500)) {
                show(DialogEnum.NOT_ENOUGH_FREE, DialogEnum.NOT_ENOUGH_FREE.getMessage());
            } else {
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE);
            }
        }
    }

    /**
     * Positive button of UPDATE: it requests the update directly and, unlike OnClickUpdateForce,
     * does no free-space check first.
     */
    private class OnClickUpdate implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE);
        }
    }

    /**
     * Positive button of UPDATE_CONTINUE_CHECK; the dialog is cancelled before the branch below
     * picks the next step.
     */
    private class OnClickCountinueCheckUpdate implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // After a failed download the update check is rerun; any other state goes straight on
            // with the update.
            if (GameContext.UPDATE_TYPE.equals(UpdateRelatedEnum.RESULT_DOWNLOAD_FILE_FAILURE)) {
                GameContext.WELCOM_AND_LOADING_VIEW.checkUpdate();
            } else {
                GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE);
            }
        }
    }
}
