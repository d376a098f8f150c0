package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.List;

import pdb.app.base.toast.AppToast;
import pdb.app.base.toast.ToastExtensions;
import pdb.app.common.UserContext;
import pdb.app.profilebase.board.join.JoinBoardSheet;
import pdb.app.wording.R$string;

public abstract class ReplyChecker {

    /**
     * Mask bit 2 means constants was omitted, so it becomes "join_to_reply".
     */
    public static /* synthetic */ boolean checkCanReply$default(BoardInfo board, Context context, String constants, int mask, Object unused) {
        if ((mask & 2) != 0) {
            constants = "join_to_reply";
        }
        return checkCanReply(board, context, constants);
    }

    /**
     * Returns whether a reply may proceed. Every false result first shows a toast explaining why.
     * The ban check must run before the join-state checks.
     */
    public static final boolean checkCanReply(BoardInfo target, Context context, String constants/* = "join_to_reply" */) {
        dg2.j(target, "<this>");
        dg2.j(context, "context");
        dg2.j(constants, "constants");
        boolean shouldReply = false;
        if (target.isBanned()) {
            String string = context.getString(R$string.board_can_not_reply_of_banned);
            dg2.i(string, "getString(...)");
            ToastExtensions.showText(AppToast.Companion, string);
            return shouldReply;
        }
        // Join state 1 blocks the reply with the join-pending message.
        if (target.joinState() == 1) {
            String string2 = context.getString(R$string.board_can_not_reply_of_join_pending);
            dg2.i(string2, "getString(...)");
            ToastExtensions.showText(AppToast.Companion, string2);
            return shouldReply;
        }
        // Join state 2 allows a reply without looking at constraints. Other states allow it unless
        // boardConstraints contains constants, and a null list counts as no constraint.
        if (target.joinState() != 2) {
            List<String> boardConstraints = target.boardConstraints();
            if (!(boardConstraints != null && boardConstraints.contains(constants))) {
                return true;
            }
            // Held weakly so the toast listener does not keep the board alive. If the board is
            // collected before the tap, no sheet is shown.
            final WeakReference weakTarget = new WeakReference(target);
            AppToast.ToastBuilder builder = AppToast.Companion.builder();
            String string3 = context.getString(R$string.join_board_to_reply);
            dg2.i(string3, "getString(...)");
            AppToast.ToastBuilder withMessage = builder.message(string3);
            String string4 = context.getString(R$string.common_join);
            dg2.i(string4, "getString(...)");
            // Gravity 80 is Gravity.BOTTOM, so the toast sits at the bottom of the screen.
            withMessage.action(string4).gravity(80).offset(8).actionListener(new ToastActionListener() {
                @Override
                public void onAction(View view, Activity activity) {
                    dg2.j(view, "view");
                    dg2.j(activity, "activity");
                    // The sheet needs a support FragmentManager, so taps from other activity types
                    // do nothing.
                    if (activity instanceof FragmentActivity) {
                        final FragmentActivity fragmentActivity = (FragmentActivity) activity;
                        Object result;
                        // A failed user lookup becomes null, so the tap quietly does nothing
                        // instead of throwing.
                        try {
                            wh4.a_2 companion = wh4.Companion;
                            result = wh4.constructor_impl(UserContext.Companion.current());
                        } catch (Throwable throwable) {
                            wh4.a_2 companion2 = wh4.Companion;
                            result = wh4.constructor_impl(bi4.a(throwable));
                        }
                        if (wh4.isFailure_impl(result)) {
                            result = null;
                        }
                        final UserContext userContext = (UserContext) result;
                        if (userContext != null) {
                            JoinBoardSheet.Companion companion3 = JoinBoardSheet.Companion;
                            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                            dg2.i(supportFragmentManager, "getSupportFragmentManager(...)");
                            BoardInfo board = (BoardInfo) weakTarget.get();
                            if (board == null) {
                                return;
                            }
                            dg2.g(board);
                            JoinBoardSheet.Companion.show$default(companion3, supportFragmentManager, userContext, board, null, 0, 16, null);
                        }
                    }
                }
            }).show();
            // Returns false at once, and joining happens only if the user taps the action later.
            return false;
        } else {
            shouldReply = true;
        }
        return shouldReply;
    }

}
