/*
 * Decides whether the user may reply on a board and tells them why not through toasts. A ban or a
 * pending join blocks with a message, and a joined board allows the reply. Otherwise replying is
 * allowed unless the board's constraints list the given key; then a toast offers a join action
 * that opens the join sheet. The defaults wrapper fills in the key when its mask bit is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.List;

import pdb.app.base.toast.AppToast;
import pdb.app.base.toast.ToastExtensions;
import pdb.app.common.UserContext;
import pdb.app.profilebase.board.join.JoinBoardSheet;
import kotlin.jvm.internal.Intrinsics;
import pdb.app.wording.R;

public abstract class ReplyChecker {

    /**
     * Mask bit 2 marks the third argument as omitted, so mask 2 sets the key to join_to_reply and
     * mask 0 keeps the key that was passed.
     */
    public static boolean checkCanReplyWithDefaults(BoardInfo board, Context context, String constants, int mask, Object unused) {
        if ((mask & 2) != 0) {
            constants = "join_to_reply";
        }
        return checkCanReply(board, context, constants);
    }

    public static final boolean checkCanReply(BoardInfo target, Context context, String constants/* = "join_to_reply" */) {
        Intrinsics.checkNotNullParameter(target, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(constants, "constants");
        boolean shouldReply = false;
        if (target.isBanned()) {
            String bannedText = context.getString(R.string.board_can_not_reply_of_banned);
            Intrinsics.checkNotNullExpressionValue(bannedText, "getString(...)");
            ToastExtensions.showText(AppToast.INSTANCE, bannedText);
            return shouldReply;
        }
        // Join state 1 blocks with the pending text, state 2 returns true further down, and any
        // other state goes on to the constraint check.
        if (target.joinState() == 1) {
            String pendingText = context.getString(R.string.board_can_not_reply_of_join_pending);
            Intrinsics.checkNotNullExpressionValue(pendingText, "getString(...)");
            ToastExtensions.showText(AppToast.INSTANCE, pendingText);
            return shouldReply;
        }
        if (target.joinState() != 2) {
            List<String> boardConstraints = target.boardConstraints();
            // A null constraint list, or one lacking the key, allows replying at once.
            if (!(boardConstraints != null && boardConstraints.contains(constants))) {
                return true;
            }
            // The action runs only when tapped, so it holds the board weakly and does nothing if
            // the board has been collected by then.
            final WeakReference<BoardInfo> weakTarget = new WeakReference<>(target);
            AppToast.Builder builder = AppToast.INSTANCE.builder();
            String joinText = context.getString(R.string.join_board_to_reply);
            Intrinsics.checkNotNullExpressionValue(joinText, "getString(...)");
            AppToast.Builder withMessage = builder.message(joinText);
            String joinAction = context.getString(R.string.common_join);
            Intrinsics.checkNotNullExpressionValue(joinAction, "getString(...)");
            // The action acts only when the host activity is a FragmentActivity.
            withMessage.action(joinAction).gravity(Gravity.BOTTOM).offset(8).actionListener(new ToastActionListener() {
                @Override
                public void onAction(View view, Activity activity) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    if (activity instanceof FragmentActivity) {
                        final FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        UserContext result;
                        // Any throwable from looking up the current user counts as no user, and
                        // then no sheet is shown.
                        try {
                            result = UserContext.Companion.current();
                        } catch (Throwable throwable) {
                            result = null;
                        }
                        final UserContext userContext = result;
                        if (userContext != null) {
                            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
                            BoardInfo board = weakTarget.get();
                            if (board == null) {
                                return;
                            }
                            JoinBoardSheet.show(supportFragmentManager, userContext, board, null);
                        }
                    }
                }
            }).show();
            // Returns false at once, before any tap, because the toast only prompts a join.
            return false;
        } else {
            shouldReply = true;
        }
        return shouldReply;
    }

}
